package com.ralvarix.omnichat.revamp.chat.giphy.util;

import android.content.Context;

/**
 * Material design colours that views pick at random (placeholders, card covers).
 */
public enum MaterialColor {
    RED(0xFFF44336), PINK(0xFFE91E63), PURPLE(0xFF9C27B0), INDIGO(0xFF3F51B5), BLUE(0xFF2196F3),
    TEAL(0xFF009688), GREEN(0xFF4CAF50), AMBER(0xFFFFC107), ORANGE(0xFFFF9800), BROWN(0xFF795548);

    private final int color;

    MaterialColor(int color) {
        this.color = color;
    }

    public int getColor(Context context) {
        return color;
    }
}
