package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * A list with one header row (so item positions run one ahead of the adapter's). Pulling the list
 * down from its top past the header's height and letting go calls the listener's onRefresh; the
 * header shows the last refresh time until onRefreshComplete.
 */
public class PullRefreshListView extends ListView {
    private final TextView header;
    private boolean canRefresh;
    private boolean refreshing;
    private PullRefreshListener listener;
    private String refreshTime = "";
    private float startY = -1;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        header.setText(R.string.pull_to_refresh);
        addHeaderView(header, null, false);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        if (!refreshing) {
            header.setText(getContext().getString(R.string.pull_to_refresh) + "\n" + time);
        }
    }

    public void onRefreshComplete(String time) {
        refreshing = false;
        setRefreshTime(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canRefresh && !refreshing && startY >= 0 && listener != null
                        && ev.getY() - startY > header.getHeight()) {
                    refreshing = true;
                    header.setText(R.string.refreshing);
                    listener.onRefresh();
                }
                startY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
