/*
 * Puts text on the system clipboard as a plain-text clip with an empty label, replacing the
 * current primary clip.
 */
package com.ralvarix.omnichat.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {
    public static void copyText(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }
}
