package com.ralvarix.omnichat.revamp.chat.detail;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.model.ChatDetailEntity;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends the confirmed users to the room's member list and to the entity list.
 */
public final class AddUsersCallback implements LoadCallback {

	final ChatDetailActions actions;

	final List users;

	public AddUsersCallback(ChatDetailActions actions, List users) {
		this.actions = actions;
		this.users = users;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;

		actions.activity.dismissProgressDialog();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (!jsonObj.isNull("state")) {
				ApiState I = new ApiState(jsonObj.getJSONObject("state"));
				ChatDetailPresenter F= actions.state;
				List D = users;
				if (I.code != 0) {
					String errorMsg = I.errorMsg;
					if (errorMsg == null || errorMsg.equals("")) {
						errorMsg = F.activity.getString(R.string.multi_usage_error);
					}
					F.activity.showToast(errorMsg);
					return;
				}
				// L is the current member count, 0 when the list is null or empty.
				int L = 0;
				if (F.room.mUserList == null || F.room.mUserList.size() == 0)
				{}
				else
					L = F.room.mUserList.size();

				if (F.room.mUserList == null) {
					F.room.mUserList = new ArrayList<>(); 
				}
				// users must hold Login objects, since each one is cast below.
				F.room.mUserList.addAll(D);
				// New entities go right after the existing members: 3 members plus 2 added land at
				// indexes 3 and 4, ahead of any trailing entities.
				for (int i = 0;i< D.size(); i++) {
					F.entities.add(i+L, new ChatDetailEntity((Login) D.get(i), 0));
				}
				// groupCount is always recomputed from the list size, not incremented.
				F.room.groupCount = F.room.mUserList.size();
				F.activity.chatAdapter.replaceItems(F.entities);
				String A = F.activity.getString(R.string.chat_detail_title);
				String R = "";
				// The count suffix is left off when groupCount is 0 or sessionType is 100.
				if (F.room.groupCount == 0 || F.sessionType == 100) {}
				else
					R = new StringBuilder().append(" (").append(F.room.groupCount).append(")").toString();
				String T = new StringBuilder().append(A).append(R).toString();
				F.activity.setToolbarTitle(T);
				// Saving runs on a background thread after the screen is updated.
				new Thread(new AddUsersTask(F)).start();
			} else {
				actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
			}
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
