/*
 * Caches the views of one spin history row: a date, a relative date, a description and the
 * enclosing card. They are found by id in the row layout at construction, so an adapter can fill
 * them without repeated lookups.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class SpinHistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView dateView;
    public TextView relativeDateView;
    public TextView descView;
    public CardView cardView;

    public SpinHistoryViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.text_view_date);
        relativeDateView = itemView.findViewById(R.id.text_view_relative_date);
        descView = itemView.findViewById(R.id.text_view_desc);
        cardView = itemView.findViewById(R.id.card_view_spin_history);
    }
}
