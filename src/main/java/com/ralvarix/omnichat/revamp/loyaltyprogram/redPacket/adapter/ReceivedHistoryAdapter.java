/*
 * Fills a paging list of received red packets, one item_red_packet row per entry. Progress rows
 * are created by the base adapter, which owns the shared items list and the progress view type.
 * Each row shows the sender, the chat-style time and the amount followed by the crs string. A tag
 * is shown only for packets of type "random".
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
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.ReceivedHistory;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReceivedHistoryAdapter extends PagingRecyclerAdapter {
    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public ReceivedHistoryAdapter(Context context, ArrayList<ReceivedHistory> receivedHistories) {
        this.context = context;
        // Stores the caller's list object itself rather than a copy, so later changes to that list
        // appear once the adapter is notified.
        this.items = receivedHistories;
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
        ReceivedHistory receivedHistory = (ReceivedHistory) items.get(position);

        viewHolder.nameView.setText(receivedHistory.getSentBy());
        viewHolder.dateView.setText(AppDateUtils.formatChatTime(receivedHistory.getCreatedOn()));
        // The "0.00" pattern always gives two decimals: an amount of 3.5 shows as "3.50" with the
        // crs text straight after it.
        viewHolder.amountView.setText(decimalFormat.format(receivedHistory.getAmount()) + context.getString(R.string.crs));

        // Rows are recycled, so both branches must set the tag's visibility. Otherwise a row could
        // keep the tag left over from an earlier "random" packet. The rounded orange background
        // uses a 5dp radius converted to pixels.
        if (receivedHistory.getType().equals("random")) {
            viewHolder.luckView.setVisibility(View.VISIBLE);
            AppUtils.setRoundedBackground(viewHolder.luckView, R.color.color_orange,
                    context, DensityUtils.dpToPx(context, 5));
        } else
            viewHolder.luckView.setVisibility(View.GONE);
    }
}
