/*
 * Binds one merchant transaction history record into a list row inflated from
 * item_merchant_history_data. The constructor finds the three TextViews once, and setData fills
 * them on each bind with the sender uid, a localized date and a rounded amount badge. Any
 * exception while binding is caught and ignored, so the fields after the failing step keep
 * whatever they held before.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.adapter2;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Date;

public final class MerchantHistoryViewHolder extends BaseViewHolder {

    public TextView historyDesc;
    public TextView historyDate;
    public TextView amount;

    public MerchantHistoryViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_merchant_history_data);

        historyDesc = (TextView) itemView.findViewById(R.id.text_view_history_desc);
        historyDate = (TextView) itemView.findViewById(R.id.text_view_history_date);
        amount = (TextView) itemView.findViewById(R.id.text_view_amount);
    }


    @Override
    public void setData(Object data) {
        final MerchantTransactionHistory merchantTransactionHistory = (MerchantTransactionHistory) data;

        try {
            String fromUid = merchantTransactionHistory.getFrom();
            // TextUtils.isEmpty is true for both null and "", and either case shows the
            // payment_from_empty string instead of a blank description.
            historyDesc.setText(TextUtils.isEmpty(fromUid) ?
                    itemView.getContext().getString(R.string.payment_from_empty) : fromUid);

            // Date treats the updatedAt value as milliseconds since the epoch.
            final Date date = new Date(merchantTransactionHistory.getUpdatedAt());
            String formatted = LocalizedDateUtils.formatLocalized(date, LocalizedDateUtils.dateFormats[8]);
            historyDate.setText(itemView.getContext().getString(R.string.date) +" : "+ formatted);

            AppUtils.setRoundedBackground(amount, R.color.btn_omnimerchant_color_normal,
                    itemView.getContext(), 50);
            amount.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
            // For an amount of 25 the text is "+ 25" followed directly by the crs string, with no
            // space between them.
            amount.setText("+ "+merchantTransactionHistory.getAmount() +
                    itemView.getContext().getString(R.string.crs));
        }catch (Exception e){}
    }
}
