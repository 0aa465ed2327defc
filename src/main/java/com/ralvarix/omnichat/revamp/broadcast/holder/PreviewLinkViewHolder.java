/*
 * Holds the views of a broadcast text row that carries a link preview, found by id once in the
 * constructor after the shared row views.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/** Broadcast text row with a link: the text and the page's title, description and picture. */
public class PreviewLinkViewHolder extends BaseViewHolder {
    public TextView urlView;
    public View container;
    public View textContainer;
    public TextView titleView;
    public TextView descView;
    public ImageView previewImage;

    public PreviewLinkViewHolder(View itemView) {
        super(itemView);
        // urlView reads text_view_content, the same id TextViewHolder reads for its text.
        urlView = itemView.findViewById(R.id.text_view_content);
        // container wraps the whole preview, and textContainer only its title and description.
        container = itemView.findViewById(R.id.linear_layout_preview);
        textContainer = itemView.findViewById(R.id.linear_layout_preview_text);
        titleView = itemView.findViewById(R.id.text_view_title);
        descView = itemView.findViewById(R.id.text_view_description);
        previewImage = itemView.findViewById(R.id.image_view_preview);
    }
}
