/*
 * Holds the name, sign, avatar and button views of one block-list row, and sets up the button
 * once, when the row is created, from the list type given to the constructor.
 */
package com.ralvarix.omnichat.revamp.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;

public final class BlockListViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView signView;
    public ImageView avatarView;
    public Button cancelButton;

    public BlockListViewHolder(final View itemView, final int blockListType) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.username);
        signView = (TextView) itemView.findViewById(R.id.sign);
        avatarView = (ImageView) itemView.findViewById(R.id.header);
        cancelButton = (Button) itemView.findViewById(R.id.cancelbtn);
        // Type 6 shows the button with the remove label. Type 0 only sets the remove-block label
        // and leaves visibility as the layout has it. Any other type hides the button.
        if (blockListType == 6) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(MyApplication.getInstance().getResources().getString(R.string.blocklist_adapter_remove));
        } else if (blockListType == 0) {
            cancelButton.setText(MyApplication.getInstance().getResources().getString(R.string.blocklist_remove_block));
        } else cancelButton.setVisibility(View.GONE);
    }
}
