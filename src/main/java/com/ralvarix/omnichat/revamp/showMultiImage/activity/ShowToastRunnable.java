/*
 * Shows the stored message as a short toast using the activity as context, without checking
 * whether the activity is finishing.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.activity;

import android.widget.Toast;

public final class ShowToastRunnable
        implements Runnable {
    public ShowToastRunnable(FullScreenActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    final FullScreenActivity activity;
    final String message;
}
