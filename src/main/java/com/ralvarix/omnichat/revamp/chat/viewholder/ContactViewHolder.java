/*
 * Plain RecyclerView holder for a contact row: it finds the avatar image, the name text and the
 * row container once by id. Unlike the chat message holders it has no adapter or setup step.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
  public ImageView image;
  public TextView name;
  public LinearLayout layout;

  public ContactViewHolder(View view) {
    super(view);
    image = (ImageView) view.findViewById(R.id.img);
    name = (TextView) view.findViewById(R.id.txtName);
    layout = (LinearLayout) view.findViewById(R.id.lv);
  }

}
