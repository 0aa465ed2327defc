/*
 * Shows history cities as grid cells labeled with their flight names, using white text on the
 * clicked background for cities flagged as selected and the normal style otherwise. The
 * constructor flags the hosting activity's departure and arrival cities by looking them up with
 * contains and indexOf, so matching depends on FlightCity equality. It sets the flag on the
 * FlightCity objects in the given list itself, and it only ever sets flags, never clears them.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TitleViewHolder;

import java.util.List;

/**
 * 이용 기록 도시 RecyclerView adapter.
 */
public final class TownAdapter extends RecyclerView.Adapter {
    private List<FlightCity> cities;
    private Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        FlightCity city = cities.get(position);
        viewHolder.text_view_title.setText(city.getFlightName());

        // Both color and background are set in each branch, so a recycled cell never keeps the
        // style of a previous city.
        if (city.isSelectedCity()) {
            viewHolder.text_view_title.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            viewHolder.linear_layout_title.setBackground(ContextCompat.getDrawable(this.context, R.drawable.round_train_ticket_click));
        } else {
            viewHolder.text_view_title.setTextColor(ContextCompat.getColor(this.context, R.color.color_hot_normal));
            viewHolder.linear_layout_title.setBackground(ContextCompat.getDrawable(this.context, R.drawable.round_train_ticket_normal));
        }
    }

    public TownAdapter(List<FlightCity> cities, Context context) {
        this.cities = cities;
        this.context = context;


        // Flags are set only when hosted by FlightCityActivity, and cities must be non-null there
        // because contains is called on it.
        if (this.context instanceof FlightCityActivity) {
            FlightCityActivity activity = (FlightCityActivity) this.context;
            // indexOf returns the first equal element, so only that one is flagged even if the
            // list holds duplicates.
            if (activity.departureCity != null && this.cities.contains(activity.departureCity)) {
                this.cities.get(this.cities.indexOf(activity.departureCity)).setSelectedCity(true);
            }

            if (activity.arrivalCity != null && this.cities.contains(activity.arrivalCity)) {
                this.cities.get(this.cities.indexOf(activity.arrivalCity)).setSelectedCity(true);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_town, parent, false));
    }

    @Override
    public final int getItemCount() {
        if (cities == null) {
            return 0;
        }
        return cities.size();
    }
}
