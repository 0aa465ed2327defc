/*
 * Binds the rows of the history list, treating position 0 as a balance header and every other
 * position as a transaction. getViewType picks the type, OnCreateViewHolder passes it into each
 * holder, and the holder keeps it for its lifetime. setData therefore switches the shared item
 * layout between header and transaction form by that stored type rather than by the data.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Date;

public final class TransactionHistoryAdapter extends RecyclerArrayAdapter<OmniCreditTransaction> {
    Context context;

    public TransactionHistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType given here is the value getViewType returned for the row.
        return new TransactionViewHolder(viewGroup, viewType);
    }

    private int headerViewType = 0;
    private int itemViewType = 1;

    final class TransactionViewHolder extends BaseViewHolder<OmniCreditTransaction> {
        private RelativeLayout tempLayout;
        private CardView cardView;
        private TextView titleText;
        private TextView amountText;
        private TextView timeText;
        private ImageView tagImage;


        private TextView balanceText;
        private ImageView headerBgImage;

        private int viewType = itemViewType;

        /**
         * Both row kinds inflate the same layout and look up every view, so either form is shown
         * by toggling visibility.
         */
        TransactionViewHolder(ViewGroup parent, int viewType) {
            super(parent, R.layout.item_omnicoin_history);
            this.viewType = viewType;

            this.tempLayout = this.$(R.id.temp);
            this.cardView = this.$(R.id.card_view);
            this.titleText = this.$(R.id.txtName);
            this.amountText = this.$(R.id.txtAmt);
            this.timeText = this.$(R.id.txtTime);
            this.tagImage = this.$(R.id.ivLeftTag);

            this.balanceText = this.$(R.id.txtTotalBalance);
            this.headerBgImage = this.$(R.id.headerBg);
        }

        @Override
        public final void setData(OmniCreditTransaction o) {
            OmniCreditTransaction data = (OmniCreditTransaction) o;

            // The header row's data object is built from the balance alone, so it shows no
            // transaction card.
            if (viewType == headerViewType) {
                tempLayout.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);

                balanceText.setText("" + data.getBalance());

                // Negative 80 dp margins on the left, top and right let the background image
                // extend past the header's edges; the bottom margin stays 0.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerBgImage.getLayoutParams();
                layoutParams.setMargins(AppUtils.dpToPx(context, -80),
                        AppUtils.dpToPx(context, -80),
                        AppUtils.dpToPx(context, -80),
                        0);
                headerBgImage.setLayoutParams(layoutParams);
            } else {
                tempLayout.setVisibility(View.GONE);
            }

            // Earn rows use one color for the tag and the amount pill, and every other row uses
            // colorPrimary; this also runs for the header, whose card is hidden.
            if (data.isEarnTransaction()) {
                tagImage.setBackgroundResource(R.color.btn_omnimerchant_color_normal);
                AppUtils.setRoundedBackground(amountText, R.color.btn_omnimerchant_color_normal, itemView.getContext(), 60);

            } else {
                tagImage.setBackgroundResource(R.color.colorPrimary);
                AppUtils.setRoundedBackground(amountText, R.color.colorPrimary, itemView.getContext(), 60);
            }

            titleText.setText(data.getTitle());
            // Example: an earn transaction of 50 shows "+50", and any other transaction of 50
            // shows "-50".
            String amount = data.isEarnTransaction() ? "+" : "-";
            amount += data.getAmount();
            amountText.setText(amount);

            // Uses the format at index 13 of the shared date format table.
            timeText.setText(LocalizedDateUtils.formatLocalized(new Date(data.getTimestamp()), LocalizedDateUtils.dateFormats[13]));
        }
    }

    @Override
    public final int getViewType(int position) {
        // The first row is the balance header.
        if (position == 0) {
            return headerViewType;
        }
        return itemViewType;
    }
}
