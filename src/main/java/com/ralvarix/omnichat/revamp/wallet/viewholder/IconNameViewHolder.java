/*
 * Keeps the icon and name views of one list row for an adapter to bind. findViewById returns null
 * if the layout lacks either id.
 */
package com.ralvarix.omnichat.revamp.wallet.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class IconNameViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name;

    public IconNameViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.image_view_icon);
        name = (TextView) itemView.findViewById(R.id.text_view_name);
    }
}
