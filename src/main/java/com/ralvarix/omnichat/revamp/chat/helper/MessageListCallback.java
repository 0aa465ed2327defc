/*
 * Forwards a message-list reply to a MessageListParser on a new thread, so the JSON array is
 * parsed off the calling thread. On failure the toast shows the server's message, onMessage shows
 * the url, and exceptions are ignored.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

public final class MessageListCallback implements LoadCallback {

    final ChatMainController controller;

    public MessageListCallback(ChatMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String json) {
        new Thread(new MessageListParser(this.controller, json)).start();
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        controller.activity.showToast(msg);
    }

    @Override
    public void onException(String url, Exception e, int responseCode) {
    }

    @Override
    public void onMessage(String url) {
        controller.activity.showToast(url);
    }
}
