/*
 * Shows the given message as a toast on the controller's activity and then closes its progress
 * dialog; it is posted to the UI thread by the bank details callbacks.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks;

final class ErrorMessageRunnable implements Runnable {
    final UpdateBankDetailsController controller;
    final String message;

    ErrorMessageRunnable(UpdateBankDetailsController controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public final void run() {
        controller.activity.showToast(message);
        controller.activity.dismissProgressDialog();
    }
}
