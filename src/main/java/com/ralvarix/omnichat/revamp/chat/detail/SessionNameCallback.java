/*
 * Reads the "state" member of a session-rename reply and hands it, with the name that was sent, to
 * a new SessionNameTask that is then started. Deciding between success and error is left to that
 * task. A missing state or invalid JSON shows the generic error toast, and each handler does
 * nothing when the activity is null.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class SessionNameCallback implements LoadCallback {

	final ChatDetailActions actions;

	/**
	 * The name given at construction; it goes to SessionNameTask unchanged, so it is the name that
	 * was requested, not one returned by the server.
	 */
	final String sessionName;

	public SessionNameCallback(ChatDetailActions actions, String sessionName) {
		this.actions = actions;
		this.sessionName = sessionName;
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
				new SessionNameTask(presenter, apiState, sessionName).start();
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
