/*
 * Shows a non-cancelable error dialog when loadAccountInfo fails for a chat opened from a message:
 * the try again action calls loadAccountInfo again for the same account, and the exit action
 * finishes the activity.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.DialogUtils;

final class RetryDialogRunnable implements Runnable {
    final OfficialAccountChatController controller;
    final long accountId;

    RetryDialogRunnable(OfficialAccountChatController controller, long accountId) {
        this.controller = controller;
        this.accountId = accountId;
    }

    /**
     * Posted to the main looper, since it builds a dialog.
     */
    public final void run() {
        DialogUtils.showTextDialogNotCancelable(this.controller.activity, "", this.controller.activity.getString(R.string.multi_usage_error), this.controller.activity.getString(R.string.try_again), this.controller.activity.getString(R.string.exit), (materialDialog, dialogAction) -> {
            controller.loadAccountInfo(this.accountId);
        }, (materialDialog, dialogAction) -> {
            this.controller.activity.finish();
        });
    }
}
