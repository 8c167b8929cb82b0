/*
 * Lists tags by name through XmlyNameListAdapter. On a tap it passes the tag's name and cover URL
 * to the listener, if one is set.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.List;

/**
 * The tags of a category in the listen tab's old mode; a tap reports the tag and its picture.
 */
public class XmlyOldTagAdapter extends XmlyNameListAdapter<Tag> {
    private OnTagClickListenr listener;

    public interface OnTagClickListenr {
        void OnTagClick(String tagname, String imgurl);
    }

    public XmlyOldTagAdapter(Context context) {
        super(context);
    }

    public void setTagData(List<Tag> tags) {
        setItems(tags);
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
        if (listener != null) {
            listener.OnTagClick(tag.getTagName(), tag.getCoverUrl());
        }
    }
}
