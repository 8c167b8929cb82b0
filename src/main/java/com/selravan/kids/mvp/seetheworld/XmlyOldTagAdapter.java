package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a category in the listen tab's old mode; a tap reports the tag and its picture.
 */
public class XmlyOldTagAdapter extends BaseAdapter {
    private final Context context;
    private List<Tag> tags = new ArrayList<>();
    private OnTagClickListenr listener;

    public interface OnTagClickListenr {
        void OnTagClick(String tagname, String imgurl);
    }

    public XmlyOldTagAdapter(Context context) {
        this.context = context;
    }

    public void setTagData(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public void setOnTagClickListenr(OnTagClickListenr listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_tag_item, parent, false);
        }
        final Tag tag = tags.get(position);
        ((TextView) convertView.findViewById(R.id.xmly_tag_name_tv)).setText(tag.getTagName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnTagClick(tag.getTagName(), tag.getCoverUrl());
                }
            }
        });
        return convertView;
    }
}
