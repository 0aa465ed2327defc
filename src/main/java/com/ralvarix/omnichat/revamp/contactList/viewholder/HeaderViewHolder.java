/*
 * Holds the views of the list's header row. They cover the user's own avatar, name and phone
 * number, the friend-request entry with its count text, the chat-with-myself entry, the QR code
 * entry and the contacts label. All are found once by id in the constructor, so the adapter can
 * bind and attach listeners without repeated lookups.
 */
package com.ralvarix.omnichat.revamp.contactList.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder
{
    public ImageView profileImage;
    public ImageView imageView;
    public TextView myNameText;
    public TextView phoneNoText;
    public TextView friendRequestText;
    public TextView redDotCountText;
    public TextView contactText;
    public LinearLayout friendRequestLayout;
    public LinearLayout chatWithMyselfLayout;
    public RelativeLayout qrCodeLayout;
    public View divider;

    /**
     * Each view is cast to its declared type. A layout that lacks an id leaves that field null,
     * and a view of another type throws ClassCastException.
     */
    public HeaderViewHolder(final View view) {
        super(view);
        this.friendRequestText = (TextView)view.findViewById(R.id.text_view_group_friend_request);
        this.redDotCountText = (TextView)view.findViewById(R.id.text_view_red_dot_count);
        this.contactText = (TextView)view.findViewById(R.id.text_view_contact);
        this.myNameText = (TextView)view.findViewById(R.id.text_view_my_name);
        this.phoneNoText = (TextView)view.findViewById(R.id.text_view_phone_no);
        this.friendRequestLayout = (LinearLayout)view.findViewById(R.id.linear_layout_group_friend_request);
        this.chatWithMyselfLayout = (LinearLayout)view.findViewById(R.id.linear_layout_chat_with_myself);
        this.profileImage = (ImageView)view.findViewById(R.id.image_view_profile);
        this.imageView = (ImageView)view.findViewById(R.id.image_view);
        this.qrCodeLayout = (RelativeLayout)view.findViewById(R.id.relative_layout_qr_code);
        // The header's divider uses the id divider_2, not the divider id that ContactViewHolder
        // looks up.
        this.divider = view.findViewById(R.id.divider_2);
    }
}
