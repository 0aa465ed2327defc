/*
 * Binds one points-history entry to a list card showing its title, signed amount and date. The
 * view fields are looked up with $ in their initializers, which run after the superclass
 * constructor has received the row layout. setData picks the colors and the sign prefix from the
 * entry's type.
 */
package com.ralvarix.omnichat.omniwallet.historyholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.omniwallet.history.model.History;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;

public final class HistoryViewHolder extends BaseViewHolder {
    public CardView cardView = (CardView) $(R.id.card_view);
    private TextView nameView = (TextView) $(R.id.txtName);
    private TextView amountView = (TextView) $(R.id.txtAmt);
    private TextView timeView = (TextView) $(R.id.txtTime);
    private RelativeLayout dateTimeLayout = (RelativeLayout) $(R.id.rlDateTime);

    public HistoryViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_omnipoint_history);
    }

    @Override
    public final void setData(Object data) {
        String pointChange;
        History history = (History) data;
        // Type 1 counts as a credit and gets a "+" prefix and the accent color; any other type
        // gets no prefix and the primary color. For example, type 1 with amount 20 shows "+20"
        // followed by the pts string.
        if (history.getType().intValue() == 1) {
            pointChange = "+";
            this.dateTimeLayout.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.accent));
            AppUtils.setRoundedBackground(this.amountView, R.color.accent, this.itemView.getContext(), 50);
        } else {
            pointChange = "";
            this.dateTimeLayout.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.primary));
            AppUtils.setRoundedBackground(this.amountView, R.color.primary, this.itemView.getContext(), 50);
        }
        this.nameView.setText(history.getTitle());
        this.amountView.setText(pointChange + history.getAmount() + this.itemView.getContext().getString(R.string.pts));
        // The timestamp is formatted as d/M/yyyy without zero padding, so day 5 of month 3 shows
        // as "5/3/" followed by the year.
        this.timeView.setText(this.itemView.getContext().getString(R.string.date) + ": " + AppDateUtils.formatDateInZone("d/M/yyyy", AppDateUtils.defaultZone, AppDateUtils.defaultZone, history.getTimestamp().longValue()));
    }
}
