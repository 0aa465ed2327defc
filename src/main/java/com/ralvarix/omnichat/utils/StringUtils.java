package com.ralvarix.omnichat.utils;

import android.text.TextUtils;

public final class StringUtils {

    /**
     * True for an optional minus sign followed by one or more digits.
     */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+");
    }

    /**
     * Names that start with a Chinese character get their sort name from the shared parser.
     */
    public static boolean useSharedSortParser(String name) {
        return !TextUtils.isEmpty(name) && Character.UnicodeScript.of(name.codePointAt(0)) == Character.UnicodeScript.HAN;
    }

    /**
     * Names that start with any other non-Latin letter (Hangul, Kana, Cyrillic ...) get theirs
     * from the contact list's own helper.
     */
    public static boolean useLocalSortParser(String name) {
        if (TextUtils.isEmpty(name)) return false;
        int first = name.codePointAt(0);
        return Character.isLetter(first) && Character.UnicodeScript.of(first) != Character.UnicodeScript.LATIN
                && Character.UnicodeScript.of(first) != Character.UnicodeScript.HAN;
    }
}
