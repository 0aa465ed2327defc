/*
 * Connects RecyclerView touch gestures to an ItemTouchListener: long-press dragging reports moves
 * between adapter positions and swiping reports the swiped position. ItemTouchHelper asks
 * getMovementFlags which directions an item allows, calls onMove and onSwiped as gestures act,
 * onChildDraw each frame, and onSelectedChanged and clearView at gesture start and end. View
 * holders that implement DragStateListener are told when a gesture starts and finishes, and swiped
 * items fade as they move, with clearView restoring full opacity.
 */
package com.ralvarix.omnichat.widgets.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeDragCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public SwipeDragCallback(final ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public final int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {

        // Grid layouts allow dragging in all four directions and no swiping, leaving horizontal
        // motion to dragging; other layouts drag vertically and swipe either horizontal way.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;

            return makeMovementFlags(dragFlags, swipeFlags);
        } else {

            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {

        // Items of different view types are never swapped, so the drop target is refused and the
        // listener is not called.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's boolean result is ignored; the move is always reported to ItemTouchHelper
        // as accepted.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The swipe direction is not passed on; only the adapter position reaches the listener.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onChildDraw(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Alpha falls linearly with distance: on a 400 px wide item, a dX of -100 gives 0.75,
            // and a full-width swipe gives 0.
            float alpha = 1.0f - (Math.abs(dX) / (viewHolder.itemView.getWidth()));

            viewHolder.itemView.setAlpha(alpha);
            // Translation is set directly here, while drag and idle states are left to the parent
            // class.
            viewHolder.itemView.setTranslationX(dX);

        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public final void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {

        // Any non-idle state, swipe as well as drag, counts as a start for holders that implement
        // DragStateListener.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);

        // Resets the alpha that onChildDraw lowered during a swipe, so a reused view does not stay
        // faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragFinished();
        }
    }
}
