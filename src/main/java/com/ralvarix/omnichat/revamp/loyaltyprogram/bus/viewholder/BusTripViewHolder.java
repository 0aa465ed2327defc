/*
 * Row holder for one trip in the schedule list. It caches the bus name and image, departure time,
 * pick-up and drop-off, meal, seat, and the child and adult price views. All are found once per
 * inflated row, so binding needs no further lookups.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BusTripViewHolder extends RecyclerView.ViewHolder {
    public TextView busName;
    public CircleImageView busImage;
    public TextView departAt;
    public TextView pickUp;
    public TextView dropOff;
    public TextView meal;
    public TextView seat;
    public TextView childPrice;
    public TextView adultPrice;
    private TextView selectSeat;

    public BusTripViewHolder(View view) {
        super(view);
        busName = (TextView)view.findViewById(R.id.text_view_bus);
        // The cast requires image_view_bus to be a CircleImageView in the row layout; any other
        // type throws here.
        busImage = (CircleImageView)view.findViewById(R.id.image_view_bus);
        departAt = (TextView)view.findViewById(R.id.text_view_depart_at);
        pickUp = (TextView)view.findViewById(R.id.text_view_pick_up);
        dropOff = (TextView)view.findViewById(R.id.text_view_drop_off);
        meal = (TextView)view.findViewById(R.id.text_view_meal);
        seat = (TextView)view.findViewById(R.id.text_view_seat);
        childPrice = (TextView)view.findViewById(R.id.text_view_child_price);
        adultPrice = (TextView)view.findViewById(R.id.text_view_adult_price);
        selectSeat = (TextView)view.findViewById(R.id.text_view_select_seat);
    }
}
