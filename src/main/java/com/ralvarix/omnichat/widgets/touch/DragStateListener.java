package com.ralvarix.omnichat.widgets.touch;

/**
 * Listener for when dragging begins and ends on an item, which can be used to apply
 * a particular style to an item
 */

public interface DragStateListener {
    /**
     * Started on any non-idle drag or swipe, finished from clearView.
     */
    void onDragStarted();
    void onDragFinished();
}
