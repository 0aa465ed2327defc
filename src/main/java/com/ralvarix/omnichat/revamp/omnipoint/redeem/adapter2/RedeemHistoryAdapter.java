/*
 * Lists redeem history entries through the EasyRecyclerView array adapter, which holds the data;
 * this subclass only creates a RedeemHistoryViewHolder for each row, whatever the view type.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistory;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter.RedeemHistoryViewHolder;

public final class RedeemHistoryAdapter extends RecyclerArrayAdapter<RedeemHistory> {

    public RedeemHistoryAdapter(final Context context) {
        super(context);
    }

    @Override
    public final BaseViewHolder OnCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new RedeemHistoryViewHolder(parent);
    }
}
