/*
 * Base adapter that owns a public item list and sends each bind to a typed bindItem hook that
 * subclasses override; the item count comes straight from that list.
 */
package com.ralvarix.omnichat.widgets.horizontal_item_touch_helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    /**
     * Public so ReorderCallback can swap and remove entries in place before notifying this
     * adapter.
     */
    public List<T> items = null;
    private Context context;
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    public void bindItem(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
