/*
 * Caches the root layout, type text, seat image and name text of a seat cell so the binding code
 * can update them when the cell is recycled.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class SeatViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout root_view;

    public TextView text_view_type, text_view_seat_name;
    public ImageView image_view_seat;
    public RelativeLayout relative_layout_seat;

    public SeatViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_type = itemView.findViewById(R.id.text_view_type);
        relative_layout_seat = itemView.findViewById(R.id.relative_layout_seat);
        image_view_seat = itemView.findViewById(R.id.image_view_seat);
        text_view_seat_name = itemView.findViewById(R.id.text_view_seat_name);
        // View.findViewById also checks the view itself, so root_view is itemView when the
        // inflated root carries that id, otherwise a matching child, and null if neither matches.
        root_view = itemView.findViewById(R.id.root_view);
    }
}
