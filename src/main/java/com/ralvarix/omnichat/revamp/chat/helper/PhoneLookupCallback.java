/*
 * Handles the result of a phone lookup. On success the response is parsed as a LoginResult and its
 * phone is copied onto the chat user; on exception, failure or message, the progress dialog is
 * closed and the text is shown as a toast.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

final class PhoneLookupCallback implements LoadCallback {

    final CallController controller;

    PhoneLookupCallback(CallController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(String s) {
        // Unlike the other outcomes, success leaves the progress dialog open, and a response that
        // cannot be parsed will throw here.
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
