/*
 * Applies the reply to changing the user's own nickname in the group. The ApiState is read from
 * the top-level JSON object, not from a "state" member. On a zero code the new nickname goes into
 * the room, is saved on a background thread, and is written into the current user's grid entry. On
 * any other code the server message or a commit-error string is shown.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class NicknameUpdateCallback implements LoadCallback {

	final ChatDetailActions actions;

	public NicknameUpdateCallback(ChatDetailActions actions) {
		this.actions = actions;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			ApiState apiState = new ApiState(jsonObj);
			ChatDetailPresenter presenter = actions.state;
			// The do/while(false) lets the success branch break out and skip the error toast
			// below.
			do {
				if (apiState.code == 0) {
					presenter.room.groupnickname = presenter.groupNickname;
					new Thread(new SaveNicknameTask(presenter)).start();
					// When the current user's entry is found, the adapter gets the updated list
					// and the method returns. NicknameUiTask is therefore posted only when
					// entities is null, is empty, or holds no entry with the current user's uid.
					if (presenter.entities != null && presenter.entities.size() > 0) {
						for (int i=0; i<presenter.entities.size(); i++) {
							if (presenter.entities.get(i).mLogin != null
									&& presenter.entities.get(i).mLogin.uid.equals(UserUtils.getUserId(presenter.activity))) {
								presenter.entities.get(i).mLogin.nickname = presenter.groupNickname;
								if (presenter.activity.chatAdapter != null)
									presenter.activity.chatAdapter.replaceItems(presenter.entities);
								return;
							}
						}
					}
					Handler handler =
							new Handler(Looper.getMainLooper());
					handler.post(new NicknameUiTask(presenter));
					break;
				}
				// Reached only on a non-zero code; a null or empty errorMsg falls back to the
				// commit-error string.
				String msg = apiState.errorMsg;
				if (msg == null || msg.equals("")) {
					msg = presenter.activity.getResources().getString(R.string.multi_usage_commit_data_error);
				}
				presenter.activity.showToast(msg);
			} while (false);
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
