/*
 * Handles the reply to removing a pinned message. State code 0 removes the message id from the
 * current chat's pinned list through PinnedMessages, and any other code shows the server's error
 * text in a toast. A malformed reply shows a generic error. Failures, exceptions and messages show
 * what they receive in a toast, unless the activity is gone.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;

final class UpdateMessageCallback implements LoadCallback {

    /**
     * The id given to unpinMessage; it is dropped locally only after the server reports code 0.
     */
    final String messageId;
    final ChatMainController controller;
    UpdateMessageCallback(ChatMainController controller, String messageId) {
        this.controller = controller;
        this.messageId = messageId;
    }

    @Override
    public void onSuccess(String json) {

        if (controller.activity == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            ApiState state = new ApiState(root.getJSONObject("state"));
            switch (state.code) {
                case 0:
                    // PinnedMessages is built from the chat user's uid at the time the reply
                    // arrives, not when unpinMessage was called.
                    PinnedMessages pinnedMessages = new PinnedMessages(controller.activity, controller.activity.presenter.chatUser.uid);
                    pinnedMessages.removePinnedMessage(messageId);
                    break;
                default:
                    controller.activity.showToast(state.errorMsg);
                    break;
            }

        } catch (JSONException e) {
            // Reached when the reply is not JSON or has no "state" object.
            e.printStackTrace();
            controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.showToast(msg);
    }

    @Override
    public void onException(String url, Exception e, int responseCode) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.showToast(url);
    }

    @Override
    public void onMessage(String url) {
        if (controller.activity == null) {
            return;
        }
        controller.activity.showToast(url);
    }

}
