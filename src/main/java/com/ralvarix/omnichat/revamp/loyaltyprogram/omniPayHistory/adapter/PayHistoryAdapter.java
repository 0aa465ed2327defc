/*
 * RecyclerView adapter that draws credit transactions from the paging base class's items and uses
 * that class's progress row as the loading indicator. The constructor stores the caller's list as
 * items, so the activity's initial transactions list is the backing data at first. Only
 * TransactionViewHolder rows are bound: earn transactions get a plus sign and the merchant button
 * color, and all other transactions get a minus sign and the primary color.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.transactions.TransactionViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayHistoryAdapter extends PagingRecyclerAdapter {

	private Context context;
	private DecimalFormat amountFormat = new DecimalFormat("0.00");

	protected PayHistoryAdapter(Context context, ArrayList<OmniCreditTransaction> transactions) {
		this.context = context;
		this.items = transactions;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The loading row at the end of the list comes from the base class and is built by its own
		// helper.
		if (viewType == progressViewType) {
			return createProgressViewHolder(parent);
		}
		return new TransactionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commission, parent, false));
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TransactionViewHolder) {
			final OmniCreditTransaction transaction = (OmniCreditTransaction) items.get(position);
			TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;
			if (transaction != null) {

				if(transaction.isEarnTransaction()) {
					transactionHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
				} else {
					transactionHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
				}

				transactionHolder.nameView.setText(transaction.getCompanyName());
				transactionHolder.descView.setText(transaction.getTitle());

				String sign = transaction.isEarnTransaction() ? "+" : "-";
				// For example, an earn of 5 shows as +5.00 followed by the credits suffix string.
				String amount = sign + amountFormat.format(transaction.getAmount()) + context.getString(R.string.crs_history);
				transactionHolder.amountView.setText(amount);
				transactionHolder.dateTimeView.setText(transaction.getDateInString());
			}
		}
	}
}
