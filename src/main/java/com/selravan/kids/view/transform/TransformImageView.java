/*
 * Animates an image view between a thumbnail's screen rectangle and its own laid-out size over 300
 * ms. It scales from the view's top-left corner and translates that corner onto the thumbnail's
 * position. setOriginalInfo must be called first with the thumbnail's size and screen location.
 * transformIn then runs the fraction from 0 to 1 and transformOut from 1 to 0, and each passes its
 * state number to the listener, if one is set, when it ends.
 */
package com.selravan.kids.view.transform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

/**
 * A full-screen image view that grows out of a thumbnail's place on screen (transformIn) and
 * shrinks back into it (transformOut). The listener gets 1 when the image has grown, 2 when it has
 * shrunk back.
 */
public class TransformImageView extends ImageView {

    public interface OnTransformListener {
        void onTransformComplete(int state);
    }

    private OnTransformListener listener;
    private int originalWidth, originalHeight, originalX, originalY;

    public TransformImageView(Context context) {
        super(context);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.listener = listener;
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        this.originalWidth = width;
        this.originalHeight = height;
        this.originalX = locationX;
        this.originalY = locationY;
    }

    public void transformIn() {
        animateTransform(0f, 1f, 1);
    }

    public void transformOut() {
        animateTransform(1f, 0f, 2);
    }

    /** At fraction 0 the view covers the thumbnail's rectangle, at 1 its own full size. */
    private void apply(float fraction) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Thumbnail-to-view ratio: 200 px over a 1000 px view gives 0.2, so the scale runs 0.2,
        // 0.6 and 1 at fractions 0, 0.5 and 1. Before layout the width is 0 and the scale stays 1.
        float scaleX = getWidth() == 0 ? 1f : (float) originalWidth / getWidth();
        float scaleY = getHeight() == 0 ? 1f : (float) originalHeight / getHeight();
        setPivotX(0);
        setPivotY(0);
        setScaleX(scaleX + (1 - scaleX) * fraction);
        setScaleY(scaleY + (1 - scaleY) * fraction);
        // The screen location includes the current translation, so subtracting it gives the
        // untranslated position. A thumbnail at x 100 and a view at x 0 give translation 100 at
        // fraction 0 and 50 at 0.5.
        setTranslationX((originalX - (own[0] - getTranslationX())) * (1 - fraction));
        setTranslationY((originalY - (own[1] - getTranslationY())) * (1 - fraction));
    }

    private void animateTransform(float from, float to, final int state) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTransformComplete(state);
                }
            }
        });
        animator.start();
    }
}
