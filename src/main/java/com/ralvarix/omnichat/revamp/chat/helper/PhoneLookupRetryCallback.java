/*
 * Handles the result of a retried phone lookup, the same way as the first attempt. On success the
 * parsed LoginResult phone is copied onto the chat user; every other outcome closes the progress
 * dialog and toasts the given text.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

final class PhoneLookupRetryCallback implements LoadCallback {

    final CallController controller;

    PhoneLookupRetryCallback(CallController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(String s) {
        // Success does not close the progress dialog; only the three error paths below do.
        LoginResult loginResult = new LoginResult(s);
        controller.chatActivity.presenter.chatUser.phone = loginResult.mLogin.phone;
    }

    @Override
    public final void onException(String errorMsg, Exception e, int type) {
        controller.chatActivity.dismissProgressDialog();
        controller.chatActivity.showToast(errorMsg);
    }

    @Override
    public final void onFailure(int resultCode, String s) {
        controller.chatActivity.dismissProgressDialog();
        controller.chatActivity.showToast(s);
    }

    @Override
    public final void onMessage(String message) {
        controller.chatActivity.dismissProgressDialog();
        controller.chatActivity.showToast(message);
    }
}
