/*
 * Fills a paging list of red packets the user sent, using the shared item_red_packet row and
 * HistoryViewHolder. Progress rows come from the base adapter's progress view type. In each row
 * the name slot shows the packet's kind instead of a person, and the count slot shows how many of
 * the packets have been opened.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.viewholder.HistoryViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.SentHistory;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SentHistoryAdapter extends PagingRecyclerAdapter {
    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public SentHistoryAdapter(Context context, ArrayList<SentHistory> sentHistories) {
        this.context = context;
        this.items = sentHistories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType)
            return createProgressViewHolder(parent);
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_red_packet, parent, false)); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        SentHistory sentHistory = (SentHistory) items.get(position);

        // A type of "random" shows the random label, and any other type shows the identical label.
        viewHolder.nameView.setText(sentHistory.getType().equals("random") ?
                context.getString(R.string.random) : context.getString(R.string.identical));
        viewHolder.dateView.setText(AppDateUtils.formatChatTime(sentHistory.getCreatedOn()));
        // Formatted to two decimals with the crs text appended: an amount of 12 becomes "12.00"
        // followed by that text.
        viewHolder.amountView.setText(decimalFormat.format(sentHistory.getAmount()) + context.getString(R.string.crs));
        // The count view is turned on here because the shared row layout is also used by adapters
        // that leave it hidden. For example, 3 opened out of 10 shows "3/10".
        viewHolder.countView.setVisibility(View.VISIBLE);
        viewHolder.countView.setText(sentHistory.getTotalOpened()+"/"+sentHistory.getQuantity());
    }
}
