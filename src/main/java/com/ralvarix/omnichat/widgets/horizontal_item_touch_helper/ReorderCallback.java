/*
 * Drives drag-to-reorder and swipe-to-remove for a BaseListAdapter by editing its items list in
 * place and then notifying the adapter of the exact move or removal. Both gestures are off until
 * longPressDragEnabled or swipeEnabled is set to true.
 */
package com.ralvarix.omnichat.widgets.horizontal_item_touch_helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {
    boolean swipeEnabled = false;
    public boolean longPressDragEnabled = false;
    OnItemMoveListener moveListener = null;
    SwipeListener swipeListener = null;

    public interface SwipeListener {
    }

    public interface OnItemMoveListener {
        void onItemMove(int i, int i1);
    }

    private BaseListAdapter adapter;

    public ReorderCallback(BaseListAdapter adapter) {
        // SimpleCallback takes drag directions first and swipe directions second, so items drag
        // left and right and are swiped up or down.
        super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        this.adapter = adapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (moveListener != null) {
            moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Adjacent swaps shift every item in between by one. For example, moving 1 to 3 swaps
        // (1,2) then (2,3), so the item lands at 3 and the old items 2 and 3 move to 1 and 2; a
        // single swap of 1 and 3 would put old 3 at 1 instead.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (swipeListener != null) {
            int pos = viewHolder.getAdapterPosition();
        }
        // The item is removed from the list before notifyItemRemoved so getItemCount already
        // matches what the RecyclerView is told.
        int position = viewHolder.getAdapterPosition();
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
    }


    @Override
    public final boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }
}
