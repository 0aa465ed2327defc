/*
 * Lays out one carriage's seats as equal-width cells across the screen. The screen width is read
 * once in the constructor, and each cell gets that width divided by the seat count. equals and
 * hashCode depend only on carriageIndex, so two adapters for the same carriage compare equal
 * whatever seats they hold. Binding chooses between a seat icon and a text label. Outside the "zh"
 * language, label cells become left, center or right position icons.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatView;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.SeatViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class SeatAdapter extends RecyclerView.Adapter {

    private ArrayList<SeatView> seats = new ArrayList<>();

    private Context context;
    /**
     * Captured once, so a later change in screen width is not picked up by this adapter.
     */
    private int screenWidth = 0;

    private int carriageIndex = 0;

    public SeatAdapter(Context context, ArrayList<SeatView> seats, int carriageIndex) {
        this.context = context;
        this.seats = seats;
        this.carriageIndex = carriageIndex;

        this.screenWidth = AppUtils.getScreenSize(context).x;
    }

    @Override
    public int getItemCount() {
        if (seats == null) return 0;
        return seats.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SeatAdapter that = (SeatAdapter) o;
        return carriageIndex == that.carriageIndex;
    }

    @Override
    public int hashCode() {
        // The carriage index itself serves as the hash, which stays consistent with equals.
        return (this.carriageIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_bottom_seat, parent, false);
        return new SeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeatViewHolder seatViewHolder = (SeatViewHolder) holder;
        SeatView seat = seats.get(position);
        boolean seatShow = seat.isSeatShow();
        boolean isSelected = seat.isSelected();


        // When seatShow is true the seat layout is shown and the type label hidden; when false it
        // is the other way round. Both texts come from getSeat.
        seatViewHolder.relative_layout_seat.setVisibility(seatShow ? View.VISIBLE : View.GONE);
        seatViewHolder.text_view_seat_name.setText(seat.getSeat());
        seatViewHolder.text_view_seat_name.setVisibility(View.VISIBLE);
        seatViewHolder.text_view_type.setText(seat.getSeat());
        seatViewHolder.text_view_type.setVisibility(seatShow ? View.GONE : View.VISIBLE);

        // Integer division: 1080 px over 5 seats gives 216 each, while 1080 over 7 gives 154 each
        // and leaves 2 px unused. Binding only happens with at least one seat, so the divisor is
        // never zero.
        seatViewHolder.root_view.getLayoutParams().width = this.screenWidth / seats.size();
        seatViewHolder.root_view.requestLayout();

        seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_seat_select);
        // Selected seats get the select icon and all others the unselect icon.
        if (isSelected) {
            seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_seat_select);
        } else {
            seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_seat_unselect);
        }

        // Applies only when the language code is not exactly "zh" and the cell is not a seat. The
        // label is hidden and a position icon is shown instead. If none of left, center or right
        // is set, the select or unselect icon chosen above stays.
        if (!LanguageData.getLanguageCode(MyApplication.getInstance()).equals("zh") && !seatShow) {
            seatViewHolder.text_view_type.setVisibility(View.GONE);
            seatViewHolder.relative_layout_seat.setVisibility(View.VISIBLE);
            seatViewHolder.text_view_seat_name.setVisibility(View.GONE);
            if (seat.isLeft()) {
                seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_window_left);
            } else if (seat.isCenter()) {
                seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_seat_center);
            } else if (seat.isRight()) {
                seatViewHolder.image_view_seat.setImageResource(R.drawable.ic_train_window_right);
            }
        }
    }
}
