/*
 * Fills the referral code field from the user-code request. The progress dialog is dismissed as
 * soon as a response arrives. The response is parsed as a LoginResult, and its user_code is
 * written into referralCodeInput on the UI thread. A generic error toast appears when no login
 * record is present or parsing throws, while message, failure and exception callbacks toast the
 * text they receive.
 */
package com.ralvarix.omnichat.revamp.register.b;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

public final class RegisterUserCodeCallback implements LoadCallback {
    final RegisterController controller;

    public RegisterUserCodeCallback(RegisterController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String response) {
        if (controller.activity == null) {
            return;
        }

        // Dismissed before parsing, so the error paths below only need to show a toast.
        controller.activity.dismissProgressDialog();

        try {

            final LoginResult loginResult = new LoginResult(response);

            if (loginResult.mLogin == null) {
                controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
                return;
            }

            // Android views may only be changed from the main thread, so setText is routed through
            // runOnUiThread.
            controller.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    controller.activity.referralCodeInput.setText(loginResult.mLogin.user_code);
                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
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
