/*
 * Caches the count, station name, arrival, departure and stop-time texts of a stop row, plus a
 * divider view, so each bind can set them without new lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class StopViewHolder extends RecyclerView.ViewHolder {

    public TextView text_view_count, text_view_stop_name, text_view_arrival_time, text_view_depart_time,
            text_view_stop_time;
    /**
     * It is private and typed only as View, so it may be any view class in the layout, but code
     * outside this class can't reach it.
     */
    private View view_divider;

    public StopViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_count = itemView.findViewById(R.id.text_view_count);
        text_view_stop_name = itemView.findViewById(R.id.text_view_stop_name);
        text_view_arrival_time = itemView.findViewById(R.id.text_view_arrival_time);
        text_view_depart_time = itemView.findViewById(R.id.text_view_depart_time);
        text_view_stop_time = itemView.findViewById(R.id.text_view_stop_time);
        view_divider = itemView.findViewById(R.id.view_divider);

    }


}
