/*
 * Shows a list of picture Uris in a RecyclerView. setUris swaps in a new list and redraws every
 * row. onCreateViewHolder inflates one item layout per holder, and onBindViewHolder loads the Uri
 * at that position into the holder's SimpleDraweeView.
 */
package com.selravan.kids.mvp.oscard;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;

/**
 * The pictures of one AR card.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows before setUris is called.
     */
    private ArrayList<Uri> uris = new ArrayList<>();

    static class ImageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.oscard_picture_iv);
        }
    }

    public ImageAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setUris(ArrayList<Uri> uris) {
        // The list is kept by reference, not copied, and must not be null, because getItemCount
        // calls size on it.
        this.uris = uris;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.oscard_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.imageView.setImageURI(uris.get(position));
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
