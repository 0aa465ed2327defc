package com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.d_2;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.RedeemHistory;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.adapter.RedeemHistoryViewHolder;

public final class RedeemHistoryAdapter extends d_2<RedeemHistory> {

    public RedeemHistoryAdapter(final Context context) {
        super(context);
    }

    /**
     * Every view type gets a RedeemHistoryViewHolder built on the parent.
     */
    @Override
    public final a_2 a(final ViewGroup parent, final int viewType) {
        return new RedeemHistoryViewHolder(parent);
    }
}
