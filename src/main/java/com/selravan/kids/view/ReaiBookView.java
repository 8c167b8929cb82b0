/*
 * Relative layout that turns horizontal swipes anywhere over it into page-flip callbacks and then
 * keeps the rest of that gesture from its children. dispatchTouchEvent sees every event first and
 * classifies the gesture. It sets a flag that onInterceptTouchEvent and onTouchEvent read to take
 * over the stream. Nothing is tracked while no listener is set.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ReaiBookView extends RelativeLayout {

    public ReaiBookView(final Context context) {
        this(context, null);
    }

    public ReaiBookView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ReaiBookView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        // Being clickable lets the layout itself accept a down event and so keep receiving the
        // rest of the gesture.
        setClickable(true);

    }
    boolean intercepting;
    /**
     * Gesture states: 1 while tracking after a down, 2 once the finger strays too far vertically,
     * 3 after a next flip and 4 after a previous flip. Only state 1 can fire a flip, so each
     * gesture fires at most one.
     */
    int touchState;
    float downX,downY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(flipListener != null){
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Every new gesture restarts tracking and stops intercepting.
                    touchState = 1;
                    intercepting = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(touchState==1){
                        float moveX = ev.getX();
                        float moveY = ev.getY();
                        // A vertical drift over 400px is checked first and abandons the gesture,
                        // even if the finger also moved far sideways.
                        if(Math.abs(moveY-downY)>400){
                            touchState = 2;
                            break;
                        }
                        // For example, a down at x=500 followed by a move to x=260 gives diff
                        // -240, which is below -200, so onFlipNext fires. Moving right by more
                        // than 200 fires onFlipPrevious instead.
                        float diff = moveX-downX;
                        if(diff>200){
                            touchState = 4;
                            intercepting = true;
                            flipListener.onFlipPrevious();
                        }else if(diff<-200){
                            touchState = 3;
                            intercepting = true;
                            flipListener.onFlipNext();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // After a flip, the following events are taken away from the children, which receive a
        // cancel, and this view consumes them.
        if(intercepting){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(intercepting){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    FlipListener flipListener;
    public void setOnFlipListener(FlipListener flipListener){
        this.flipListener=flipListener;
    }

    public interface FlipListener{
        void onFlipNext();
        void onFlipPrevious();
    }
}
