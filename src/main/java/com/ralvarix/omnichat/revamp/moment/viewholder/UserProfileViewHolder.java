/*
 * Holds the name label and profile image of a user row, each found by id once; generic
 * findViewById assigns them without casts and fails at runtime if the types don't match.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class UserProfileViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public ImageView profileImage;

    public UserProfileViewHolder(final View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.txtName);
        profileImage = itemView.findViewById(R.id.imgProfile);
    }
}
