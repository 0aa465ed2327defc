/*
 * Handles the response of a bank details update request and sends every outcome to the UI thread
 * of the controller's activity. On success it posts BankDetailsResultRunnable, which gets the
 * activity but not the response body. Exceptions, failures and server messages each post
 * ErrorMessageRunnable with the text received, which shows it as a toast and closes the progress
 * dialog. Each handler returns without doing anything once the controller no longer holds an
 * activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.UpdateBankDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.BankDetailsResultRunnable;

public final class UpdateBankLoadCallback implements LoadCallback {
    final UpdateBankDetailsController controller;

    public UpdateBankLoadCallback(UpdateBankDetailsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(String response) {
        // The response string is not read on this path; only the activity's presence decides what
        // happens.
        if (controller.activity == null) {
            return;
        }
        try {
            final UpdateBankDetailsActivity activity = controller.activity;
            activity.runOnUiThread(new BankDetailsResultRunnable(activity));

        } catch (Exception e) {
            // If posting the success runnable throws, a generic error string from resources is
            // shown instead of a server message.
            String string = controller.activity.getString(R.string.multi_usage_error);
            if (controller.activity != null) {
                controller.activity.runOnUiThread(new ErrorMessageRunnable(controller, string));
            }

        }
    }

    @Override
    public final void onException(String message, Exception exc, int code) {
        // The server's message is passed through unchanged, so any empty or null text reaches the
        // toast as it is.
        if (controller.activity != null) {
            controller.activity.runOnUiThread(new ErrorMessageRunnable(controller, message));
        }

    }

    @Override
    public final void onFailure(int code, String message) {
        if (controller.activity != null) {
            controller.activity.runOnUiThread(new ErrorMessageRunnable(controller, message));
        }

    }

    @Override
    public final void onMessage(String message) {
        if (controller.activity != null) {
            controller.activity.runOnUiThread(new ErrorMessageRunnable(controller, message));
        }

    }

}
