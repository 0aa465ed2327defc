/*
 * Shows the activity's progress dialog with the message passed in. It is skipped when the activity
 * is finishing or the dialog is null. When the dialog is already showing, its message is not
 * replaced.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.activity;

public final class ShowProgressRunnable
        implements Runnable {
    public ShowProgressRunnable(FullScreenActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        if (activity.isFinishing()) {
            return;
        }

        if (activity.progressDialog != null) {
            if (!activity.progressDialog.isShowing()) {
                activity.progressDialog.setMessage(message);
                activity.progressDialog.show();
            }
        }
    }

    final FullScreenActivity activity;
    final String message;
}
