/*
 * Holds the views of a broadcast location row, found once in the constructor.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

/** Broadcast location row (item_broadcast_image): the map picture and the overlays over it. */
public class LocationViewHolder extends BaseViewHolder {
    public ImageView mapImage;
    public View overlayOne;
    public View overlayTwo;
    public View overlayThree;

    public LocationViewHolder(View itemView) {
        super(itemView);
        mapImage = itemView.findViewById(R.id.image_view_image);
        // overlayOne to overlayThree are, in order, the status icon, the loading progress and the
        // extra text of the image-row layout that picture and video rows share.
        overlayOne = itemView.findViewById(R.id.image_view_status);
        overlayTwo = itemView.findViewById(R.id.progress_bar_loading);
        overlayThree = itemView.findViewById(R.id.text_view_extra);
    }
}
