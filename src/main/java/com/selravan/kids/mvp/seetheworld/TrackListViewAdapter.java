/*
 * Backs a track ListView that grows as pages arrive. setData appends and refreshes, setViewSelect
 * moves the highlight, and getView numbers each row from its position.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of an album, page after page; the one playing is marked.
 */
public class TrackListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Track> tracks = new ArrayList<>();
    /**
     * Index of the highlighted row, -1 for none. Appends go at the end, so an index keeps pointing
     * at the same track.
     */
    private int selected = -1;

    public TrackListViewAdapter(Context context) {
        this.context = context;
    }

    /** Appends a page of tracks. */
    public void setData(List<Track> page) {
        // Nothing in this class clears tracks, so every page only adds to the rows already shown.
        tracks.addAll(page);
        notifyDataSetChanged();
    }

    public void setViewSelect(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xmly_track_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.track_title_tv);
        // Numbering is one-based: the row at position 2 reads "3. " followed by the title.
        title.setText((position + 1) + ". " + tracks.get(position).getTrackTitle());
        // Set on every call, true or false, because a recycled row may still carry the previous
        // row's state.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
