package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Hands content to the system share sheet.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /** Opens a chooser, titled title, that sends text as plain text to the app the user picks. */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
