/*
 * Slide-to-confirm control in which the user drags a button along a track. Releasing past two
 * thirds of the travel completes the slide, recolors the tip text and notifies the listener. An
 * earlier release snaps the button back. Dragging works only after setSlideViewEnable(true), and
 * dispatchTouchEvent arms a drag only when the press starts on the button. Moves then go to
 * moveSlider and the lift goes to releaseSlider.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.xsl.R;

public class SlidingView extends RelativeLayout {
    private ImageView slideButton = null;
    /**
     * Touch handling is active only while this is true. A completed slide sets it back to false,
     * so the owner must call setSlideViewEnable again before another slide.
     */
    private boolean slideEnabled = false;
    private boolean buttonPressed;
    private boolean slideFinished = false; // 滑动是否已完成
    private TextView tipText;
    private ScrollEndListener scrollEndListener;

    public SlidingView(Context context) {
        super(context);
        init(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化控件
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slide_view, this);
        tipText = (TextView) findViewById(R.id.slide_bg_tv);
        slideButton = (ImageView) findViewById(R.id.silde_img_btn);
    }

    /**
     * Recomputed on every move and on every release.
     */
    private int maxSlideX = 0;

    /**
     * 移动滑动块
     */
    private void moveSlider(MotionEvent event) {
        // Centers the button under the finger. With the finger at x=300 and an 80px button, the
        // button is translated to 260, and values below 0 are clamped to 0.
        float slideX = event.getX() - slideButton.getWidth() / 2;
        if (slideX < 0) {
            slideX = 0;
        }

        // The right limit is the track width minus the button width and a 2dp margin, for example
        // 600 - 80 - 4 = 516 at a density of 2.
        maxSlideX = getWidth() - slideButton.getWidth() - DensityUtil.dpToPx(getContext(), 2);

        if (slideX > maxSlideX) {
            slideX = maxSlideX;
        }
        slideButton.setTranslationX(slideX);
    }

    /**
     * 滑动结束事件
     */
    private void releaseSlider(MotionEvent event) {
        maxSlideX = getWidth() - slideButton.getWidth() - DensityUtil.dpToPx(getContext(), 2);
        // With maxSlideX 516 the threshold is 344. Releasing at x=400 (400 - 40 = 360) completes
        // the slide, while releasing at x=350 (310) snaps the button back.
        if (event.getX() - slideButton.getWidth() / 2 < maxSlideX * (2.0 / 3)) {
            // getX() - getLeft() equals this view's own translationX, so the button returns to the
            // start position plus the 2dp margin.
            slideButton.setTranslationX(getX() - getLeft() + DensityUtil.dpToPx(getContext(), 2));
            slideFinished = false;
        } else {
            slideButton.setTranslationX(maxSlideX);
            tipText.setText(getResources().getString(R.string.slide_after));
            tipText.setBackgroundColor(Color.rgb(114, 198, 38));
            tipText.setTextColor(Color.rgb(255, 255, 255));
            slideEnabled = false;
            slideFinished = true;
            // The listener is called without a null check, so one must be registered before a
            // slide can complete. The same holds for resetSlider.
            scrollEndListener.onSlideComplete();
        }
    }

    /**
     * 复位滑动块
     */
    public void resetSlider() {
        slideFinished = false;
        // Uses the same start position as a failed release and restores the initial tip text and
        // colors. It does not re-enable sliding.
        slideButton.setTranslationX(getX() - getLeft() + DensityUtil.dpToPx(getContext(), 2));
        tipText.setBackgroundColor(Color.rgb(0xbf, 0x91, 0x58));
        tipText.setText(getResources().getString(R.string.slide_before));
        tipText.setTextColor(Color.rgb(0xe5, 0xff, 0xce));
        scrollEndListener.onSlideReset();
    }

    public boolean isSlideFinished() {
        return slideFinished;
    }

    /**
     * Consuming every event, including the down, keeps the move and up events of each gesture
     * coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While sliding is disabled, events pass through untouched and the button cannot be
        // dragged.
        if (!slideEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                slideButton.getGlobalVisibleRect(rect);
                // Only a press that starts inside the button's visible area arms dragging. The
                // button's global visible rect is compared with the raw event coordinates.
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    buttonPressed = true;
                } else {
                    buttonPressed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (buttonPressed)
                    moveSlider(ev);
                break;
            // A cancel is handled like a lift, so an interrupted drag still completes or snaps
            // back by the same two-thirds threshold.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (buttonPressed) {
                    releaseSlider(ev);
                    buttonPressed = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 滑动监听器
     */
    public void setOnScrollEndListener(ScrollEndListener l) {
        this.scrollEndListener = l;
    }

    /**
     * 设置滑动是否可用
     */
    public void setSlideViewEnable(boolean enable) {
        this.slideEnabled = enable;
    }

    /**
     * 滑动结束监听接口
     */
    public interface ScrollEndListener {
        public void onSlideComplete();

        public void onSlideReset();
    }
}
