package com.ralvarix.omnichat.revamp.chat.detail;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

/**
 * Applies the group nickname locally once the server accepts it.
 */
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
			JSONObject F = new JSONObject(jsonStr);
			// The state is read from the whole body here, not from a "state" child object.
			ApiState D = new ApiState(F);
			ChatDetailPresenter A = actions.state;
			// do/while(false) lets the success path break past the error toast.
			do {
				if (D.code == 0) {
					A.room.groupnickname = A.groupNickname;
					new Thread(new SaveNicknameTask(A)).start();
					if (A.entities != null && A.entities.size() > 0) {
						// Updates the current user's entry and returns, so NicknameUiTask is
						// posted only when no entry matches.
						for (int O=0; O<A.entities.size(); O++) {
							if (A.entities.get(O).mLogin != null
									&& A.entities.get(O).mLogin.uid.equals(UserUtils.getUserId(A.activity))) {
								A.entities.get(O).mLogin.nickname = A.groupNickname;
								if (A.activity.chatAdapter != null)
									A.activity.chatAdapter.replaceItems(A.entities);
								return;
							}
						}
					}
					Handler C =
							new Handler(Looper.getMainLooper());
					C.post(new NicknameUiTask(A));
					break;
				}
				// On a nonzero code the server message is shown, or the commit error string when
				// it is null or empty.
				String msg = D.errorMsg;
				if (msg == null || msg.equals("")) {
					msg = A.activity.getResources().getString(R.string.multi_usage_commit_data_error);
				}
				A.activity.showToast(msg);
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
