/*
 * Wraps a FencingView and turns touches into a press-and-hold edit mode with drag resizing. A
 * press inside the fence's on-screen bounds starts a 300 ms timer, and when it fires on the main
 * thread, edit mode turns on. Moving more than 10 px before then cancels the timer. While editing,
 * each move resizes the fence by the step since the last event. Lifting or cancelling leaves edit
 * mode. Every event except edit-mode moves still passes to the superclass.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FencingViewLayout extends FrameLayout {
    /**
     * Set by every addView overload to the last FencingView added; touches are not handled while
     * this is null.
     */
    private FencingView fencingView;
    float downX;
    float downY;
    boolean editing;
    /**
     * Set once the finger strays before edit mode and cleared only on the next DOWN, so that
     * gesture never resizes.
     */
    boolean moved;
    Subscription pressSubscription;

    public FencingViewLayout(Context context) {
        this(context, null);
    }

    public FencingViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FencingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        if (child instanceof FencingView) {
            fencingView = (FencingView) child;
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (child instanceof FencingView) {
            fencingView = (FencingView) child;
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        if (child instanceof FencingView) {
            fencingView = (FencingView) child;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof FencingView) {
            fencingView = (FencingView) child;
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (child instanceof FencingView) {
            fencingView = (FencingView) child;
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (fencingView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = ev.getX();
                    downY = ev.getY();
                    // The hit test compares raw screen coordinates with the fence's global visible
                    // rect, so both are in screen space, unlike downX and downY.
                    Rect rect = new Rect();
                    fencingView.getGlobalVisibleRect(rect);
                    if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        // long press on the fence enters edit mode
                        pressSubscription = Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                                .mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                editing = true;
                                fencingView.setEditMode(true);
                            }
                        });
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancels a pending timer, so a tap shorter than 300 ms never enters edit
                    // mode.
                    if (pressSubscription != null && !pressSubscription.isUnsubscribed()) {
                        pressSubscription.unsubscribe();
                    }
                    if (editing) {
                        editing = false;
                        fencingView.setEditMode(false);

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        if (editing) {
                            float curX = ev.getX();
                            float curY = ev.getY();
                            int centerX = getWidth() / 2;
                            int centerY = getHeight() / 2;
                            // The direction depends on which half the press started in. With width
                            // 400, a press at 300 moving to 310 calls resizeByDeltaX(10). A press
                            // at 100 moving to 90 also calls resizeByDeltaX(10).
                            if (downX > centerX) {
                                fencingView.resizeByDeltaX(curX - downX);
                            } else {
                                fencingView.resizeByDeltaX(downX - curX);
                            }

                            if (downY > centerY) {
                                fencingView.resizeByDeltaY(curY - downY);
                            } else {
                                fencingView.resizeByDeltaY(downY - curY);
                            }

                            // Moves the reference point, so the next move resizes by its own step
                            // rather than the total since DOWN.
                            downX = curX;
                            downY = curY;
                            // Returning false without calling super keeps children from receiving
                            // moves while resizing.
                            return false;
                        } else {
                            float curX = ev.getX();
                            float curY = ev.getY();
                            // A 12 px move on either axis before edit mode cancels the long press.
                            if (Math.abs(curX - downX) > 10 || Math.abs(curY - downY) > 10) {
                                moved = true;
                                if (pressSubscription != null && !pressSubscription.isUnsubscribed()) {
                                    pressSubscription.unsubscribe();
                                }
                            }
                        }
                    }


                    break;

            }
        }
        // All other events reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

}
