/*
 * Holds the views of one amount cell in the top-up grid: the text that shows the amount and its
 * surrounding layout, each found by id once when the holder is created.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/**
 * View holder for a top-up amount item.
 */

public final class AmountViewHolder extends RecyclerView.ViewHolder {
    public TextView amountTextView;
    public LinearLayout linearLayout;

    public AmountViewHolder(View itemView) {
        super(itemView);

        amountTextView = (TextView) itemView.findViewById(R.id.text_view_amount);
        linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);

    }

}
