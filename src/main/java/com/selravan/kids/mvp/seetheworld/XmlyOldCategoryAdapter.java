package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The main categories of the listen tab's old mode; a tap selects one and reports its id.
 */
public class XmlyOldCategoryAdapter extends BaseAdapter {
    private final Context context;
    private List<Category> categories = new ArrayList<>();
    private int selected = -1;
    private OnMainCategoryClickListenr listener;

    public interface OnMainCategoryClickListenr {
        void OnMainCategoryClick(long cid);
    }

    public XmlyOldCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategoryData(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setItemSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnMainCategoryClickListenr(OnMainCategoryClickListenr listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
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
        final Category category = categories.get(position);
        ((TextView) convertView.findViewById(R.id.xmly_tag_name_tv)).setText(category.getCategoryName());
        convertView.setSelected(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(position);
                if (listener != null) {
                    listener.OnMainCategoryClick(category.getId());
                }
            }
        });
        return convertView;
    }
}
