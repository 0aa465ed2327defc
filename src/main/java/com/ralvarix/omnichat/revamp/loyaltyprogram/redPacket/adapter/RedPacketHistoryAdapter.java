/*
 * Shows a fixed, non-paging list of red packet claims using the same item_red_packet row layout.
 * Each row shows the claimer's name, the credit received to two decimals, the claim time, a
 * luckiest-draw marker and a currency label. The data is held in one list that the constructor
 * takes from the caller. updateList later clears and refills that same list in place, then redraws
 * every row.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.viewholder.HistoryViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.History;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class RedPacketHistoryAdapter extends RecyclerView.Adapter {
    List<History> histories = new ArrayList<>();
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Context context;

    /**
     * The caller's list is kept by reference, so updateList clears and refills that same object,
     * and the caller sees the change.
     */
    public RedPacketHistoryAdapter(Context context, List<History> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return histories == null ? 0 : histories.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_red_packet, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        History history = histories.get(position);

        if (history != null) {
            // A null or empty user name shows as blank text instead of "null".
            viewHolder.nameView.setText(!TextUtils.isEmpty(history.getUserName()) ?
                    history.getUserName() : "");
            viewHolder.amountView.setText(decimalFormat.format(history.getReceivedCredit()) + context.getString(R.string.crs));
            viewHolder.dateView.setText(AppDateUtils.formatChatTime(history.getReceivedOn()));

            // The marker appears only when the flag equals exactly 1. Any other value hides it,
            // which also resets recycled rows.
            viewHolder.luckiestDrawView.setVisibility(history.getIsLuckies() == 1 ? View.VISIBLE : View.GONE);

            viewHolder.currencyView.setVisibility(View.VISIBLE);
            // The currency code is put into the in_currency_param format string. The view is made
            // visible every time, because the shared row layout may hide it.
            viewHolder.currencyView.setText(String.format(context.getString(R.string.in_currency_param), history.getCurrency()));
        }
    }

    /**
     * The new Handler is tied to the Looper of the calling thread, so that thread must have one.
     * The swap and notify run later on that thread, not during this call.
     */
    public final void updateList(final List<History> newHistories) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (histories.size() > 0) {
                    histories.size();
                    histories.clear();
                }

                // A null new list leaves the adapter empty after the clear above.
                if (newHistories != null) {
                    histories.addAll(newHistories);
                }

                // A full refresh, because the whole list may have changed length and content.
                notifyDataSetChanged();
            }
        });
    }
}
