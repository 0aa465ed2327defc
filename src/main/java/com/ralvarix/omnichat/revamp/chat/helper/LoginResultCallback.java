/*
 * Parses a user-profile reply into a LoginResult and passes it to ChatMainController.handleLogin
 * with no done listener, so nothing is signalled when the update ends. handleLogin's own checks
 * cover a missing activity. Failures, exceptions and messages are ignored.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

public final class LoginResultCallback implements LoadCallback {

    final ChatMainController controller;

    public LoginResultCallback(ChatMainController activity) {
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
