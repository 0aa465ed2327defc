/*
 * Keeps the description, date and amount TextViews of one history row, looked up once when the
 * holder is built so binding needs no further searches.
 */
package com.ralvarix.omnichat.revamp.wallet.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView historyDesc;
    public TextView historyDate;
    public TextView amount;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        historyDesc = itemView.findViewById(R.id.text_view_history_desc);
        historyDate = itemView.findViewById(R.id.text_view_history_date);
        amount = itemView.findViewById(R.id.text_view_amount);
    }
}
