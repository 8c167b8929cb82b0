/*
 * Adds pull-to-refresh and load-more to a ListView. The constructor installs an unselectable
 * header TextView and registers the view as its own scroll listener. Touch events decide when
 * refreshing starts, and onScroll decides when loadingMore starts. Each flag blocks repeat calls
 * until the owner reports completion through onRefreshComplete or onLoadComplete.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * A list with one header row (so item positions run one ahead of the adapter's). Pulling the list
 * down from its top past the header's height and letting go calls the listener's onRefresh; the
 * header shows the last refresh time until onRefreshComplete. With load-more on, scrolling to the
 * last row calls onLoadMore once, until onLoadComplete.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header row at position 0. Its measured height is also the pull distance a refresh needs.
     */
    private final TextView header;
    /**
     * Refreshing is off until setCanRefresh(true), and load-more is off until
     * setCanLoadMore(true).
     */
    private boolean canRefresh;
    private boolean refreshing;
    private PullRefreshListener listener;
    private String refreshTime = "";
    /**
     * -1 while no pull is being tracked.
     */
    private float startY = -1;
    private boolean canLoadMore;
    private boolean loadingMore;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // 12dp of top and bottom padding converted to pixels; at density 2 that is 24px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        header.setText(R.string.pull_to_refresh);
        // Passing false makes the header row unselectable.
        addHeaderView(header, null, false);
        // Registering itself means a later setOnScrollListener call would replace this class and
        // stop load-more.
        setOnScrollListener(this);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // While a refresh runs, the header keeps showing its refreshing text. The new time appears
        // once the flag is clear.
        if (!refreshing) {
            header.setText(getContext().getString(R.string.pull_to_refresh) + "\n" + time);
        }
    }

    public void onRefreshComplete(String time) {
        // The flag is cleared before setRefreshTime so that call rewrites the header with the new
        // time.
        refreshing = false;
        setRefreshTime(time);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** A load of more rows has ended. */
    public void onLoadComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the last row came into view after the list was scrolled
        if (canLoadMore && listener != null && !loadingMore && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the call, so scroll events that arrive during the load do not fire it
            // again. Requiring firstVisibleItem > 0 means a list short enough to fit on screen
            // never loads more.
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts with the header row visible can become a pull.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch that began lower down starts being tracked as soon as row 0 scrolls into
                // view. That lets a drag back to the top still refresh.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release must land more than the header's height below the start. With a 48px
                // header, a 60px pull refreshes and a 40px pull does not.
                if (canRefresh && !refreshing && startY >= 0 && listener != null
                        && ev.getY() - startY > header.getHeight()) {
                    refreshing = true;
                    header.setText(R.string.refreshing);
                    listener.onRefresh();
                }
                // Cleared on every release so the next gesture starts fresh.
                startY = -1;
                break;
        }
        // super is always called, so the list still scrolls under the finger.
        return super.onTouchEvent(ev);
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
