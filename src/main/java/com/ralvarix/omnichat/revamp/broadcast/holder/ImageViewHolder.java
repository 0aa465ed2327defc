/*
 * Holds the views of a broadcast picture row, found once when the holder is made.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

/** Broadcast picture row (item_broadcast_image): the picture and the overlays drawn over it. */
public class ImageViewHolder extends BaseViewHolder {
    public ImageView image;
    public View firstOverlay;
    public View secondOverlay;
    public View thirdOverlay;

    public ImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image_view_image);
        // The overlays are named only by order: they are the status icon, the loading progress and
        // the extra text, the same ids DownloadImageViewHolder names.
        firstOverlay = itemView.findViewById(R.id.image_view_status);
        secondOverlay = itemView.findViewById(R.id.progress_bar_loading);
        thirdOverlay = itemView.findViewById(R.id.text_view_extra);
    }
}
