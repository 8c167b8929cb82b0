/*
 * Holds the list logic shared by the listen tab's tag and category adapters. Subclasses feed items
 * through setItems, name each row through nameOf, and react to taps in onItemClick, usually by
 * calling select. Both setItems and select call notifyDataSetChanged, so the ListView redraws
 * right away.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the listen tab's named items, one xmly_tag_item row each, with at most one row shown
 * as selected; a tap goes to onItemClick.
 */
abstract class XmlyNameListAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> items = new ArrayList<>();
    /**
     * -1 means no row is highlighted. setItems leaves this index unchanged.
     */
    private int selected = -1;

    XmlyNameListAdapter(Context context) {
        this.context = context;
    }

    void setItems(List<T> items) {
        // The caller's list is kept, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    abstract String nameOf(T item);

    abstract void onItemClick(int position, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_tag_item, parent, false);
        }
        final T item = items.get(position);
        ((TextView) convertView.findViewById(R.id.xmly_tag_name_tv)).setText(nameOf(item));
        convertView.setSelected(position == selected);
        // The listener is set again on every bind because a recycled row would otherwise report
        // the position and item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, item);
            }
        });
        return convertView;
    }
}
