/*
 * Fills one history row from an OmniPointTransaction with its title, a signed amount followed by
 * the points suffix, and its date, using color to tell earn rows from spend rows. The constructor
 * inflates the row layout and looks up its views once, and setData rebinds them for each item
 * shown.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransaction;
import com.ralvarix.omnichat.utils.AppUtils;

public final class OmniPointTransactionViewHolder extends BaseViewHolder {
    private CardView cardView;
    private RelativeLayout dateTimeLayout;
    private TextView nameText;
    private TextView amountText;
    private TextView timeText;

    @Override
    public final void setData(Object data) {
        // The cast relies on the adapter holding only OmniPointTransaction items, as
        // OmniPointTransactionAdapter declares.
        OmniPointTransaction omniPointTransaction = (OmniPointTransaction) data;
        // Earn rows use the accent color for the date strip and the amount badge, and all other
        // rows use the primary color. Both branches set both colors on every bind because
        // RecyclerView reuses holders across rows.
        if (omniPointTransaction.isEarnTransaction()) {
            this.dateTimeLayout.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.accent));
            AppUtils.setRoundedBackground(this.amountText, R.color.accent, this.itemView.getContext(), 50);
        } else {
            this.dateTimeLayout.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.primary));
            AppUtils.setRoundedBackground(this.amountText, R.color.primary, this.itemView.getContext(), 50);
        }
        this.nameText.setText(omniPointTransaction.getTitle());
        // Earned amounts get "+" and all others "-", so an earned amount of 150 reads "+150"
        // followed by the pts string.
        String sign = omniPointTransaction.isEarnTransaction() ? "+" : "-";
        this.amountText.setText(sign + String.valueOf(omniPointTransaction.getAmount()) + this.itemView.getContext().getString(R.string.pts));
        this.timeText.setText(this.itemView.getContext().getString(R.string.date) + ": " + omniPointTransaction.getDateInString());
    }

    public OmniPointTransactionViewHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_omnipoint_history);
        this.cardView = (CardView) $(R.id.card_view);
        this.nameText = (TextView) $(R.id.txtName);
        this.amountText = (TextView) $(R.id.txtAmt);
        this.timeText = (TextView) $(R.id.txtTime);
        this.dateTimeLayout = (RelativeLayout) $(R.id.rlDateTime);
    }
}
