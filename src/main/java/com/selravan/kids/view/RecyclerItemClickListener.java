/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Every event reaching
 * onInterceptTouchEvent is fed to a GestureDetector. Its listener looks up the child view under
 * the touch point and reports it with its adapter position to the OnItemClickListener.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * May be null, in which case both gestures are detected but no callback is made.
     */
    private OnItemClickListener listener;
    RecyclerView recyclerView;
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // findChildViewUnder returns null over empty space, so touches between items are
                // ignored; getChildAdapterPosition can still yield RecyclerView.NO_POSITION for a
                // view that is being removed.
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
                }
                // Returning true makes gestureDetector.onTouchEvent report the tap's up event as
                // handled, so onInterceptTouchEvent claims that event from the RecyclerView's
                // children.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Down and move events usually return false here, which leaves scrolling and child touch
        // handling to the RecyclerView.
        boolean result = gestureDetector.onTouchEvent(e);
        return result;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
