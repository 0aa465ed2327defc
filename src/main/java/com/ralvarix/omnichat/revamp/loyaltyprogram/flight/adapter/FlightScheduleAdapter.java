/*
 * Binds FlightSchedule entries from the paging adapter's items into schedule rows, reusing the
 * train row layout and TrainViewHolder with a flight icon, flight number and company name in place
 * of the train fields. Every row has one view type, so each holder created here is bound by the
 * same branch. Each station name is split at its first "(", the part before becoming the main
 * label and the bracketed rest a second label that is shown only when present. Items are swapped
 * by FlightScheduleRefreshRunnable, which calls onRefreshed before notifying.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TrainViewHolder;

import java.util.ArrayList;

/**
 * 비행기 탑승 일정 RecyclerView Adapter.
 *
 */


public class FlightScheduleAdapter extends PagingRecyclerAdapter {

    private Context context;

    /**
     * dataList is assigned directly as items, so later changes to that list change the rows
     * without a copy.
     */
    protected FlightScheduleAdapter(Context context, ArrayList<FlightSchedule> dataList) {

        this.context = context;
        this.items = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_schedule, parent, false);
        return new TrainViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrainViewHolder) {
            FlightSchedule flight = (FlightSchedule) items.get(position);
            TrainViewHolder viewHolder = (TrainViewHolder) holder;
            if (flight != null) {
                // For example "Pudong(T2)" gives the main name "Pudong" and the sub name "(T2)"; a
                // name without "(" gives the whole name and an empty sub name, which hides the sub
                // label.
                String departureName = flight.getDepartureStation().getName().contains("(") ? flight.getDepartureStation().getName().substring(0, flight.getDepartureStation().getName().indexOf("(")) : flight.getDepartureStation().getName();
                String departureSubName = flight.getDepartureStation().getName().contains("(") ? flight.getDepartureStation().getName().substring(flight.getDepartureStation().getName().indexOf("("), flight.getDepartureStation().getName().length()) : "";
                viewHolder.text_view_departure_station_.setVisibility(TextUtils.isEmpty(departureSubName) ? View.GONE : View.VISIBLE);
                viewHolder.text_view_departure_station.setText(departureName);
                viewHolder.text_view_departure_station_.setText(departureSubName);
                viewHolder.text_view_departure_time.setText(flight.getDepartureStation().getDepartureTime());

                viewHolder.imageView.setImageResource(R.drawable.ic_flight);
                // The flight number fills the train session number slot, and the company name
                // fills the travel duration slot.
                viewHolder.text_view_train_session_number.setText(flight.getFlight().getFlightNo());
                viewHolder.text_view_travel_duration.setText(flight.getFlight().getCompanyName());

                String arrivalName = flight.getArrivalStation().getName().contains("(") ? flight.getArrivalStation().getName().substring(0, flight.getArrivalStation().getName().indexOf("(")) : flight.getArrivalStation().getName();
                String arrivalSubName = flight.getArrivalStation().getName().contains("(") ? flight.getArrivalStation().getName().substring(flight.getArrivalStation().getName().indexOf("("), flight.getArrivalStation().getName().length()) : "";
                viewHolder.text_view_arrival_station_.setVisibility(TextUtils.isEmpty(arrivalSubName) ? View.GONE : View.VISIBLE);
                viewHolder.text_view_arrival_station.setText(arrivalName);
                viewHolder.text_view_arrival_station_.setText(arrivalSubName);
                viewHolder.text_view_arrival_time.setText(flight.getArrivalStation().getArrivalTime());
                // The price is prefixed with the yen sign and shown as returned by getTicketPrice,
                // with no formatting.
                viewHolder.text_view_ticket_price.setText("\u00A5" + flight.getTicketPrice());
                viewHolder.text_view_price_start_from.setText(context.getString(R.string.up));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                // setMargins takes pixels, so the 32 top and bottom margins do not scale with
                // screen density; they are set on every bind.
                params.setMargins(0, 32, 0, 32);
                viewHolder.layout.setLayoutParams(params);
                // The top spacer shows only above the first row.
                viewHolder.view_space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // The multi-day marker and the dotted divider stay hidden for every flight row.
                viewHolder.text_view_more_than_one_day.setVisibility(View.GONE);
                viewHolder.view_dotted.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by FlightScheduleRefreshRunnable after items are replaced and before the adapter is
     * notified; empty here so a subclass can react.
     */
    public void onRefreshed(boolean includesEndOfList) {
    }
}
