package com.ralvarix.omnichat.widgets;

import android.content.Context;
import android.graphics.Color;

import com.mikepenz.materialdrawer.holder.BadgeStyle;

/**
 * A drawer badge in the given colours with white text.
 */
public class ColoredBadgeStyle extends BadgeStyle {

    public ColoredBadgeStyle(Context context, int color, int colorPressed) {
        super();
        withColor(color);
        withColorPressed(colorPressed);
        withTextColor(Color.WHITE);
        withCornersDp(12);
    }
}
