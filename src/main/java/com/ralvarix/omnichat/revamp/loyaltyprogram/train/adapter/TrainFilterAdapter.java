/*
 * Shows one of four filter option lists as tappable chips, for car types, seat types, departure
 * locations and arrival locations. The caller fills the public lists, and the first non-empty one
 * in that order sets both the item count and what each row binds. A chip is drawn highlighted when
 * the Filter's matching list contains the item by equals, and normal otherwise.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CarType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Filter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.TitleViewHolder;

import java.util.List;

public final class TrainFilterAdapter extends RecyclerView.Adapter {

    private Context context;


    /**
     * Normally the caller fills only one of these four lists; if more than one is non-empty, only
     * the first in priority order is shown.
     */
    public List<CarType> carTypes;
    public List<SeatType> seatTypes;
    /**
     * Read at bind time, so after changing the selections the caller must notify for the
     * highlights to update.
     */
    private Filter filter;
    public List<DepartureLocation> departureLocations;
    public List<ReachLocation> reachLocations;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_town, parent, false);

        // Every row uses the same title holder, whatever list is active.
        return new TitleViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TitleViewHolder view = (TitleViewHolder) viewHolder;
        // The normal style is applied first on every bind because recycled holders may still carry
        // the highlighted style.
        if (carTypes != null && carTypes.size() > 0) {
            view.text_view_title.setText(carTypes.get(position).getType());
            view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_normal));
            view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));

            // An early return leaves the chip in the normal style when nothing is chosen or this
            // car type is not among the choices.
            if (filter == null || filter.getcT() == null || filter.getcT().size() <= 0 || !filter.getcT().contains(carTypes.get(position))) {
                return;
            } else {
                view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_click));
                view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.white));

            }

        } else if (seatTypes != null && seatTypes.size() > 0) {
            view.text_view_title.setText(seatTypes.get(position).getType());
            view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_normal));
            view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));

            if (filter == null || filter.getsT() == null || filter.getsT().size() <= 0 || !filter.getsT().contains(seatTypes.get(position))) {
                return;

            } else {
                view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_click));
                view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

        } else if (departureLocations != null && departureLocations.size() > 0) {
            view.text_view_title.setText(departureLocations.get(position).getType());
            view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_normal));
            view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));

            // No size check here, but an empty list contains nothing, so the outcome is the same
            // normal style.
            if (filter == null || filter.getdL() == null || !filter.getdL().contains(departureLocations.get(position))) {
                return;

            } else {
                view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_click));
                view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

        } else if (reachLocations != null && reachLocations.size() > 0) {
            view.text_view_title.setText(reachLocations.get(position).getType());
            view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_normal));
            view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.color_hot_normal));

            if (filter == null || filter.getrL() == null || !filter.getrL().contains(reachLocations.get(position))) {
                return;

            } else {
                view.linear_layout_title.setBackground(ContextCompat.getDrawable(context, R.drawable.round_train_ticket_click));
                view.text_view_title.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

    }

    @Override
    public int getItemCount() {

        // Uses the same priority order as onBindViewHolder, so the count and the bound list always
        // match.
        if (carTypes != null && carTypes.size() > 0) {
            return carTypes.size();
        } else if (seatTypes != null && seatTypes.size() > 0) {

            return seatTypes.size();
        } else if (departureLocations != null && departureLocations.size() > 0) {

            return departureLocations.size();
        } else if (reachLocations != null && reachLocations.size() > 0) {

            return reachLocations.size();
        } else {
            return 0;
        }
    }

    /**
     * All four lists start null, so the count is 0 until the caller assigns a list and notifies.
     */
    public TrainFilterAdapter(Context context, Filter filter) {
        this.context = context;
        this.filter = filter;
    }


}
