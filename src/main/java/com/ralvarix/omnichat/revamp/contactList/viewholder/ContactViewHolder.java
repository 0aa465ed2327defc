/*
 * Holds the views of one contact row: avatar, name, sign text, alphabet label, divider and the row
 * layout. The views are found once by id when the holder is created, so binding reuses them
 * without repeated lookups.
 */
package com.ralvarix.omnichat.revamp.contactList.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder
{
    public ImageView profileImage;
    public TextView nameText;
    private TextView alphabetText;
    public TextView signText;
    public View divider;
    public LinearLayout contactLayout;

    /**
     * Each findViewById returns null if the inflated layout lacks that id. A cast throws
     * ClassCastException if the view found has another type.
     */
    public ContactViewHolder(final View view) {
        super(view);
        this.nameText = (TextView)view.findViewById(R.id.text_view_name);
        this.alphabetText = (TextView)view.findViewById(R.id.text_view_alphabet);
        this.profileImage = (ImageView)view.findViewById(R.id.image_view_profile);
        this.signText = (TextView)view.findViewById(R.id.text_view_sign);
        this.divider = view.findViewById(R.id.divider);
        this.contactLayout = (LinearLayout)view.findViewById(R.id.linear_layout_contact);
    }
}
