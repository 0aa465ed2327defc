/*
 * Lists a train's seat classes with name, remaining tickets and price, plus an action button that
 * passes the seat to the subclass through onSeatClicked. The ticket count decides whether the
 * button is enabled: sold-out classes get a disabled, faded button.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.SeatPriceViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class SeatTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Seat> seats = new ArrayList<>();

    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public SeatTypeAdapter(Context context, List<Seat> seats) {
        this.context = context;
        this.seats = seats;
    }

    /**
     * Subclasses decide what choosing a seat class does.
     */
    public abstract void onSeatClicked(Seat seat);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeatPriceViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_seat_type, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SeatPriceViewHolder myHolder = (SeatPriceViewHolder) holder;
        final Seat seat = seats.get(position);
        myHolder.text_view_seat_type.setText(seat.getName());
        // A numeric count of 0 means sold out, and any other number is shown in red followed by
        // the piece unit. A non-numeric value means sold out only when it equals the "non" string
        // resource; otherwise it is shown as given.
        if (AppUtils.isNumeric(seat.getAvailableTickets())) {
            if (Integer.parseInt(seat.getAvailableTickets()) == 0) {
                myHolder.text_view_seat_quantity.setText(context.getString(R.string.sold));
                myHolder.text_view_action.setEnabled(false);
                // Alpha 102 is 40% of the full 255 and fades the disabled button; the enabled
                // branches set it back to 255.
                myHolder.text_view_action.getBackground().setAlpha(102);
            } else {
                myHolder.text_view_action.setEnabled(true);
                // mutate(): the colour background shares its alpha with every row until mutated.
                myHolder.text_view_action.getBackground().mutate().setAlpha(255);
                myHolder.text_view_seat_quantity.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                myHolder.text_view_seat_quantity.setText(seat.getAvailableTickets() + context.getString(R.string.piece));
            }
        } else {
            if (seat.getAvailableTickets().equals(context.getString(R.string.non))) {
                myHolder.text_view_seat_quantity.setText(context.getString(R.string.sold));
                myHolder.text_view_action.setEnabled(false);
                myHolder.text_view_action.getBackground().setAlpha(102);
            } else {
                myHolder.text_view_action.setEnabled(true);
                myHolder.text_view_action.getBackground().mutate().setAlpha(255);
                myHolder.text_view_seat_quantity.setText(seat.getAvailableTickets());
            }
        }
        // The ticket price is parsed as a double and shown with two decimals, so "88" becomes "¥
        // 88.00"; a non-numeric price throws NumberFormatException.
        myHolder.text_view_seat_price.setText("¥ " + priceFormat.format(Double.parseDouble(seat.getTicketPrice())));
        // A new listener is set on every bind and captures this row's seat, so a recycled view
        // always reports the seat it currently shows.
        myHolder.text_view_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onSeatClicked(seat);

            }
        });
    }

    @Override
    public int getItemCount() {
        return seats == null ? 0 : seats.size();
    }

}
