/*
 * Shows paged train search results, one card per TrainSchedule, with stations, times, duration, a
 * day-offset badge, a starting price and a horizontal strip of seat classes. The items list comes
 * from PagingRecyclerAdapter. TrainScheduleItemsReplacer swaps in new items and then calls
 * onDataRefreshed. Every position reports view type 1, so each row gets a TrainViewHolder.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TrainViewHolder;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrainScheduleAdapter extends PagingRecyclerAdapter {
    private Context context;

    protected TrainScheduleAdapter(Context context, ArrayList<TrainSchedule> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrainViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_train_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TrainViewHolder) {
            TrainSchedule item = (TrainSchedule) items.get(position);
            final TrainViewHolder myHolder = (TrainViewHolder) holder;
            if (item != null) {
                // The top spacer shows only above the first card.
                if(position == 0) {
                    myHolder.view_space.setVisibility(View.VISIBLE);
                } else {
                    myHolder.view_space.setVisibility(View.GONE);
                }
                myHolder.text_view_departure_station.setText(item.getDepartureStation().getName());
                myHolder.text_view_departure_time.setText(item.getDepartureStation().getDepartureTime());
                myHolder.text_view_train_session_number.setText(item.getSessionNumber());
                int hour;
                // Days are folded into the hour count, so 1 day, 3 hours and 20 minutes is shown
                // as 27 and 20.
                if (item.getTravelDuration().getDays() == 0) {
                    hour = item.getTravelDuration().getHours();
                } else {
                    hour = item.getTravelDuration().getDays() * 24 + item.getTravelDuration().getHours();
                }
                myHolder.text_view_travel_duration.setText(hour + context.getString(R.string.minutes) + item.getTravelDuration().getMinutes() + context.getString(R.string.seconds));
                myHolder.text_view_arrival_station.setText(item.getArrivalStation().getName());
                myHolder.text_view_arrival_time.setText(item.getArrivalStation().getArrivalTime());
                // The departure instant is the first departure date joined with the departure
                // time. The arrival instant adds the total travel seconds in milliseconds; the
                // 1000L literal makes the product a long.
                long departTimeMillis = LocalizedDateUtils.parseDate(item.getFirstDepartTime() + " " + item.getDepartureStation().getDepartureTime(), "yyyy-MM-dd HH:mm").getTime();
                long arrivalTimeMillis = item.getTravelDuration().getTotalInSec() * 1000L + departTimeMillis;
                // Both instants are cut back to midnight by formatting and reparsing only the
                // date, so the difference counts calendar days crossed rather than 24-hour spans.
                // Leaving at 22:30 on a 3-hour trip gives 1 and the badge "+1"; leaving at 08:00
                // on a 10-hour trip gives 0 and hides the badge.
                Date arrivalDate = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(arrivalTimeMillis, "yyyy-MM-dd"), "yyyy-MM-dd");
                Date departDate = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(departTimeMillis, "yyyy-MM-dd"), "yyyy-MM-dd");
                long diff = arrivalDate.getTime() - departDate.getTime();
                long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if(days != 0) {
                    myHolder.text_view_more_than_one_day.setVisibility(View.VISIBLE);
                    myHolder.text_view_more_than_one_day.setText("+".concat(String.valueOf(days)));
                } else {
                    myHolder.text_view_more_than_one_day.setVisibility(View.GONE);
                }
                // A missing or "0" price is shown as "¥ -" rather than as a zero price.
                myHolder.text_view_ticket_price.setText("¥ " +
                        ((!TextUtils.isEmpty(item.getTicketPrice())  && !item.getTicketPrice().equals("0"))
                                ? item.getTicketPrice() : "-"));
                myHolder.text_view_price_start_from.setText(context.getString(R.string.up));

                myHolder.recyclerView.setVisibility(View.GONE);
                List<Seat> seats = ((TrainSchedule)items.get(position)).getSeats();
                myHolder.recyclerView.setVisibility(View.VISIBLE);
                myHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false));
                // The seat list is copied into a new ArrayList before it reaches the inner
                // SeatClassAdapter, and each bind sets a new adapter and layout manager.
                SeatClassAdapter adapter = new SeatClassAdapter(context, new ArrayList<>(seats));
                myHolder.recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Empty hook for subclasses, called by TrainScheduleItemsReplacer after the items are replaced
     * and before the change notification.
     */
    public void onDataRefreshed(boolean success) {

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
