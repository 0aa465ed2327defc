/*
 * Callback handed to AnnouncementApi.postSecretChat after a successful self-destruct send. Its
 * four methods are empty, so every outcome of that call is ignored.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

final class NoOpSendCallbackA implements LoadCallback {
    final MessageSender sender;

    NoOpSendCallbackA(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onMessage(String result) {
    }

    @Override
    public void onFailure(int statusCode, String error_response) {
    }

    @Override
    public void onException(String result, Exception e, int flag) {
    }
}
