/*
 * Holds the thumbnail and name views of one album grid cell, looked up once from the item_album
 * layout so binding does not search the view tree again.
 */
package com.ralvarix.omnichat.revamp.gallery.album.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView nameView;

    public AlbumViewHolder(View view) {
        super(view);
        this.imageView = (ImageView) view.findViewById(R.id.image_view_album);
        this.nameView = (TextView) view.findViewById(R.id.text_view_album_name);
    }
}
