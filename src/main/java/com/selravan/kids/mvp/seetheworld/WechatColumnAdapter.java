/*
 * Binds a list of column beans to list rows, each showing an icon picked by row position and the
 * bean's name. The list is empty until setData is called, and rows reuse their inflated views
 * through a ViewHolder tag.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import java.util.List;

public class WechatColumnAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Icons are picked by row position, not by bean, so row i always shows entry i of these five
     * drawables.
     */
    private int[] resId = {R.drawable.xmly_one, R.drawable.xmly_two, R.drawable.xmly_three, R.drawable.xmly_four, R.drawable.xmly_five};
    private List<WeChatColumnBean> mWeChatColumnList;

    public WechatColumnAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * 清空当前列表
     */
    public void clearDate() {
        // Only works once setData has supplied a list, and it does not call notifyDataSetChanged,
        // so the ListView keeps its old rows until the next refresh.
        mWeChatColumnList.clear();
    }

    @Override
    public int getCount() {
        return mWeChatColumnList == null ? 0 : mWeChatColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWeChatColumnList == null ? null : mWeChatColumnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHodler = null;
        // A null convertView means a new row: it is inflated once and its child views are stored
        // in the tag, so recycled rows skip both the inflation and the findViewById lookups.
        if (convertView == null) {
            mViewHodler = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wechat_column_listview_item, null);
            mViewHodler.mIcon = (ImageView) convertView.findViewById(R.id.wechat_list_icon);
            mViewHodler.mName = (TextView) convertView.findViewById(R.id.wechat_list_name);
            convertView.setTag(mViewHodler);
        } else {
            mViewHodler = (ViewHolder) convertView.getTag();
        }
        if (mWeChatColumnList != null) {
            mViewHodler.mIcon.setImageResource(resId[position]);
            String name = mWeChatColumnList.get(position).getName();
            mViewHodler.mName.setText(name);


        }

        return convertView;
    }

    /**
     * The first call adopts the caller's list as the backing list; later calls append to it
     * instead of replacing it, so passing the same data twice shows every item twice.
     */
    public void setData(List<WeChatColumnBean> data) {
        if (mWeChatColumnList != null) {
            mWeChatColumnList.addAll(data);
        } else {
            mWeChatColumnList = data;
        }
        notifyDataSetChanged();   //刷新listview的页面
    }


    //优化listview的6字决  减少布局加载，减少子布局查找。
    static class ViewHolder {
        ImageView mIcon;
        TextView mName;
    }


}
