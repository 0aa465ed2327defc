/*
 * Abstract RecyclerView adapter that keeps its rows in a raw list where a null element marks a
 * loading row, and that drives endless paging. Attaching installs a scroll listener whose loadMore
 * sets the listener's isLoading flag and calls loadMoreListener.onLoadMore. The caller then uses
 * addItem to show the loading row and appendItems to replace it with the next page. Every change
 * to the list is posted to the main looper, so changes run in the order they were posted and only
 * after the current call returns. Subclasses still supply onCreateViewHolder and onBindViewHolder.
 */
package com.ralvarix.omnichat.revamp.apiBase.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.EndlessNestedScrollListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.EndlessRecyclerScrollListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.apiBase.holder.ProfileViewHolder;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public abstract class PagingRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Rows shown by the adapter; a null element is a loading row, not missing data.
     */
    public ArrayList items = new ArrayList();
    /**
     * getItemViewType returns this for null elements and itemViewType for all others; subclasses
     * match these codes in onCreateViewHolder.
     */
    public int progressViewType = 0;
    public int itemViewType = 1;
    public LoadMoreListener loadMoreListener;
    /**
     * Inflates item_progress without attaching it to the parent, for use when the view type is
     * progressViewType.
     */
    public static RecyclerView.ViewHolder createProgressViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
        return new ProfileViewHolder(view);
    }

    public EndlessRecyclerScrollListener recyclerScrollListener;
    public EndlessNestedScrollListener nestedScrollListener;

    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;

    /**
     * Does nothing unless the layout manager is a WrapContentLinearLayoutManager. In that case no
     * listener is installed, loadMoreListener is never called, and recyclerView stays null, so
     * removeLoadingItem then returns early.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        if(!(recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager)) {
            return;
        }

        this.recyclerView = recyclerView;
        WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
        recyclerScrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                isLoading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        };
        this.recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    /**
     * Needs the same layout manager on the inner RecyclerView, but the listener goes on the
     * NestedScrollView; setOnScrollChangeListener replaces any scroll-change listener already set
     * there.
     */
    public final void attachToNestedScrollView(RecyclerView recyclerView, NestedScrollView nestedScrollView) {
        if(!(recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager)) {
            return;
        }

        this.recyclerView = recyclerView;
        this.nestedScrollView = nestedScrollView;

        WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
        nestedScrollListener = new EndlessNestedScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                isLoading = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        };

        this.nestedScrollView.setOnScrollChangeListener(nestedScrollListener);
    }

    /**
     * Sets the loading flag of the attached scroll listeners.
     * @param enable value for the loading flag
     */
    public final void setLoadMoreEnabled(boolean enable) {
        // Applies to whichever listeners exist; both are present if both attach methods were
        // called.
        if(recyclerScrollListener != null) {
            recyclerScrollListener.isLoading = enable;
        }

        if(nestedScrollListener != null) {
            nestedScrollListener.isLoading = enable;
        }
    }

    /**
     * Call this method to clear and add new items.
     * @param newItems New list array for the recycler view.
     */
    public final void setItems(final ArrayList newItems) {
        // A null newItems leaves the list empty. onItemsChanged runs before notifyDataSetChanged
        // redraws every row.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (items.size() > 0) {
                    int size = items.size();
                    items.clear();
                }

                if (newItems != null) {
                    items.addAll(newItems);
                }
                onItemsChanged();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Call this method to replace item at a specific position.
     * @param position Position of the item to replace.
     * @param newItem Item to put at that position.
     */
    public final void setItemAt(final int position, final Object newItem) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Positions past the end are ignored rather than throwing.
                if (items.size() == 0 || position > items.size() - 1) {
                    return;
                }

                items.set(position, newItem);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Only adds a loading row when loadMoreListener is set. Without one, it calls
     * setLoadMoreEnabled(false) when the network is down and returns in both cases.
     */
    public void addItem() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener == null && !UserUtils.isNetworkAvailable(recyclerView.getContext())) {
                    setLoadMoreEnabled(false);
                    return;
                }

                if (loadMoreListener == null) {
                    return;
                }

                // The loading row is a null element: getItemViewType shows it as progress and
                // appendItems takes it away.
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        });
    }

    /**
     * Call this method to remove an item at a specific position.
     * @param index Item position that needs to be removed.
     */
    public final void removeItemAt(final int index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Indexes past the end are ignored; onItemRemoved runs only after the removal has
                // been notified.
                if (items.size() == 0 || index > items.size() - 1) {
                    return;
                }

                items.remove(index);
                notifyItemRemoved(index);
                onItemRemoved();
            }
        });
    }

    /**
     * Call this method to append items, removing a trailing loading item first.
     * @param newItems List of new items
     */
    public final void appendItems(final ArrayList newItems) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a trailing null is removed. After removal, size equals the removed index:
                // for [a, b, null], index 2 is removed and size becomes 2.
                if (items.size() > 0 && items.get(items.size() - 1) == null) {
                    items.remove(items.size() - 1);
                    notifyItemRemoved(items.size());
                }

                // Continuing the example, appending three items reports an insert at positions 2
                // to 4.
                int startCount = items.size();
                if (newItems != null) {
                    items.addAll(newItems);
                    notifyItemRangeInserted(startCount, newItems.size());
                }

                // Runs even when newItems is null.
                onItemsChanged();
            }
        });
    }

    public final void removeLoadingItem() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Requires an attached RecyclerView, so a loading row in an adapter that was never
                // attached is left in place.
                if (recyclerView == null || items == null || items.size() == 0) {
                    return;
                }

                if (items.get(items.size() - 1) == null) {
                    items.remove(items.size() - 1);
                    notifyItemRemoved(items.size());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return progressViewType;
        }

        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
    /**
     * Empty hooks for subclasses. onItemRemoved follows removeItemAt; onItemsChanged follows
     * setItems and appendItems.
     */
    public void onItemRemoved() {}
    public void onItemsChanged() {}
}
