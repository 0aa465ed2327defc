/*
 * Wraps a row whose layout contains an inner RecyclerView, found by id in the constructor and kept
 * in a private field.
 */
package com.ralvarix.omnichat.revamp.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvarix.omnichat.R;

public final class NestedRecyclerViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;

    public NestedRecyclerViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
    }
}
