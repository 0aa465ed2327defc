/*
 * Applies the reply to renaming the group, reading the ApiState from the top-level JSON object. On
 * a zero code the presenter's edited name and nickname are copied into the room and saved on a
 * background thread. A broadcast then carries group_id and group_name, and RenameGroupUiTask is
 * posted to the main looper. Any other code shows the server message or a commit-error string.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class RenameGroupCallback implements LoadCallback {

	final ChatDetailActions actions;

	public RenameGroupCallback(ChatDetailActions actions) {
		this.actions = actions;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			ApiState apiState = new ApiState(jsonObject);
			ChatDetailPresenter presenter = actions.state;
			do {
				if (apiState.code == 0) {
					// Both fields are copied because modifyGroupName sent the nickname with the
					// name, so room ends up matching what was submitted.
					presenter.room.groupName = presenter.groupName;
					presenter.room.groupnickname = presenter.groupNickname;
					new Thread(new RenameGroupTask(presenter)).start();
					Intent broadcastIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
					broadcastIntent.putExtra("group_id", presenter.room.groupId);
					broadcastIntent.putExtra("group_name", presenter.groupName);
					presenter.activity.sendBroadcast(broadcastIntent);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new RenameGroupUiTask(presenter));
					break;
				}
				// Reached only on a non-zero code, since the success branch breaks out of the
				// do/while(false).
				String errorMsg = apiState.errorMsg;
				if (errorMsg == null || errorMsg.equals("")) {
					errorMsg = presenter.activity.getResources().getString(R.string.multi_usage_commit_data_error);
				}
				presenter.activity.showToast(errorMsg);
			} while (false);
		} catch (JSONException e) {
			e.printStackTrace();
			actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
		}
	}

	@Override
	public void onFailure(int code, String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.activity.dismissProgressDialog();
	}

	@Override
	public void onException(String exception_msg, Exception exception, int exceptionType) {
		if (actions.activity == null) return;
		actions.activity.showToast(exception_msg);
		actions.activity.dismissProgressDialog();
	}

	@Override
	public void onMessage(String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.activity.dismissProgressDialog();
	}
}
