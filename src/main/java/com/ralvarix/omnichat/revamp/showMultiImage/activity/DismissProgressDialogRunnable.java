/*
 * Closes the activity's progress dialog when run. A finishing activity, a null dialog or a dialog
 * that is not showing makes it do nothing, so repeated or late runs are harmless.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.activity;

public final class DismissProgressDialogRunnable
        implements Runnable {
    public DismissProgressDialogRunnable(FullScreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.isFinishing()) {
            return;
        }

        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

    final FullScreenActivity activity;
}
