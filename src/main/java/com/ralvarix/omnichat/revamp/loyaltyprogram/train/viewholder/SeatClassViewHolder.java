/*
 * Caches the title text, class text and container of a seat-class row so binding code can set them
 * directly when the RecyclerView reuses the row.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class SeatClassViewHolder extends RecyclerView.ViewHolder {

    public TextView text_view_seat_class_title, text_view_seat_class;
    public LinearLayout linear_layout_seat;

    /**
     * All three lookups run once per holder, not once per bind.
     */
    public SeatClassViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_seat_class_title = itemView.findViewById(R.id.text_view_seat_class_title);
        text_view_seat_class = itemView.findViewById(R.id.text_view_seat_class);
        linear_layout_seat = itemView.findViewById(R.id.linear_layout_seat);
    }
}
