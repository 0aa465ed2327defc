/*
 * Paged booking-history list. In the inherited items list, each Ticket is one row and a null entry
 * stands for the loading row. getItemViewType maps a null entry to progressViewType, and
 * onCreateViewHolder then builds it with createProgressViewHolder. A ticket row shows the company,
 * the route, the departure date, the fare and a success or failed label.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.Ticket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder.BusTicketViewHolder;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Date;

public class TicketHistoryAdapter extends PagingRecyclerAdapter {

    private Context context;

    public TicketHistoryAdapter(Context context, ArrayList<Ticket> items) {
        this.context = context;
        // Assigns the inherited items field, which paging appends to and whose null entries mark
        // the loading row.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == progressViewType){
            return createProgressViewHolder(viewGroup);
        }else {
            return new BusTicketViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bus_booking_history, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  BusTicketViewHolder){
    		BusTicketViewHolder busHolder = (BusTicketViewHolder) holder;
            Ticket ticket = (Ticket) items.get(position);
    		ImageUtils.loadImageWithFallback(context, ticket.getBusCompanyLogo(), busHolder.companyImage, true, R.drawable.ic_bus_green);
        	busHolder.companyName.setText(ticket.getBusCompanyName());
        	busHolder.from.setText(ticket.getFromPlaceName());
            busHolder.fromDesc.setText("-" + " " + ticket.getFromSubPlaceName());
        	busHolder.to.setText(ticket.getToPlaceName());
            busHolder.toDesc.setText("-" + " " + ticket.getToSubPlaceName());
        	// The timestamp is in seconds. Casting to long before multiplying by 1000 avoids int
        	// overflow, since about two billion seconds times 1000 is far beyond the int range.
        	busHolder.date.setText(LocalizedDateUtils.formatLocalized(new Date(((long)ticket.getDepartDateTimestamp()) * 1000), LocalizedDateUtils.dateFormats[1]));
        	// An empty currency falls back to the localized myr string. The fare is formatted to
        	// two decimals in the default locale, so 12.5 shows as "12.50".
        	busHolder.price.setText((TextUtils.isEmpty(ticket.getTicketCurrency()) ? context.getString(R.string.myr) : ticket.getTicketCurrency()) + " " + String.format("%.2f", ticket.getTotalFare()));
        	// The raw status set here is always replaced by the branch below.
        	busHolder.status.setText(ticket.getStatus());

        	// The match is exact and case-sensitive: only "Success" shows as success, and
        	// "success" or any other value shows as failed. A null status throws here.
        	if(ticket.getStatus().equals("Success")){
                busHolder.status.setText(R.string.success);
        		busHolder.status.setTextColor(ContextCompat.getColor(context, R.color.color_hot_pressed));
        	}else{
                busHolder.status.setText(R.string.failed);
        		busHolder.status.setTextColor(ContextCompat.getColor(context, R.color.voucher_expired));
        	}
    	}
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the progress row; every other entry uses itemViewType.
        if(items.get(position) == null){
            return progressViewType;
        }else{
            return itemViewType;
        }
    }
}
