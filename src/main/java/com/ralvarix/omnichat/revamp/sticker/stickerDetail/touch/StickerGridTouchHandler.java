/*
 * Maps finger moves over a four-column sticker grid to a grid position stored on the activity, and
 * previews the sticker under the finger. The preview gets a different second argument depending on
 * where on screen the touch is. On release or cancel it unlocks the adapter, clears the selection
 * and hands the recycler over to restoreTouchListener. State passes through the activity's public
 * fields: inSelectionMode, pendingPosition, selectedPosition and selectedStickers. Screen
 * measurements are cached in static fields shared by every handler instance.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerDetail.touch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity.StickerStoreDetailActivity;
import com.ralvarix.omnichat.utils.AppUtils;

public class StickerGridTouchHandler {

    private static final String TAG = "a";

    /**
     * Zero means not yet measured; the getters below fill these lazily and keep them for the life
     * of the process.
     */
    private static int cellColumnSize = 0;
    private static int toolbarHeight = 0;
    private static int statusBarHeight = 0;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int columnCount = 4;

    public StickerStoreDetailActivity activity;

    public StickerGridTouchHandler(StickerStoreDetailActivity activity) {
        this.activity = activity;
    }


    /**
     * Only ACTION_MOVE drives selection, and only while the activity is in selection mode; other
     * actions besides up or cancel return false.
     */
    public View.OnTouchListener gridTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // check if event still inside current selected view

                if (!activity.inSelectionMode)
                    return false;

                String TAG1 = TAG;

                float x, y;
                x = event.getX();
                y = event.getY();
                int numStickers = activity.selectedStickers.size();

                // A touch above the grid's top edge selects nothing.
                if ( y < 0) {
                    activity.pendingPosition = -1;

                } else {
                    // Grid coordinates come from dividing by the cell size; with cells of 266 px,
                    // x=600 and y=300 give column 2, row 1, position 1*4+2=6.
                    int currColumn = (int) (x / getCellSize(activity));
                    int currRow = (int) (y / getCellSize(activity));
                    activity.pendingPosition = currRow * columnCount + currColumn;
                    // Columns past the fourth, or rows more than one beyond the last full row,
                    // reset the position to -1; with 10 stickers rows 0 to 3 are accepted.
                    if (currColumn >= columnCount) {
                        activity.pendingPosition = -1;

                    } else if (currRow > (numStickers / columnCount) + 1) {
                        activity.pendingPosition = -1;
                    }
                }

                // Work is done only when the finger enters a different cell, so moving within one
                // cell does not re-show the preview.
                if (activity.selectedPosition != activity.pendingPosition) {
                    activity.selectedPosition = activity.pendingPosition;

                    new StringBuilder("rawX: ").append(event.getRawX())
                            .append(",  rawY: ").append(event.getRawY());

                    // A row accepted above can still point past the list, so the index is checked
                    // against the size here before get().
                    if (activity.pendingPosition != -1 && activity.pendingPosition < activity.selectedStickers.size()) {
                        // The screen is split into thirds by raw X; with a width of 1080, rawX=800
                        // gives 800/360 = segment 2.
                        int screenSegment = (int) (event.getRawX() / (getScreenWidth(activity)/ 3));
                        // Raw Y is measured from just below the toolbar and status bar.
                        int rawY = (int) (event.getRawY() - getToolbarHeight(activity) - getStatusBarHeight(activity));

                        // Screen height has no getter and is cached inline here.
                        if (screenHeight == 0) {
                            Point size = AppUtils.getScreenSize(activity);
                            screenHeight = size.y;
                        }

                        int toolbarHeight = getToolbarHeight(activity);
                        int heightExcludeToolbar = screenHeight - toolbarHeight -
                                getStatusBarHeight(activity);
                        int screenRow = rawY / (heightExcludeToolbar / 3);

                        // Rows are flipped so the top third (including touches above the content
                        // area, which give a negative row) becomes 2.
                        screenRow = screenRow <= 0 ? 2 :
                                screenRow == 1 ? 1 : 0;

                        // screen split into a 3x3 grid, areas 7-9 are the top row
                        int screenArea = screenRow * 3 + (screenSegment) + 1;

                        String TAG2 = TAG;

                        // Touches in the top third of the screen pass 2 to showPreview; all others
                        // pass 8.
                        if (screenArea >= 7) {
                            activity.emojiPanel.showPreview(
                                    activity.selectedStickers.get(activity.pendingPosition), 2);
                        } else {
                            activity.emojiPanel.showPreview(
                                    activity.selectedStickers.get(activity.pendingPosition), 8);
                        }

                        activity.inSelectionMode = true;
                    }
                }

                return true;

            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Ending the gesture swaps in restoreTouchListener so later touches scroll the
                // grid normally instead of selecting.
                activity.stickerAdapter.setTouchLocked(false);
                activity.clearSelection();
                activity.stickerRecycler.setOnTouchListener(restoreTouchListener);
                return true;
            }
            return false;
        }
    };


    /**
     * Returns false on every event so the recycler keeps handling touches itself, but still
     * unlocks the adapter and clears the selection when a gesture ends.
     */
    public View.OnTouchListener restoreTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.stickerAdapter.setTouchLocked(false);
                activity.clearSelection();
            }
            return false;
        }
    };


    /**
     * If the helper returns 0 the value is not cached and is fetched again on the next call.
     */
    private static int getToolbarHeight(Context context) {
        // get height of toolbar
        if (toolbarHeight == 0) {
            toolbarHeight = AppUtils.getActionBarHeight(context);
        }
        return toolbarHeight;
    }

    private static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight == 0) {
            statusBarHeight = AppUtils.getStatusBarHeight(activity);
        }
        return statusBarHeight;
    }

    private static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            Point size = AppUtils.getScreenSize(context);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    /**
     * The cell width is the screen width minus twice the half margin, split into 4 columns; 1080
     * px with a 16 px total margin gives (1080-16)/4 = 266.
     */
    private int getCellSize(Context context) {
        if (cellColumnSize == 0) {
            float calculatedMargin = activity.getResources().getDimension(R.dimen.half_activity_margin) * 2;
            cellColumnSize = (int) ((getScreenWidth(context) - calculatedMargin) / (float)4);

        }
        return cellColumnSize;
    }

}
