/*
 * Binds one withdrawal history row in an easyrecyclerview list. It shows the amounts with the
 * merchant's currency, the status as a coloured word, the reference number and the date. The views
 * are looked up with $ during field initialisation, which runs after the super constructor has
 * inflated item_withdrawal_histories.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistory;

public final class WithdrawalHistoryViewHolder extends BaseViewHolder<Object> {

    private TextView payableAmountView = (TextView) $(R.id.payableAmount);
    private TextView statusView = (TextView) $(R.id.status);
    private TextView salesAmountView = (TextView) $(R.id.salesAmount);
    private TextView commissionView = (TextView) $(R.id.commission);
    private TextView referenceNoView = (TextView) $(R.id.referenceNo);
    private TextView dateView = (TextView) $(R.id.date);

    private Merchant merchant;

    public WithdrawalHistoryViewHolder(ViewGroup parent, Merchant merchant) {
        super(parent, R.layout.item_withdrawal_histories);
        this.merchant = merchant;

    }

    /**
     * Takes Object because the base holder is typed that way. The data must be a
     * WithdrawalHistory, or the cast throws before the try block is reached.
     */
    @Override
    public final void setData(Object data) {
        WithdrawalHistory withdrawalHistory = (WithdrawalHistory) data;

        // Any exception while binding, such as a null merchant, is swallowed. The fields after the
        // failing one then keep whatever text the recycled view had before.
        try {
            payableAmountView.setText(withdrawalHistory.getPayableAmount() + " " + merchant.getCurrency());
            // Only the exact status PENDING counts as pending. Any other value, including null, is
            // shown as the lower-cased paid string in colorAccent.
            statusView.setText(itemView.getContext().getResources().getString("PENDING".equals(withdrawalHistory.getStatus()) ? R.string.pending : R.string.paid).toLowerCase());
            statusView.setTextColor(ContextCompat.getColor(itemView.getContext(), "PENDING".equals(withdrawalHistory.getStatus()) ? R.color.color_withdrawal_pending : R.color.colorAccent));
            salesAmountView.setText(withdrawalHistory.getSalesAmount() + " " + merchant.getCurrency());
            // The commission is shown with a minus sign in front, so 5 with currency USD appears
            // as -5 USD.
            commissionView.setText("-" + withdrawalHistory.getCommission() + " " + merchant.getCurrency());
            referenceNoView.setText(withdrawalHistory.getReferenceNumber());
            dateView.setText(withdrawalHistory.getDate());
        } catch (Exception ignored) {
        }

    }
}
