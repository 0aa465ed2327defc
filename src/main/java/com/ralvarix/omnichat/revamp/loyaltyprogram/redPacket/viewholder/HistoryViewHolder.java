/*
 * Holds the seven text views of one red packet history row. Each is looked up once when the row
 * view is created, so filling a row later does not search the view tree again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView dateView;
    public TextView amountView;
    public TextView luckiestDrawView;
    public TextView luckView;
    public TextView countView;
    public TextView currencyView;

    public HistoryViewHolder(View itemView) {
        super(itemView);

        // Each lookup expects the row layout to contain the id, since findViewById returns null
        // when it is missing.
        nameView = itemView.findViewById(R.id.text_view_name);
        dateView = itemView.findViewById(R.id.text_view_date);
        amountView = itemView.findViewById(R.id.text_view_amount);
        luckiestDrawView = itemView.findViewById(R.id.text_view_luckiest_draw);
        luckView = itemView.findViewById(R.id.text_view_luck);
        countView = itemView.findViewById(R.id.text_view_count);
        currencyView = itemView.findViewById(R.id.text_view_currency);
    }
}
