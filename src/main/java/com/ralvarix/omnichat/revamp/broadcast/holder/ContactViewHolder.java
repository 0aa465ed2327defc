/*
 * Holds the views of a broadcast contact-card row (the card, the contact's avatar and nickname),
 * found by id once when the holder is made, after BaseViewHolder's shared row views.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/** Broadcast contact card row. */
public class ContactViewHolder extends BaseViewHolder {
    public CardView cardView;
    public ImageView avatar;
    public TextView nickname;

    public ContactViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        avatar = itemView.findViewById(R.id.image_view_avatar);
        nickname = itemView.findViewById(R.id.text_view_nickname);
    }
}
