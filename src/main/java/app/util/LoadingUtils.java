/*
 * Builds a one-second full turn about the view's centre, repeated without end at constant speed,
 * and starts it on the given view. It runs until the view's animation is cleared or replaced.
 */
package app.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins an image (the splash screen's loading mark) until the screen goes away.
 */
public class LoadingUtils {

    public static void startLoading(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }
}
