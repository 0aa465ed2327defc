/*
 * Backs the wallet history list with History entries, one HistoryViewHolder card per row. Binding
 * lets the library fill the card, then sets its bottom margin by position so the last row gets the
 * larger spacing.
 */
package com.ralvarix.omnichat.omniwallet.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.omniwallet.historyholder.HistoryViewHolder;
import com.ralvarix.omnichat.omniwallet.history.model.History;

public final class HistoryAdapter extends RecyclerArrayAdapter<History> {

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(parent);
    }

    @Override
    public final void OnBindViewHolder(com.jude.easyrecyclerview.adapter.BaseViewHolder holder, final int position) {
        super.OnBindViewHolder(holder, position);
        // Both branches set the margin because holders are recycled: a holder that was last and is
        // reused mid-list must drop back to the 4dp margin. getDimensionPixelSize rounds, while
        // the (int) cast of getDimension truncates.
        if (position == getCount() - 1) {
            ViewGroup.LayoutParams params = ((HistoryViewHolder) holder).cardView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                final int bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_bottom);
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            }
        } else {
            ViewGroup.LayoutParams params = ((HistoryViewHolder) holder).cardView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                final int bottomMargin = (int) getContext().getResources().getDimension(R.dimen.margin_bottom_4dp);
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            }
        }
    }
}
