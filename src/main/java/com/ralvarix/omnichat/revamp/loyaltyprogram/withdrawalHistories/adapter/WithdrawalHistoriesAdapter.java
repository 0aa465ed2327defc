/*
 * Supplies the withdrawal-history list with a single row type: every row gets a
 * WithdrawalHistoryViewHolder built with the merchant given at construction, and viewType is
 * ignored.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.viewholder.WithdrawalHistoryViewHolder;

public final class WithdrawalHistoriesAdapter extends RecyclerArrayAdapter<WithdrawalHistory> {
    /**
     * Passed unchanged to each new view holder for as long as the adapter lives.
     */
    private Merchant merchant;

    public WithdrawalHistoriesAdapter(Context context, Merchant merchant) {
        super(context);
        this.merchant = merchant;
    }

    @Override
    public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawalHistoryViewHolder(parent, merchant);
    }
}
