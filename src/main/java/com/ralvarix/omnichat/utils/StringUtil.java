package com.ralvarix.omnichat.utils;

/**
 * String checks used when a saved position is read back from text.
 */
public final class StringUtil {

    /** True when the text is one or more decimal digits, so Integer.parseInt can read it (if it fits). */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}
