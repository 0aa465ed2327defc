package com.ralvarix.omnichat.bubbles;

import android.content.Context;

/**
 * Places released bubbles: a bubble let go is moved to the nearer side edge of the screen.
 */
public class BubblesLayoutCoordinator {
    private final Context context;

    public BubblesLayoutCoordinator(Context context) {
        this.context = context;
    }

    void stickToWall(BubbleLayout bubble) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int middle = bubble.getWindowManagerLayoutParams().x + bubble.getWidth() / 2;
        int x = middle < screenWidth / 2 ? 0 : Math.max(0, screenWidth - bubble.getWidth());
        bubble.moveTo(x, bubble.getWindowManagerLayoutParams().y);
    }
}
