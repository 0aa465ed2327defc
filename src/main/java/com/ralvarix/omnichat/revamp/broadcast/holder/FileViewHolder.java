/*
 * Holds the views of a broadcast document row, looked up by id once in the constructor after the
 * shared row views.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/** Broadcast document row: name, size and the state icon on a card. */
public class FileViewHolder extends BaseViewHolder {
    public CardView container;
    public ImageView icon;
    public TextView fileName;
    public TextView fileSize;

    public FileViewHolder(View itemView) {
        super(itemView);
        // The card id is the same card_view that ContactViewHolder reads.
        container = itemView.findViewById(R.id.card_view);
        icon = itemView.findViewById(R.id.image_view_icon);
        fileName = itemView.findViewById(R.id.text_view_file_name);
        fileSize = itemView.findViewById(R.id.text_view_file_size);
    }
}
