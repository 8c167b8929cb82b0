package com.selravan.kids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * A list with a refresh row on top (its first row, tapped to refresh) that asks for more when it
 * is scrolled to its end.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private PullRefreshListener listener;
    private boolean canRefresh = true;
    private boolean canLoadMore;
    private boolean loading;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText(R.string.pull_to_refresh);
        header.setPadding(0, 16, 0, 16);
        header.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canRefresh && listener != null && !loading) {
                    loading = true;
                    listener.onRefresh();
                }
            }
        });
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        header.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** A refresh or a load of more rows has ended. */
    public void onLoadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the last row came into view after the list was scrolled
        if (canLoadMore && listener != null && !loading && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onLoadMore();
        }
    }
}
