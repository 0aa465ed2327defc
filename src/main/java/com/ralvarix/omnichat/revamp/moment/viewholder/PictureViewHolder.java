/*
 * Holds the one ImageView of a picture cell, found by id img when the cell's view is created and
 * reused across binds.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

public final class PictureViewHolder extends RecyclerView.ViewHolder {
    public ImageView pictureImage;

    public PictureViewHolder(View itemView) {
        super(itemView);
        pictureImage = itemView.findViewById(R.id.img);
    }
}
