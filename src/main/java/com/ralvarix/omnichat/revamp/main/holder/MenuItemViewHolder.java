/*
 * Holds one menu row's child views, each found once by id when the holder is created so that
 * rebinding the row needs no further lookups. A layout that lacks one of these ids leaves that
 * field null. A view of a different type under a casted id throws ClassCastException here.
 */
package com.ralvarix.omnichat.revamp.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public ImageView nextArrow;
    public View divider;
    public TextView redDotCount;
    public ImageView icon;
    public TextView nameText;

    /**
     * Ids are used exactly as declared in the layout resources, including imgae_view_next for the
     * arrow.
     */
    public MenuItemViewHolder(View v) {
        super(v);
        icon=(ImageView)v.findViewById(R.id.image_view_icon);
        nameText=(TextView)v.findViewById(R.id.text_view_name);
        container=(LinearLayout)v.findViewById(R.id.linear_layout);
        nextArrow=(ImageView)v.findViewById(R.id.imgae_view_next);
        divider=v.findViewById(R.id.divider);
        redDotCount=(TextView)v.findViewById(R.id.text_view_red_dot_count);

    }
}
