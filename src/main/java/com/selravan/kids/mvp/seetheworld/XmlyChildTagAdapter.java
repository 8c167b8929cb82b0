/*
 * Shows tags by name through XmlyNameListAdapter. A tap first moves the highlight to the tapped
 * row, then passes the tag name to the listener if one is set.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.List;

/**
 * The tags of the listen tab's child mode; a tap selects one and reports its name.
 */
public class XmlyChildTagAdapter extends XmlyNameListAdapter<Tag> {
    /**
     * Optional; with no listener a tap still highlights the row.
     */
    private OnTagClickListenr listener;

    public interface OnTagClickListenr {
        void OnTagClick(String tagname);
    }

    public XmlyChildTagAdapter(Context context) {
        super(context);
    }

    public void setTagData(List<Tag> tags) {
        setItems(tags);
    }

    public void setTagItemSelect(int position) {
        select(position);
    }

    public void setOnTagClickListenr(OnTagClickListenr listener) {
        this.listener = listener;
    }

    @Override
    String nameOf(Tag tag) {
        return tag.getTagName();
    }

    @Override
    void onItemClick(int position, Tag tag) {
        // Selecting before reporting means the highlight is already updated when the listener
        // runs.
        setTagItemSelect(position);
        if (listener != null) {
            listener.OnTagClick(tag.getTagName());
        }
    }
}
