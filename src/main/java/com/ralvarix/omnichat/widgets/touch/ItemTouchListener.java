package com.ralvarix.omnichat.widgets.touch;

/**
 * The Recycler Items can be moved or swiped by the user
 */

public interface ItemTouchListener {
    /**
     * Returns whether the move was accepted; SwipeDragCallback ignores the returned value.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemSwiped(int position);

}
