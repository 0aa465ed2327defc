/*
 * Stand-in for the header/footer RecyclerView adapter that the app names as com.f.a.a_2 (obfuscated) and
 * com.headerfooter.adapter (renamed; no public library with these names, Karumi's HeaderRecyclerViewAdapter is the
 * closest): a list of items T. The header (data H) and footer (data F) rows that the library can add are never
 * given data by the app, so none is shown; their view holder factories are declared for the adapters that have them.
 */
package com.headerfooter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {
    private List<T> items = new ArrayList<>();
    /** The text for an empty list, which the app clears once items arrive; this stand-in draws no empty row. */
    public String emptyMessage;

    public abstract VH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateFooterViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /** The items to show; the list is kept, so items added to it later show after notifyMoreLoaded. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Items were added to the list given to setItems. */
    public void notifyMoreLoaded() {
        notifyDataSetChanged();
    }

    /** No more items will come. */
    public void stopLoadingMore() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }
}
