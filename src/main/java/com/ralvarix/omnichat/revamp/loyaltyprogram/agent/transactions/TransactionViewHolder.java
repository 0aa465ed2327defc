/*
 * Caches the five text views of one transaction row, looked up by id once when the holder is
 * created, so binding code can set name, status, amount, description and date-time without
 * searching the view tree again. An id missing from the row layout leaves its field null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.transactions;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView statusView;
    public TextView amountView;
    public TextView descView;
    public TextView dateTimeView;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.text_view_name);
        statusView = itemView.findViewById(R.id.text_view_status);
        amountView = itemView.findViewById(R.id.text_view_amount);
        descView = itemView.findViewById(R.id.text_view_desc);
        dateTimeView = itemView.findViewById(R.id.text_view_date_time);
    }
}
