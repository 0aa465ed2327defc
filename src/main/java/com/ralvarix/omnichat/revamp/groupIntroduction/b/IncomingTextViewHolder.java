/*
 * Holds the views of an incoming text message row: sender name, contact image, message text and
 * date/time inside a bubble, plus a delete image. Unlike the media rows, its bubble is looked up
 * at lvChat as a BoundedLinearLayout.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class IncomingTextViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public TextView contentText;
    public TextView opponentNameText;
    public ImageView contactImage;
    public TextView dateTimeText;
    public BoundedLinearLayout bubbleLayout;
    public ImageView deleteImage;

    /**
     * Every lookup is cast, so a layout whose lvChat view is not a BoundedLinearLayout fails here
     * with ClassCastException.
     */
    public IncomingTextViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        opponentNameText = (TextView) itemView.findViewById(R.id.txtOpponentName);
        contentText = (TextView) itemView.findViewById(R.id.txtContent);
        contactImage = (ImageView) itemView.findViewById(R.id.imgContact);
        bubbleLayout = (BoundedLinearLayout) itemView.findViewById(R.id.lvChat);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
