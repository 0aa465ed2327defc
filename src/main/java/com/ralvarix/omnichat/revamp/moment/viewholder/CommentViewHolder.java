/*
 * Holds the name and comment text views of one comment row, found by id once at construction;
 * either is null if the inflated layout lacks that id.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
    public TextView commentText;
    public TextView nameText;

    public CommentViewHolder(final View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.txtName);
        commentText = itemView.findViewById(R.id.txtComment);
    }
}
