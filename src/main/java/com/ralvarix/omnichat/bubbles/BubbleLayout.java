/*
 * Shows one call bubble in its own window over other apps, moving that window as a finger drags
 * it. A touch pass in dispatchTouchEvent records where the window and the finger started, turns a
 * move past the touch slop into a drag, and on release either hands the bubble to the layout
 * coordinator to snap it to an edge or reports a click. Dragging only works once both
 * setWindowManager and setViewParams have been called; until then touches just reach the children.
 */
package com.ralvarix.omnichat.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A call bubble: a view in its own window over other apps. It follows a drag, is let go against
 * the nearer side edge when it sticks to the wall, and a tap without a drag counts as a click.
 */
public class BubbleLayout extends FrameLayout {
    public boolean minimized = false;
    private String uuid;
    /**
     * Kept so the service can read back, through getCallController, the controller of the bubble
     * it is showing.
     */
    private CallBubbleController callController;
    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;
    private BubblesLayoutCoordinator layoutCoordinator;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private OnBubbleClickListener onBubbleClickListener;
    /**
     * Defaults to true, so a released drag snaps to an edge unless the owner turns this off.
     */
    private boolean shouldStickToWall = true;
    /**
     * Window position when the finger went down. Each move is added to this rather than to the
     * current position, so rounding errors don't build up.
     */
    private int initialX, initialY;
    /**
     * Raw screen coordinates, which don't change when the window itself moves under the finger.
     */
    private float initialTouchX, initialTouchY;
    /**
     * Set once the finger passes the slop and stays set until the next down. It decides both
     * interception and whether the release counts as a click.
     */
    private boolean dragged;

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStick) {
        shouldStickToWall = shouldStick;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public void setCallController(CallBubbleController controller) {
        callController = controller;
    }

    public CallBubbleController getCallController() {
        return callController;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setViewParams(WindowManager.LayoutParams params) {
        viewParams = params;
    }

    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return viewParams;
    }

    public void setLayoutCoordinator(BubblesLayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    /**
     * Moves the bubble's window to x, y.
     */
    public void moveTo(int x, int y) {
        // Updates the shared LayoutParams in place and pushes them to the window manager. The
        // coordinator reads x and y from these same params later.
        viewParams.x = x;
        viewParams.y = y;
        windowManager.updateViewLayout(this, viewParams);
    }

    /**
     * Tells the remove listener that the bubble left the screen.
     */
    void notifyBubbleRemoved() {
        // Called by BubblesService.removeAllBubbles after the view has been taken out of the
        // window manager.
        if (onBubbleRemoveListener != null) {
            onBubbleRemoveListener.onBubbleRemoved(this);
        }
    }

    /**
     * Returning true on a move after a drag takes the gesture away from the child under the
     * finger, so a button that was pressed gets a cancel instead of a click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A drag on the bubble moves it even when it starts on a button.
        return event.getAction() == MotionEvent.ACTION_MOVE && dragged;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (viewParams != null && windowManager != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = viewParams.x;
                    initialY = viewParams.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: with a slop of 8, dx 5 and dy 4 give 5 + 4 = 9, which is more than
                    // 8, so this move starts the drag and the window goes to (initialX + 5,
                    // initialY + 4).
                    int dx = (int) (event.getRawX() - initialTouchX);
                    int dy = (int) (event.getRawY() - initialTouchY);
                    // Once dragged is true, every later move follows the finger, even moves that
                    // come back inside the slop.
                    if (dragged || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        dragged = true;
                        moveTo(initialX + dx, initialY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        if (shouldStickToWall && layoutCoordinator != null) {
                            // The coordinator moves the window to x 0 or to the screen width minus
                            // the bubble width, whichever side holds the bubble's middle. The y
                            // position is kept.
                            layoutCoordinator.stickToWall(this);
                        }
                    } else if (onBubbleClickListener != null) {
                        // A press that never passed the slop is treated as a tap.
                        onBubbleClickListener.onBubbleClick(this);
                    }
                    break;
                default:
                    break;
            }
        }
        // Always passed on, so the child views still see the down and the up.
        return super.dispatchTouchEvent(event);
    }
}
