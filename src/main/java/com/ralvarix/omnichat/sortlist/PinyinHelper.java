package com.ralvarix.omnichat.sortlist;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Spells names in Latin letters for the A-Z contact index: Chinese in pinyin without tones, Hangul,
 * Kana and other scripts in their usual romanisation, e.g. "张伟" gives "zhang wei". Latin text is
 * returned with accents removed.
 */
public final class PinyinHelper {
    private static PinyinHelper instance;
    private final Transliterator transliterator;

    private PinyinHelper() {
        transliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII");
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String convert(String text) {
        if (TextUtils.isEmpty(text)) return text;
        synchronized (transliterator) {
            return transliterator.transliterate(text);
        }
    }

    public String getPinyin(String text) {
        return convert(text);
    }

    public String getSortName(String text) {
        return convert(text);
    }
}
