/*
 * Stand-in for the header/footer RecyclerView adapter that the app names as com.f.a.a_2 (obfuscated) and
 * com.headerfooter.adapter (renamed; no public library with these names, Karumi's HeaderRecyclerViewAdapter is the
 * closest): a list of items T with room for a header row (data H) and a footer row (data F), shown only when that
 * data is set; the app sets none, so it shows the items.
 */
package com.headerfooter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = -2;
    private static final int TYPE_FOOTER = -3;
    private List<T> items = new ArrayList<>();
    private H header;
    private F footer;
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

    /** The item at position among the items (headers aside). */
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

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position - headerCount() < items.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        }
        return viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int itemPosition = position - headerCount();
        if (itemPosition >= 0 && itemPosition < items.size()) {
            onBindItemViewHolder(holder, itemPosition);
        }
    }
}
