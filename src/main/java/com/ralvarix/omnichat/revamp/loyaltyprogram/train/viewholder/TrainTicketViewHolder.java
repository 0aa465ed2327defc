/*
 * Caches the views of a train-ticket row (station, train code, price, passenger name, date-time
 * and status texts, plus one image) so each bind reuses them.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class TrainTicketViewHolder  extends RecyclerView.ViewHolder {

    public TextView text_view_station, text_view_train_code, text_view_ticket_price, text_view_passsenger_name, text_view_date_time, text_view_status;
    public ImageView imageView;

    public TrainTicketViewHolder(@NonNull View itemView) {
        super(itemView);

        text_view_station = itemView.findViewById(R.id.text_view_station);
        text_view_train_code = itemView.findViewById(R.id.text_view_train_code);
        text_view_ticket_price = itemView.findViewById(R.id.text_view_ticket_price);
        // The id keeps the spelling text_view_passsenger_name and must match the layout's id
        // exactly, or the field stays null.
        text_view_passsenger_name = itemView.findViewById(R.id.text_view_passsenger_name);
        text_view_date_time = itemView.findViewById(R.id.text_view_date_time);
        text_view_status = itemView.findViewById(R.id.text_view_status);
        // The image comes from the generic R.id.image_view.
        imageView = itemView.findViewById(R.id.image_view);
    }

}
