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
 * The tags of the listen tab's child mode; a tap selects one and reports its name.
 */
public class XmlyChildTagAdapter extends BaseAdapter {
    private final Context context;
    private List<Tag> tags = new ArrayList<>();
    private int selected = -1;
    private OnTagClickListenr listener;

    public interface OnTagClickListenr {
        void OnTagClick(String tagname);
    }

    public XmlyChildTagAdapter(Context context) {
        this.context = context;
    }

    public void setTagData(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public void setTagItemSelect(int position) {
        selected = position;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_tag_item, parent, false);
        }
        final Tag tag = tags.get(position);
        ((TextView) convertView.findViewById(R.id.xmly_tag_name_tv)).setText(tag.getTagName());
        convertView.setSelected(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTagItemSelect(position);
                if (listener != null) {
                    listener.OnTagClick(tag.getTagName());
                }
            }
        });
        return convertView;
    }
}
