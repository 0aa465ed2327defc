/*
 * Caches the four TextViews of a seat-price row (seat type, quantity, price and an action text) so
 * the adapter can fill them on each bind without looking them up again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class SeatPriceViewHolder  extends RecyclerView.ViewHolder {

    public TextView text_view_seat_type, text_view_seat_quantity, text_view_seat_price, text_view_action;

    /**
     * Lookups happen once here, and a missing id leaves its field null.
     */
    public SeatPriceViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_seat_type = itemView.findViewById(R.id.text_view_seat_type);
        text_view_seat_quantity = itemView.findViewById(R.id.text_view_seat_quantity);
        text_view_seat_price = itemView.findViewById(R.id.text_view_seat_price);
        text_view_action = itemView.findViewById(R.id.text_view_action);

    }

}
