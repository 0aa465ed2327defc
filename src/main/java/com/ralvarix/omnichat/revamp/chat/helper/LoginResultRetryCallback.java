/*
 * Takes the same steps as LoginResultCallback: each successful reply becomes a LoginResult that
 * goes to ChatMainController.handleLogin without a done listener, and that method's checks cover a
 * missing activity. Failures, exceptions and messages are ignored.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

public final class LoginResultRetryCallback implements LoadCallback {

    final ChatMainController controller;

    public LoginResultRetryCallback(ChatMainController activity) {
        this.controller = activity;
    }

    @Override
    public void onSuccess(String json) {
        LoginResult loginResult = new LoginResult(json);
        controller.handleLogin(loginResult, null);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
    }

    @Override
    public void onException(String url, Exception e, int responseCode) {
    }

    @Override
    public void onMessage(String url) {
    }
}
