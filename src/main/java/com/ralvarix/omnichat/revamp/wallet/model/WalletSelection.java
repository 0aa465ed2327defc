/*
 * Describes one entry of the wallet screen's selection list, either a fixed action with an icon
 * and label or a wrapped Balance. initWalletSelection builds the action entries, while balance
 * entries come from the public constructor with isBalance set by the caller.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import android.content.Context;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public class WalletSelection {
    public boolean isBalance = false;

    public int selectionIcon;
    public String selectionName;

    public Balance balance = null;

    /**
     * Private, so action entries can only come from initWalletSelection; for them isBalance stays
     * false and balance null.
     */
    private WalletSelection(int selectionIcon, String selectionName) {
        this.selectionIcon = selectionIcon;
        this.selectionName = selectionName;
    }

    /**
     * Balance entries leave selectionIcon at 0 and selectionName null.
     */
    public WalletSelection(boolean isBalance, Balance balance) {
        this.isBalance = isBalance;
        this.balance = balance;
    }

    /**
     * Returns four action entries in a fixed order: transfer, transfer to friends, transaction
     * history, update wallet address, with labels resolved from the given context's string
     * resources.
     */
    public static ArrayList<WalletSelection> initWalletSelection(Context context) {
        ArrayList<WalletSelection> items = new ArrayList<>();

        WalletSelection item1 = new WalletSelection(R.drawable.ic_wallet_transfer, context.getString(R.string.online_transfer));
        items.add(item1);

        WalletSelection item2 = new WalletSelection(R.drawable.ic_wallet_transfer_friends, context.getString(R.string.online_transfer_to_friends));
        items.add(item2);

        WalletSelection item3 = new WalletSelection(R.drawable.ic_wallet_history, context.getString(R.string.omnipoint_transaction_history));
        items.add(item3);

        WalletSelection item4 = new WalletSelection(R.drawable.ic_wallet_update_address, context.getString(R.string.update_wallet_address));
        items.add(item4);

        return items;
    }
}
