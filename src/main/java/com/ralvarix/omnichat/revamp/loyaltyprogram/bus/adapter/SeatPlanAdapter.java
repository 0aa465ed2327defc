/*
 * Abstract grid adapter for a bus seat plan. Every SeatPlan cell uses one title view holder and is
 * styled by its type and status. The column count comes from a BusSelectSeatsActivity context and
 * sets the seat size, which sets the cell height. update posts a SeatPlanUpdateTask to the main
 * thread; that task swaps seatPlans, redraws, and then calls the subclass's onSeatsChanged.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.AbstractMessageAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusSelectSeatsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.SeatPlan;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder.BusSeatTitleViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public abstract class SeatPlanAdapter extends AbstractMessageAdapter {

    public Context context;
    private BusSelectSeatsActivity activity;
    /**
     * Package-private so that SeatPlanUpdateTask can assign it; the task replaces the list rather
     * than copying into it.
     */
    ArrayList<SeatPlan> seatPlans = new ArrayList<SeatPlan>();

    public int columns;
    private int availableWidth;
    private int seatSize;

    public abstract void onSeatsChanged();

    public SeatPlanAdapter(Context context) {
        this.context = context;

        // With any other context, columns stays 0, and setColumnCount(0) then throws
        // ArithmeticException when it divides by columns * 4.
        if(this.context instanceof BusSelectSeatsActivity){
            activity = (BusSelectSeatsActivity)this.context;
            columns = ((BusSelectSeatsActivity) this.context).columnCount;
        }

        setColumnCount(columns);
    }

    /** The widest column of the trip's decks; the cell sizes follow it. */
    public final void setColumnCount(int columns) {
        this.columns = columns;
        // Fewer than 5 columns leaves a wider margin of 32dp instead of 24dp.
        if(columns < 5){
            availableWidth = AppUtils.getScreenSize(this.context).x - AppUtils.dpToPx(context, 32);
        }else{
            availableWidth = AppUtils.getScreenSize(this.context).x - AppUtils.dpToPx(context, 24);
        }
        // Example: if the screen is 1080px wide and dpToPx(32) gives 96, availableWidth is 984,
        // and 4 columns give 984 / 16 + 2 = 63.
        seatSize = (availableWidth / (columns * 4)) + 2;
    }

    /** Shows these cells, on the main thread; onSeatsChanged follows. */
    public final void update(ArrayList<SeatPlan> plans) {
        // A new main-looper Handler lets this be called from any thread. The cells change only
        // after the posted task runs, not when this returns.
        new Handler(Looper.getMainLooper()).post(new SeatPlanUpdateTask(this, plans));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BusSeatTitleViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_bus_select_seats, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeatPlan seat = seatPlans.get(position);
        if(holder instanceof BusSeatTitleViewHolder){
            BusSeatTitleViewHolder buslSeatTitleHolder = (BusSeatTitleViewHolder)holder;
            // Text colour is reset on every bind because recycled holders keep the colour set by
            // type 2 or status 0.
            buslSeatTitleHolder.seatTitle.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            // This is the default height. With the numbers above it is (984 − 63) / 4 = 230px;
            // type 1 overrides it.
            buslSeatTitleHolder.seatTitle.getLayoutParams().height = (availableWidth - seatSize)/ columns;
            // Type 1 gets the front/back background at a fixed 40dp. Type 2 is plain text. Type 3
            // is an invisible cell that still takes up its grid slot. Any other type is styled by
            // its status.
            switch (seat.getType()){
                case 1:
                    buslSeatTitleHolder.seatTitle.setBackgroundResource(R.drawable.bg_bus_select_seats_front_back);
                    buslSeatTitleHolder.seatTitle.getLayoutParams().height = AppUtils.dpToPx(context, 40);
                    buslSeatTitleHolder.seatTitle.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    buslSeatTitleHolder.seatTitle.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                    buslSeatTitleHolder.seatTitle.setBackground(null);
                    // getSeatNumber must be non-null. "0" hides the label but keeps its space.
                    if(seat.getSeatNumber().equals("0")){
                        buslSeatTitleHolder.seatTitle.setVisibility(View.INVISIBLE);
                    }else{
                        buslSeatTitleHolder.seatTitle.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    buslSeatTitleHolder.seatTitle.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // Status 0 shows available or occupied, and status 3 shows selected or
                    // occupied, both chosen by isAvailability. Any other status only sets
                    // visibility, so the background from the holder's previous binding stays.
                    switch (seat.getStatus()){
                        case 0:
                            buslSeatTitleHolder.seatTitle.setTextColor(ContextCompat.getColor(context, seat.isAvailability() ? R.color.text_primary : android.R.color.white));
                            buslSeatTitleHolder.seatTitle.setBackgroundResource(seat.isAvailability() ? R.drawable.bg_bus_select_seats_available : R.drawable.bg_bus_select_seats_occupied);
                            buslSeatTitleHolder.seatTitle.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            buslSeatTitleHolder.seatTitle.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                            buslSeatTitleHolder.seatTitle.setBackgroundResource(seat.isAvailability() ? R.drawable.bg_bus_select_seats_selected : R.drawable.bg_bus_select_seats_occupied);
                            buslSeatTitleHolder.seatTitle.setVisibility(View.VISIBLE);
                            break;
                        default:
                            buslSeatTitleHolder.seatTitle.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
            buslSeatTitleHolder.seatTitle.setText(seat.getSeatNumber());
        }
    }

    @Override
    public int getItemCount() {
        return seatPlans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same view type, which onCreateViewHolder ignores.
        return 1;
    }
}
