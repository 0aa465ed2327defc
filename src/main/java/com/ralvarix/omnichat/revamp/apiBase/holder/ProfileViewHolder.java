/*
 * Caches the views of one profile list row, looked up once by id from the inflated item layout so
 * binding code can reach them without repeated searches. Only the profile image and progress bar
 * are public; the name view, spacing and chat layout stay private.
 */
package com.ralvarix.omnichat.revamp.apiBase.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;

    public ImageView profileImage;

    private View spacing;

    private BoundedLinearLayout chatLayout;

    public ProgressBar progressBar;

    public ProfileViewHolder(View itemView) {
        super(itemView);

        // get name view
        nameView = (TextView) itemView.findViewById(R.id.txtName);

        // get profile image
        profileImage = (ImageView) itemView.findViewById(R.id.imgProfile);

        spacing = itemView.findViewById(R.id.spacing);

        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);

        // get chat layout
        chatLayout = (BoundedLinearLayout) itemView.findViewById(R.id.lvChat);

    }

}
