/*
 * Handles the server reply to removing a pinned message from a session, reporting back through the
 * presenter's activity. A reply whose "state" object has code 0 refreshes the list through the
 * activity's refresh listener and then removes the message from the local PinnedMessages store;
 * any other code shows the server's errorMsg. Every path that finds an activity dismisses the
 * progress dialog, including a reply that fails JSON parsing.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.presenter;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.pinned.PinnedMessages;

public final class RemovePinnedCallback implements LoadCallback {

    final GroupIntroductionPresenter presenter;
    final String sessionId;
    final String messageId;
    public RemovePinnedCallback(GroupIntroductionPresenter presenter, String sessionId, String messageId) {
        this.presenter = presenter;
        this.sessionId = sessionId;
        this.messageId = messageId;
    }


    @Override
    public void onSuccess(String response) {

        if (presenter.activity == null) {
            return;
        }
        try {
            // A response that is not JSON or lacks "state" throws JSONException, which is only
            // logged, so no toast is shown.
            ApiState apiState = new ApiState(new JSONObject(response).getJSONObject("state"));
            if (apiState.code == 0) {
                presenter.activity.refreshListener.onRefresh();
                new PinnedMessages(presenter.activity, sessionId).removePinnedMessage(messageId);
            } else {
                presenter.activity.showToast(apiState.errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String logMessage, Exception e, int errorCode) {
        if (presenter.activity == null) {
            return;
        }
        // Transport-level errors just show the message text; no refresh or local removal happens.
        presenter.activity.showToast(logMessage);
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showToast(errorMessage);
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onMessage(String logMessage) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.showToast(logMessage);
        presenter.activity.dismissProgressDialog();
    }
}
