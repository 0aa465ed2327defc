/*
 * Handles the reply to a group-introduction request. When the reply's state code is 0, the whole
 * JSON goes to a PinnedListUpdater on a new thread, which rewrites the session's pinned ids. Other
 * codes, parse errors, failures and exceptions are dropped without telling the user.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class GroupIntroCoverCallback implements LoadCallback {

    final ChatMainController controller;

    public GroupIntroCoverCallback(ChatMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String json) {

        if (controller.activity == null) {
            return;
        }

        // A reply with no "state" object throws JSONException here and is only logged.
        try {
            JSONObject root = new JSONObject(json);
            ApiState state = new ApiState(root.getJSONObject("state"));
            switch (state.code) {
                case 0:
                    new Thread(new PinnedListUpdater(this.controller, json)).start();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
