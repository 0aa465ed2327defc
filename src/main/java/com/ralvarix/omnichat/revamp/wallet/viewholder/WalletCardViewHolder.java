/*
 * Keeps a wallet card's title, balance and address TextViews, found once in the constructor so an
 * adapter can bind each card directly.
 */
package com.ralvarix.omnichat.revamp.wallet.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class WalletCardViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView balance;
    public TextView address;

    public WalletCardViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.text_view_wallet_title);
        balance = (TextView) itemView.findViewById(R.id.text_view_wallet_balance);
        address = (TextView) itemView.findViewById(R.id.text_view_wallet_address);
    }
}
