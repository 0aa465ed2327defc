/*
 * Holds the views of a broadcast video row, found once when the holder is made.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;

/** Broadcast video row (item_broadcast_image): the still, the loading view, the state icon. */
public class DownloadImageViewHolder extends BaseViewHolder {
    public ImageView image;
    public ImageView statusIcon;
    public View loadingView;
    public View extraView;

    /**
     * It reads the same ids as ImageViewHolder and LocationViewHolder, so all three fit the
     * item_broadcast_image layout; only the field names differ.
     */
    public DownloadImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image_view_image);
        statusIcon = itemView.findViewById(R.id.image_view_status);
        loadingView = itemView.findViewById(R.id.progress_bar_loading);
        extraView = itemView.findViewById(R.id.text_view_extra);
    }
}
