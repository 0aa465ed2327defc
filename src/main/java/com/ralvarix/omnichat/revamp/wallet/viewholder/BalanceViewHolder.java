/*
 * Keeps the balance TextView of an inflated row so an adapter can bind it without searching the
 * view again.
 */
package com.ralvarix.omnichat.revamp.wallet.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class BalanceViewHolder extends RecyclerView.ViewHolder {

    public TextView balance;

    public BalanceViewHolder(View itemView) {
        super(itemView);
        balance = (TextView) itemView.findViewById(R.id.text_view_balance);
    }
}
