/*
 * Reports the outcome of the verification-code request to the activity held by a
 * RegisterOldUiController. Every callback returns at once when that activity is null. On success
 * the response becomes an ApiState, which a VerificationCodeReplyRunnable handles on the UI
 * thread, and the progress dialog is dismissed. Messages, failures and exceptions close the dialog
 * and show the given text as a toast.
 */
package com.ralvarix.omnichat.revamp.register.b;

import org.json.JSONObject;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.register.activity.VerificationCodeReplyRunnable;

public final class RegisterOldUiApiCallback implements LoadCallback {
    final RegisterOldUiController controller;

    public RegisterOldUiApiCallback(RegisterOldUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String response) {
        if (controller.activity == null) {
            return;
        }

        try {
            // A malformed or non-object JSON response throws here, and the catch shows the generic
            // multi_usage_error string instead.
            ApiState mState = new ApiState(new JSONObject(response));
            controller.activity.runOnUiThread(new VerificationCodeReplyRunnable(controller.activity, mState));
            controller.activity.dismissProgressDialog();
            controller.activity.dismissProgressDialog();

        } catch (Exception e) {
            e.fillInStackTrace();
            controller.activity.dismissProgressDialog();
            controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onMessage(String msg) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(msg);
    }

    @Override
    public void onFailure(int error, String errormsg) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(errormsg);
    }

    @Override
    public void onException(String msg, Exception e, int error) {

        if (controller.activity == null) {
            return;
        }

        controller.activity.dismissProgressDialog();

        controller.activity.showToast(msg);
    }
}
