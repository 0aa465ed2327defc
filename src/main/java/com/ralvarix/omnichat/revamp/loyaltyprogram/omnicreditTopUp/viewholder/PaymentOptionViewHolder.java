/*
 * Holds the views of one payment option row: a radio button, an icon and two container layouts,
 * each found by id in the item view once at construction, so an adapter can bind them without
 * repeated lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;

/**
 * View holder for a payment option item.
 */

public final class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
    public RadioButton radioButton;
    public LinearLayout linearLayout;
    public ImageView iconImageView;
    public RelativeLayout relativeLayout;

    public PaymentOptionViewHolder(View itemView) {
        super(itemView);
        // A field stays null if the item layout has no view with the matching id, since
        // findViewById returns null in that case.
        radioButton = (RadioButton) itemView.findViewById(R.id.radio_button_item);
        linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
        iconImageView = (ImageView) itemView.findViewById(R.id.image_view_icon);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);

    }


}
