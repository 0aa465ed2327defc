/*
 * Lists FlightSeat entries as seat-type rows showing the seat message and code, plus the par price
 * with two decimals. Tapping a row's action view calls onSeatClick with that row's seat, and
 * subclasses supply the reaction because the class is abstract. The seat list is kept as given,
 * and a null list shows no rows.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSeat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.SeatPriceViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 비행기 좌석 목록 RecyclerView Adapter.
 *
 */


public abstract class FlightSeatAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FlightSeat> seats;

    public FlightSeatAdapter(Context context, List<FlightSeat> seats) {
        this.seats = new ArrayList<>();
        this.context = context;
        this.seats = seats;
    }

    public void onSeatClick(FlightSeat seat) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_seat_type, parent, false);
        return new SeatPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeatPriceViewHolder seatHolder = (SeatPriceViewHolder) holder;

        final FlightSeat seat = seats.get(position);
        // The quantity label is hidden for every flight seat.
        seatHolder.text_view_seat_quantity.setVisibility(View.GONE);
        seatHolder.text_view_seat_type.setText(String.format(context.getString(R.string.flight_seat_code),
                seat.getSeatMsg(), seat.getSeatCode()));
        // For example a par price of 1234.5 shows as "¥ 1234.50".
        seatHolder.text_view_seat_price.setText("¥ " + String.format("%.2f", seat.getPrice().getParPrice()));
        // seat is final, so each listener passes the seat of its own row even after holders are
        // recycled.
        seatHolder.text_view_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSeatClick(seat);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (seats == null) {
            return 0;
        }
        return seats.size();
    }

}
