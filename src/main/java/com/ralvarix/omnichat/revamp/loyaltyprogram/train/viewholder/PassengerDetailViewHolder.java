/*
 * Caches the views of a passenger-detail row, including a check box, a profile image, edit and
 * remove icons and two layout groups, so the adapter can bind them without repeating lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class PassengerDetailViewHolder extends RecyclerView.ViewHolder {


    public CheckBox check_box;

    public ImageView image_view_profile;
    public LinearLayout linear_layout_passenger, linear_layout_normal;
    public TextView text_view_name_passenger, text_view_phone_no, text_view_passport, text_view_title, text_view_pass_title;
    public ImageView image_view_edit, image_view_remove;
    public LinearLayout linear_layout_edit;

    /**
     * Unlike the other fields these two are private, so binding code outside this class can't
     * reach them through the holder.
     */
    private TextView text_view_name, text_view_sign;

    /**
     * The generic findViewById casts each result to the field's type, so a view with that id but
     * another class in the layout throws ClassCastException here.
     */
    public PassengerDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        check_box = itemView.findViewById(R.id.check_box);
        image_view_profile = itemView.findViewById(R.id.image_view_profile);
        linear_layout_normal = itemView.findViewById(R.id.linear_layout_normal);
        text_view_name = itemView.findViewById(R.id.text_view_name);
        text_view_sign = itemView.findViewById(R.id.text_view_sign);
        linear_layout_passenger = itemView.findViewById(R.id.linear_layout_passenger);
        text_view_name_passenger = itemView.findViewById(R.id.text_view_name_passenger);
        text_view_phone_no = itemView.findViewById(R.id.text_view_phone_no);
        text_view_passport = itemView.findViewById(R.id.text_view_passport);
        text_view_title = itemView.findViewById(R.id.text_view_title);
        text_view_pass_title = itemView.findViewById(R.id.text_view_pass_title);
        image_view_edit = itemView.findViewById(R.id.image_view_edit);
        image_view_remove = itemView.findViewById(R.id.image_view_remove);
        linear_layout_edit = itemView.findViewById(R.id.linear_layout_edit);
    }
}
