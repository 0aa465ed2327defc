/*
 * Binds commission transactions into a paging recycler list. onCreateViewHolder returns the
 * inherited progress holder for progressViewType and a TransactionViewHolder otherwise, and
 * onBindViewHolder fills only TransactionViewHolder rows. Type 1 rows show as agent commission
 * with a "+" sign. Type 2 rows show as withdrawals with a "-" sign and a status label coloured by
 * withdraw status. Every row shows its amount with two decimals and the currency code, plus a
 * localized date.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.CommissionTransaction;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.transactions.TransactionViewHolder;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommissionAdapter extends PagingRecyclerAdapter {

    private Context context;
    /**
     * The pattern always gives two decimals and at least one integer digit, without grouping: 5
     * becomes "5.00" and 1234.5 becomes "1234.50".
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");

    private String currencyCode;


    /**
     * The list goes into the inherited items field, and onBindViewHolder casts each entry back to
     * CommissionTransaction.
     */
    protected CommissionAdapter(Context context, ArrayList<CommissionTransaction> transactions, String currencyCode) {
        this.context = context;
        this.items = transactions;
        this.currencyCode = currencyCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        } else {
            return new TransactionViewHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_commission, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransactionViewHolder) {
            // The position indexes items directly, so each item at a transaction-row position must
            // be a CommissionTransaction.
            CommissionTransaction transaction = (CommissionTransaction) items.get(position);
            TransactionViewHolder viewHolder = (TransactionViewHolder) holder;

            if (transaction != null) {
                viewHolder.descView.setText(transaction.getTitle());
                // Types other than 1 and 2 get no sign and no name or status changes here.
                String prefix = "";
                if (transaction.getType() == 1) {
                    viewHolder.nameView.setText(context.getString(R.string.agent_commission));
                    // Commission rows hide the status label, which withdrawal rows may show.
                    viewHolder.statusView.setVisibility(View.GONE);
                    prefix = "+";
                    viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
                } else if (transaction.getType() == 2) {
                    viewHolder.nameView.setText(context.getString(R.string.withdraw));
                    prefix = "-";
                    // Status matching ignores case, so "PENDING" and "pending" both select the
                    // pending label. The label and the amount share one colour.
                    if(transaction.getWithdrawStatus().equalsIgnoreCase("pending")){
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(context.getString(R.string.withdraw_pending));
                        viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_withdrawal_pending));
                        viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.color_withdrawal_pending));
                    }
                    else if(transaction.getWithdrawStatus().equalsIgnoreCase("success")){
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(context.getString(R.string.withdraw_approval));
                        viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    }
                    else if(transaction.getWithdrawStatus().equalsIgnoreCase("failed")){
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setText(context.getString(R.string.withdraw_failed));
                        viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_withdrawal_failed));
                        viewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.color_withdrawal_failed));
                    }

                }
                // Example: a type 2 row with amount 12.5 and currency code "CNY" shows "-12.50
                // CNY".
                viewHolder.amountView.setText(prefix + amountFormat.format(transaction.getAmount()) + " " + currencyCode);
                // The timestamp goes straight into the Date constructor, so it is read as
                // milliseconds since the epoch and formatted with entry 10 of
                // LocalizedDateUtils.dateFormats.
                String timeString = LocalizedDateUtils.formatLocalized(new Date(transaction.getTimestamp()), LocalizedDateUtils.dateFormats[10]);
                viewHolder.dateTimeView.setText(timeString);
            }
        }
    }
}
