/*
 * Holds the views of one group-list row: the group name text, the total-group text and the header
 * image. Each is looked up by id once in the constructor, so binding code can set them directly.
 */
package com.ralvarix.omnichat.revamp.groupList.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class GroupViewHolder extends RecyclerView.ViewHolder {
    public TextView groupName;

    public TextView totalGroup;
    public ImageView groupHeader;

    public GroupViewHolder(View itemView) {
        super(itemView);
        this.groupName = (TextView) itemView.findViewById(R.id.text_view_group_name);
        this.totalGroup = (TextView) itemView.findViewById(R.id.text_view_total_group);
        this.groupHeader = (ImageView) itemView.findViewById(R.id.image_view_group_header);
    }
}
