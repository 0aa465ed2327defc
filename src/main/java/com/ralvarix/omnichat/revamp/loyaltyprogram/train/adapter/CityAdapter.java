/*
 * Shows a list of City entries as titled rows and highlights the ones already chosen as departure
 * or arrival city. The constructor marks those cities as selected by changing the City objects in
 * the supplied list, so the flag stays on the caller's data. Binding only reads that flag to pick
 * the colours and background.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.DepartCityActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TitleViewHolder;

import java.util.List;

public final class CityAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<City> cities;

    /**
     * Matching uses List.contains and indexOf, which go through City.equals, so a chosen city
     * counts only if it equals an entry in the list, and indexOf takes the first equal entry.
     * Cities are marked only when the context is a DepartCityActivity; with any other context no
     * row starts highlighted.
     */
    public CityAdapter(List<City> data, Context context) {
        this.cities = data;
        this.context = context;
        if(this.context instanceof DepartCityActivity) {
            if(((DepartCityActivity) this.context).departureCity != null
                    && this.cities.contains(((DepartCityActivity) this.context).departureCity)) {
                this.cities.get(this.cities.indexOf(((DepartCityActivity) this.context).departureCity)).setSelectedCity(true);
            }

            if(((DepartCityActivity) this.context).arrivalCity != null
                    && this.cities.contains(((DepartCityActivity) this.context).arrivalCity)) {
                this.cities.get(this.cities.indexOf(((DepartCityActivity) this.context).arrivalCity)).setSelectedCity(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_town, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TitleViewHolder myHolder = (TitleViewHolder) holder;
        City city = cities.get(position);
        myHolder.text_view_title.setText(city.getTrainName());
        // Both branches set the text colour and the background, so a recycled holder never keeps
        // the previous row's look.
        if(city.getIsSelectedCity()) {
            myHolder.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.white));
            myHolder.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_click));
        } else {
            myHolder.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));
            myHolder.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_normal));
        }
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }
}
