/*
 * Holds the views of a link preview message row: the post image, the title, url, description and
 * post content texts, a bordered inner layout and a divider, all inside a bubble with date/time
 * text and a delete image. It only finds views by id; it sets no text or visibility.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;

public final class LinkPreviewViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView imagePost;
    public TextView urlText;
    public TextView titleText;
    public TextView descriptionText;
    public TextView postContentText;
    public BoundedRelativeLayout bubbleLayout;
    public TextView dateTimeText;
    public LinearLayout borderLayout;
    public ImageView deleteImage;
    public View divider;

    public LinkPreviewViewHolder(View view) {
        super(view);
        rootLayout = (LinearLayout) view.findViewById(R.id.root);
        // The divider is kept as a plain View, so any view type at that id works; every other
        // lookup is cast and must match.
        divider = view.findViewById(R.id.divider);
        imagePost = (ImageView) view.findViewById(R.id.image_post);
        titleText = (TextView) view.findViewById(R.id.title);
        urlText = (TextView) view.findViewById(R.id.url);
        descriptionText = (TextView) view.findViewById(R.id.description);
        postContentText = (TextView) view.findViewById(R.id.post_content);
        bubbleLayout = (BoundedRelativeLayout) view.findViewById(R.id.rl);
        borderLayout = (LinearLayout) view.findViewById(R.id.linear_layout_border);
        dateTimeText = (TextView) view.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) view.findViewById(R.id.image_view_delete);
    }
}
