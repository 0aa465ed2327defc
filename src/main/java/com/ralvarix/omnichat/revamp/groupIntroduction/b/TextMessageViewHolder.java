/*
 * Holds the views of a text message row: an AutoLinkTextView for the message and a tap to view
 * more text, with date/time text, inside a bounded linear bubble, plus a delete image. Views are
 * found once at construction and otherwise left untouched.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.AutoLinkTextView;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class TextMessageViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public BoundedLinearLayout bubbleLayout;
    public AutoLinkTextView messageText;
    public TextView tapToViewMoreText;
    public TextView dateTimeText;
    public ImageView deleteImage;

    /**
     * The bubble is looked up at lvChat as a BoundedLinearLayout, as in IncomingTextViewHolder,
     * rather than at the rl id the media rows use.
     */
    public TextMessageViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        bubbleLayout = (BoundedLinearLayout) itemView.findViewById(R.id.lvChat);
        messageText = (AutoLinkTextView) itemView.findViewById(R.id.txtMessage);
        tapToViewMoreText = (TextView) itemView.findViewById(R.id.tap_to_view_more);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
