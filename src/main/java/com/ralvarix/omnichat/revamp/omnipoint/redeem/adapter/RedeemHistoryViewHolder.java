/*
 * Binds one redeem-history record to a list row. The constructor inflates the row layout and looks
 * up its views, and setData fills them each time the list binds an item. It shows the cost as a
 * negative point amount and the timestamp as a localized date.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistory;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Date;

public final class RedeemHistoryViewHolder extends BaseViewHolder {
	
	private TextView amountText;
	/**
	 * This field initializer runs after the super constructor has inflated the row, so the lookup
	 * can find the card view.
	 */
	private CardView cardView = ((CardView) $(R.id.card_view));
	private RelativeLayout dateTimeLayout;
	private TextView nameText;
	private TextView timeText;

	public RedeemHistoryViewHolder(ViewGroup parent) {
		super(parent, R.layout.item_omnipoint_history);

		nameText = ((TextView) $(R.id.txtName));
		amountText = ((TextView) $(R.id.txtAmt));
		timeText = ((TextView) $(R.id.txtTime));
		dateTimeLayout = ((RelativeLayout) $(R.id.rlDateTime));
	}

	@Override
	public final void setData(Object data) {
		// The bound item must be a RedeemHistory; any other type fails with a ClassCastException.
		RedeemHistory history = (RedeemHistory) data;
		dateTimeLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.primary));
		AppUtils.setRoundedBackground(amountText, R.color.primary, itemView.getContext(), 50);
		nameText.setText(history.getName());
		String costToDisplay = String.valueOf(history.getCost());
		// A cost of 150 becomes "-150" followed by the points suffix. A cost that already contains
		// a minus sign, such as -150, is shown as "-150" with no suffix.
		if (!costToDisplay.contains("-")) {
			StringBuilder sb = new StringBuilder("-");
			sb.append(costToDisplay);
			sb.append(itemView.getContext().getString(R.string.pts));
			costToDisplay = sb.toString();
		}
		StringBuilder sb2 = new StringBuilder();
		sb2.append(costToDisplay);
		amountText.setText(sb2.toString());
		// The timestamp is wrapped in a Date and formatted with the third pattern in dateFormats,
		// after the localized "date" label.
		timeText.setText(itemView.getContext().getString(R.string.date) + ": " + LocalizedDateUtils.formatLocalized(new Date(history.getTimestamp()), LocalizedDateUtils.dateFormats[2]));
	}
}
