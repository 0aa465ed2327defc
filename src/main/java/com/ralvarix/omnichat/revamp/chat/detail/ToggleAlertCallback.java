/*
 * Reports the outcome of the canInvite setting request through showAddMemberResult, together with
 * the value that was requested. Success means the reply parsed and state.code was 0. The failure
 * handlers first show their message as a toast, and no handler does anything when the activity is
 * null.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

final class ToggleAlertCallback implements LoadCallback {

	final ChatDetailActions actions;

	final boolean enabled;

	ToggleAlertCallback(ChatDetailActions actions, boolean enabled) {
		this.actions = actions;
		this.enabled = enabled;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;

		// Stays false on bad JSON, a missing state or code, or any other exception, and the
		// finally block gives the presenter one result whichever way parsing ends.
		boolean success = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject stateObj = jsonObject.getJSONObject("state");
			int resultCode = stateObj.getInt("code");
			if (0 == resultCode) {
				success = true;
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		} finally {
			actions.state.showAddMemberResult(success, enabled);
		}
	}

	@Override
	public void onFailure(int code, String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.state.showAddMemberResult(false, enabled);
	}

	@Override
	public void onException(String exception_msg, Exception exception, int exceptionType) {
		if (actions.activity == null) return;
		actions.activity.showToast(exception_msg);
		actions.state.showAddMemberResult(false, enabled);
	}

	@Override
	public void onMessage(String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.state.showAddMemberResult(false, enabled);
	}
}
