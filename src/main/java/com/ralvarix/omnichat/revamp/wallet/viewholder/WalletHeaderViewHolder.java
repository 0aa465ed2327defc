/*
 * Keeps the header views of a wallet screen: current balance, number, the wallet address and its
 * layout, and the currency rate. Each is found once by id. A view of a different type under one of
 * these ids makes its cast throw ClassCastException.
 */
package com.ralvarix.omnichat.revamp.wallet.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class WalletHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView currentBalance;
    public TextView number;
    public LinearLayout walletAddressLayout;
    public TextView walletAddress;
    public TextView currencyRate;

    public WalletHeaderViewHolder(View itemView) {
        super(itemView);
        currentBalance = (TextView) itemView.findViewById(R.id.text_view_current_balance);
        number = (TextView) itemView.findViewById(R.id.text_view_number);
        walletAddressLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_wallet_address);
        walletAddress = (TextView) itemView.findViewById(R.id.text_view_wallet_address);
        currencyRate = (TextView) itemView.findViewById(R.id.currency_rate);
    }
}
