/*
 * Binds OmniPointTransaction items to the history list through the EasyRecyclerView array adapter,
 * which keeps the items and calls OnCreateViewHolder to make each row.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.history.model.OmniPointTransaction;
import com.ralvarix.omnichat.revamp.omnipoint.history.viewholder.OmniPointTransactionViewHolder;

public final class OmniPointTransactionAdapter extends RecyclerArrayAdapter<OmniPointTransaction> {
    public OmniPointTransactionAdapter(Context context) {
        super(context);
    }

    @Override
    public final BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int i) {
        return new OmniPointTransactionViewHolder(viewGroup);
    }
}
