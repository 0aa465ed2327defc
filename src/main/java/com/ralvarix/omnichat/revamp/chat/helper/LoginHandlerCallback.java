/*
 * Parses a user-profile reply into a LoginResult and hands it to ChatMainController.handleLogin
 * together with the given DoneListener, then dismisses the activity's progress dialog. Errors
 * reach the user only when a listener was supplied.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.e.DoneListener;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

final class LoginHandlerCallback implements LoadCallback {

    final ChatMainController controller;
    final DoneListener doneListener;

    LoginHandlerCallback(ChatMainController controller, DoneListener doneListener) {
        this.controller = controller;
        this.doneListener = doneListener;
    }

    @Override
    public void onSuccess(String json) {

        if (controller.activity == null) {
            return;
        }

        try {
            // Any exception while parsing the reply or starting the handling shows a generic error
            // toast instead.
            LoginResult loginResult = new LoginResult(json);
            controller.handleLogin(loginResult, doneListener);
        } catch (Exception e) {
            controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
        }
        // The dialog is dismissed right after handleLogin starts its thread, so it closes before
        // the stored data is updated and before doneListener runs.
        controller.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (controller.activity == null) {
            return;
        }
        // Without a listener the failure is ignored and the progress dialog is left as it is; the
        // next two handlers follow the same rule.
        if (doneListener != null) {
            controller.activity.dismissProgressDialog();
            controller.activity.showToast(msg);
        }
    }

    @Override
    public void onException(String url, Exception e, int responseCode) {
        if (controller.activity == null) {
            return;
        }
        if (doneListener != null) {
            controller.activity.dismissProgressDialog();
            controller.activity.showToast(url);
        }
    }

    @Override
    public void onMessage(String url) {
        if (controller.activity == null) {
            return;
        }
        if (doneListener != null) {
            controller.activity.dismissProgressDialog();
            controller.activity.showToast(url);
        }
    }

}
