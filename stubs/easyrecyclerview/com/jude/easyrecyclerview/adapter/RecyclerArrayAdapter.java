/*
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude:easyrecyclerview, not served): a list of items
 * shown through BaseViewHolders, with header views, item clicks and a load-more callback at the end of the list.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int HEADER_TYPE = -1000;

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private boolean moreStopped;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /** The view type of the item at this position (headers aside). */
    public int getViewType(int position) {
        return 0;
    }

    public void add(T item) {
        items.add(item);
        moreArrived(1);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        items.addAll(collection);
        moreArrived(collection.size());
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }


    /** The number of items, headers aside. */
    public int getCount() {
        return items.size();
    }

    public void addHeader(ItemView header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The listener is called when the last item shows, until stopMore; items that arrive turn it on again. */
    public void setMore(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        moreStopped = false;
        loadingMore = false;
    }

    public void stopMore() {
        moreStopped = true;
        loadingMore = false;
    }

    public void resumeMore() {
        moreStopped = false;
        loadingMore = false;
    }

    private void moreArrived(int count) {
        loadingMore = false;
        moreStopped = count == 0;
    }

    @Override
    public final int getItemCount() {
        return headers.size() + items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return position < headers.size() ? HEADER_TYPE - position : getViewType(position - headers.size());
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE && HEADER_TYPE - viewType < headers.size()) {
            return new BaseViewHolder(headers.get(HEADER_TYPE - viewType).onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        OnBindViewHolder(holder, position - headers.size());
        // The library shows a loading footer row, and a no-more row after stopMore, and calls the
        // listener when that row is shown; this stub draws no such rows and calls it once the last
        // item is bound, posted to the main thread.
        if (position == getItemCount() - 1 && loadMoreListener != null && !moreStopped && !loadingMore) {
            loadingMore = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }
}
