/*
 * Holds the views of a broadcast sticker row, found once when the holder is made; the sticker is a
 * Fresco SimpleDraweeView.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvarix.omnichat.R;

/** Broadcast sticker row: the sticker over a loading view, in a RelativeLayout. */
public class StickerViewHolder extends BaseViewHolder {
    public RelativeLayout container;
    public SimpleDraweeView image;
    public View loadingView;

    public StickerViewHolder(View itemView) {
        super(itemView);
        // container is the RelativeLayout that stacks the sticker over the loading view.
        container = itemView.findViewById(R.id.relative_layout_container);
        image = itemView.findViewById(R.id.image_view_image);
        loadingView = itemView.findViewById(R.id.progress_bar_loading);
    }
}
