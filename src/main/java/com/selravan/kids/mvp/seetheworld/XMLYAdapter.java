/*
 * Lists audio albums from the Ximalaya SDK, one row per Album, with its small cover, title, intro
 * and track count. setData fills or extends the backing list and refreshes the view. clearData
 * empties it again with a refresh, while clearDate empties it without one. Each bound row forwards
 * taps to the listener registered through setOnItemClickListener, passing the album's id, large
 * cover URL and last-listened track id.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class XMLYAdapter extends BaseAdapter {

    /**
     * The album id arrives as the decimal string of the album's long id, for example 123 becomes
     * "123".
     */
    public interface OnItemClickListener {
        void onItemClick(String albumId, String albumLargePicUrl, long lastListenId);
    }

    List<Album> albumList;
    private int[] resId = {R.drawable.xmly_one, R.drawable.xmly_two, R.drawable.xmly_three, R.drawable.xmly_four, R.drawable.xmly_five, R.drawable.xmly_six, R.drawable.xmly_seven, R.drawable.xmly_eight, R.drawable.xmly_nine};
    Context context;
    private OnItemClickListener onItemClickListener;

    public XMLYAdapter(Context context) {
        this.context = context;

    }

    /***
     * 清空当前列表
     */
    public void clearData() {
        // Safe to call before any setData; the refresh makes the ListView redraw with zero rows.
        if (albumList != null) {
            albumList.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Unlike clearData this needs a prior setData and does not refresh the view.
     */
    public void clearDate(){
        albumList.clear();
    }

    @Override
    public int getCount() {
        return albumList != null ? albumList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albumList != null ? albumList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_list_item, null);
            mViewHolder.album_iv = (SimpleDraweeView) convertView.findViewById(R.id.image_view);
            mViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_name);
            mViewHolder.describe_tv = (TextView) convertView.findViewById(R.id.describe_tv);
            mViewHolder.all_set_num_tv = (TextView) convertView.findViewById(R.id.all_set_tv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (albumList != null) {
            // The small cover address is parsed into a Uri, and the Fresco SimpleDraweeView loads
            // the image from it.
            Uri uri = Uri.parse(albumList.get(position).getCoverUrlSmall());
            mViewHolder.album_iv.setImageURI(uri);
            String albumTitle = albumList.get(position).getAlbumTitle();
            // Null titles and intros are shown as empty text rather than passed through.
            mViewHolder.title_tv.setText(albumTitle == null ? "" : albumTitle);

            String albumIntro = albumList.get(position).getAlbumIntro();
            mViewHolder.describe_tv.setText(albumIntro == null ? "" : albumIntro);
            long includeTrackCount = albumList.get(position).getIncludeTrackCount();
            // Shows the track count inside fixed text, for example a count of 12 gives "共12 集".
            mViewHolder.all_set_num_tv.setText("共" + includeTrackCount + " 集");
        }
        // These values are copied into final locals so the anonymous click listener captures this
        // row's album. Because row views are recycled, the listener is replaced on every bind, so
        // a reused view reports the album now shown in it.
        final long lastListenID = albumList.get(position).getSoundLastListenId();//上次播放到哪一集
        final long albumid = albumList.get(position).getId();
        final String albumLagerPicUrl=albumList.get(position).getCoverUrlLarge();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls whatever listener is registered at tap time, so setOnItemClickListener
                // must be called before the user can tap a row.
                onItemClickListener.onItemClick(albumid+"",albumLagerPicUrl,lastListenID);
            }
        });

        return convertView;
    }

    /**
     * The first call keeps the given list itself; later calls append to it, so repeated pages
     * accumulate until clearData or clearDate empties the list.
     */
    public void setData(List<Album> data) {
        if (this.albumList != null) {
            this.albumList.addAll(data);
        } else {
            this.albumList = data;
        }
        notifyDataSetChanged();
    }

    public  void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }


    static class ViewHolder {
        SimpleDraweeView album_iv;
        TextView title_tv;
        TextView describe_tv;
        TextView all_set_num_tv;
    }
}
