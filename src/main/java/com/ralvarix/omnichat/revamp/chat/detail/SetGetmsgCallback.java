/*
 * Handles the reply to the message-receive request sent for chatType 1. It dismisses the progress
 * dialog, reads the "state" member into an ApiState and lets presenter.handleApiResult act on it.
 * A missing state or invalid JSON shows the generic error toast, and nothing runs when the
 * activity is null.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

final class SetGetmsgCallback implements LoadCallback {

	final ChatDetailActions actions;

	/**
	 * Set to 2 in the constructor and passed as the second argument of handleApiResult, the same
	 * value GetmsgCallback uses.
	 */
	final int requestType;

	SetGetmsgCallback(ChatDetailActions actions) {
		this.actions = actions;
		this.requestType = 2;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (!jsonObj.isNull("state")) {
				ApiState apiState = new ApiState(jsonObj.getJSONObject("state"));
				ChatDetailPresenter presenter = actions.state;
				presenter.handleApiResult(apiState, requestType);
			} else
				actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
		} catch (JSONException e) {
			e.printStackTrace();
			actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
		}
	}

	@Override
	public void onFailure(int code, String message) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		actions.activity.showToast(message);
	}

	@Override
	public void onException(String exception_msg, Exception exception, int exceptionType) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		actions.activity.showToast(exception_msg);
	}

	@Override
	public void onMessage(String message) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		actions.activity.showToast(message);
	}
}
