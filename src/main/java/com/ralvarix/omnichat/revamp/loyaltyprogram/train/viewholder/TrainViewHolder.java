/*
 * Caches the views of a train row: departure and arrival stations and times, the train session
 * number, travel duration, a more-than-one-day label, the price texts, dotted and spacer views,
 * and a nested RecyclerView. Each lookup runs once when the holder is created, and a missing id
 * leaves its field null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class TrainViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public LinearLayout layout;
    public View view_space, view_dotted;
    public TextView text_view_departure_station, text_view_departure_station_, text_view_departure_time, text_view_train_session_number,
            text_view_travel_duration, text_view_arrival_station, text_view_arrival_station_, text_view_arrival_time,
            text_view_more_than_one_day, text_view_ticket_price, text_view_price_start_from;
    /**
     * This is a list inside the row, and it displays nothing until whoever binds the row gives it
     * both a LayoutManager and an adapter.
     */
    public RecyclerView recyclerView;

    public TrainViewHolder(@NonNull View itemView) {
        super(itemView);



        // layout and imageView are bound from the generic ids linear_layout and image_view.
        layout = itemView.findViewById(R.id.linear_layout);
        text_view_departure_station = itemView.findViewById(R.id.text_view_departure_station);
        // text_view_departure_station_ is a separate view bound to its own id with a trailing
        // underscore, not another name for text_view_departure_station; the arrival pair works the
        // same way.
        text_view_departure_station_ = itemView.findViewById(R.id.text_view_departure_station_);
        text_view_departure_time = itemView.findViewById(R.id.text_view_departure_time);
        imageView = itemView.findViewById(R.id.image_view);
        text_view_train_session_number = itemView.findViewById(R.id.text_view_train_session_number);
        text_view_travel_duration = itemView.findViewById(R.id.text_view_travel_duration);
        text_view_arrival_station = itemView.findViewById(R.id.text_view_arrival_station);
        text_view_arrival_station_ = itemView.findViewById(R.id.text_view_arrival_station_);
        text_view_arrival_time = itemView.findViewById(R.id.text_view_arrival_time);
        text_view_more_than_one_day = itemView.findViewById(R.id.text_view_more_than_one_day);
        text_view_ticket_price = itemView.findViewById(R.id.text_view_ticket_price);
        text_view_price_start_from = itemView.findViewById(R.id.text_view_price_start_from);

        view_dotted = itemView.findViewById(R.id.view_dotted);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        view_space = itemView.findViewById(R.id.view_space);
    }

}
