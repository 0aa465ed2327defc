/*
 * Holds the avatar image, username text and owner label views of one member row, looked up once in
 * the constructor so binding code can set them without repeated findViewById calls.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class MemberViewHolder extends RecyclerView.ViewHolder {
	public TextView usernameText;
	public ImageView headerImage;
	public TextView ownerText;

	public MemberViewHolder(View itemView) {
		super(itemView);
		headerImage = itemView.findViewById(R.id.image_view_member_header);
		usernameText = itemView.findViewById(R.id.text_view_member_username);
		ownerText = itemView.findViewById(R.id.text_view_group_owner);
	}
}
