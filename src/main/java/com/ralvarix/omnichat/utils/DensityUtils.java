package com.ralvarix.omnichat.utils;

import android.content.Context;

/**
 * Sizes in pixels for the current screen density.
 */
public final class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /**
     * The left and right margin of a full-width card: 16dp, in pixels.
     */
    public static float getHorizontalMargin(Context context) {
        return 16 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The width of a hairline divider stroke: 1dp, in pixels, at least 1.
     */
    public static int getColor(Context context) {
        return Math.max(1, dpToPx(context, 1));
    }
}
