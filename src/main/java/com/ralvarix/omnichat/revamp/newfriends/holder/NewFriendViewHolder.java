/*
 * Holds the views of one row of the new-friends list: the constructor looks up the root layout,
 * name, sign, avatar image and cancel button once by id, so the adapter can bind each row without
 * searching the view again.
 */
package com.ralvarix.omnichat.revamp.newfriends.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class NewFriendViewHolder extends RecyclerView.ViewHolder
{
  public TextView usernameView;
  public TextView signView;
  public ImageView headerView;
  public RelativeLayout rootView;
  public Button cancelButton;

  public NewFriendViewHolder(View view) {
    super(view);
    rootView = (RelativeLayout) view.findViewById(R.id.root_view);
    usernameView = (TextView) view.findViewById(R.id.username);
    signView = (TextView) view.findViewById(R.id.sign);
    headerView = (ImageView) view.findViewById(R.id.header);
    cancelButton = (Button) view.findViewById(R.id.cancelbtn);
  }
}
