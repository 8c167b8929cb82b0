package com.selravan.kids.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.amap.api.maps2d.MapsInitializer;
import java.util.concurrent.Callable;
import org.junit.Before;

/**
 * The stand-in backend with a signed-in parent and one watch, the caches as the post-login sync
 * leaves them, and the 2D map kept off the network.
 */
public abstract class MapTestSupport extends SettingsTestSupport {

    @Before
    public void mapOffline() {
        MapsInitializer.setNetworkEnable(false);
        watch.address = "";
    }

    /** Lays out and draws the screen, which is what lets the map report that it is loaded. */
    protected static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        await(condition);
    }
}
