/*
 * Adds a pull-to-refresh callback to a ListView. A touch is tracked only if it starts while row 0
 * is the first visible row. On release, a downward travel of more than 60dp calls onRefresh, but
 * only when refreshing is enabled and no refresh is pending. Every event is still passed to
 * ListView, so scrolling behaves normally.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The chat's message list: pulling down at the top calls the listener once until finishRefresh.
 */
public class ChatListView extends ListView {

    public interface OnPullRefreshListener {
        void onRefresh();
    }

    /**
     * Off by default; no pull triggers anything until setCanRefresh(true) is called.
     */
    private boolean canRefresh;
    /**
     * Set when onRefresh fires and cleared only by finishRefresh. It keeps a second pull from
     * firing again meanwhile.
     */
    private boolean refreshing;
    /**
     * -1 means the current touch did not begin with row 0 visible, so it cannot count as a pull.
     */
    private float downY = -1;
    private OnPullRefreshListener listener;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A touch that began lower down counts as no pull at all. The 60dp threshold
                // scales with density: at density 2 the finger must travel more than 120px.
                float pull = downY < 0 ? 0 : ev.getY() - downY;
                if (canRefresh && !refreshing && pull > 60 * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // Reset on every release, so each gesture is judged on its own.
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
