/*
 * Binds Seat items into fixed-width cells that show a class name and how many tickets remain. Each
 * bind sizes the cell to a quarter of the screen width measured once in the constructor, and
 * colors the availability text by which of three forms it takes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.SeatClassViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class SeatClassAdapter extends PagingRecyclerAdapter {

    private Context context;
    private int screenWidth = 0;

    /**
     * Screen width is read once here, so a later change in screen size does not reach cells bound
     * afterwards.
     */
    protected SeatClassAdapter(Context context, ArrayList<Seat> items) {
        this.context = context;

        Point size = AppUtils.getScreenSize(this.context);
        screenWidth = size.x;

        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seat, parent, false);
        return new SeatClassViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SeatClassViewHolder) {
            Seat item = (Seat) items.get(position);

            ((SeatClassViewHolder) holder).text_view_seat_class_title.setVisibility(View.GONE);
            ((SeatClassViewHolder) holder).text_view_seat_class.setVisibility(View.GONE);

            if (item != null) {
                ((SeatClassViewHolder) holder).text_view_seat_class_title.setVisibility(View.VISIBLE);
                ((SeatClassViewHolder) holder).text_view_seat_class.setVisibility(View.VISIBLE);

                ((SeatClassViewHolder) holder).text_view_seat_class_title.setText(item.getName() + ": ");

                // Availability has three forms: text equal to the ticket_not_enough string shows
                // the "have" string in the normal color, a numeric value such as "5" shows "5"
                // followed by the piece unit in red, and anything else is shown as it is in the
                // normal color.
                if (item.getAvailableTickets().equals(context.getString(R.string.ticket_not_enough))) {
                    ((SeatClassViewHolder) holder).text_view_seat_class.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
                    ((SeatClassViewHolder) holder).text_view_seat_class.setText(context.getString(R.string.have));
                } else if(AppUtils.isNumeric(item.getAvailableTickets())) {
                    ((SeatClassViewHolder) holder).text_view_seat_class.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                    ((SeatClassViewHolder) holder).text_view_seat_class.setText(item.getAvailableTickets() + context.getString(R.string.piece));
                }else {
                    ((SeatClassViewHolder) holder).text_view_seat_class.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
                    ((SeatClassViewHolder) holder).text_view_seat_class.setText(item.getAvailableTickets());
                }
            }

            ((SeatClassViewHolder) holder).linear_layout_seat.getLayoutParams().width = screenWidth / 4;
            ((SeatClassViewHolder) holder).linear_layout_seat.requestLayout();
        }
    }

    /**
     * All rows share view type 1, matching the single holder type created above.
     */
    @Override
    public final int getItemViewType(int position){
        return 1;
    }
}
