/*
 * Shows MerchantTransactionHistory items through EasyRecyclerView's RecyclerArrayAdapter. Every
 * view type gets a new MerchantHistoryViewHolder built from the parent alone, so the row layout
 * and binding live outside this adapter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter2.MerchantHistoryViewHolder;

public final class MerchantTransactionHistoryAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<MerchantTransactionHistory> {

    public MerchantTransactionHistoryAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MerchantHistoryViewHolder(parent);
    }
}
