/*
 * Handles the server's reply to adding users to the current group chat. On a zero state code it
 * appends the users to the presenter's room, inserts a ChatDetailEntity for each one after the
 * existing member entries, and pushes the entities to the adapter. It then refreshes the toolbar
 * member count and starts AddUsersTask on a new thread. Every handler returns at once when the
 * activity is null, and otherwise dismisses the progress dialog first.
 */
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

public final class AddUsersCallback implements LoadCallback {

	final ChatDetailActions actions;

	/**
	 * The users that were sent to the server; this same list is appended to the room and turned
	 * into grid entries, so its order is their display order.
	 */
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
				ApiState apiState = new ApiState(jsonObj.getJSONObject("state"));
				ChatDetailPresenter presenter= actions.state;
				// A non-zero code leaves room, entities and title untouched and shows the server
				// message, or the generic error string when it is null or empty.
				if (apiState.code != 0) {
					String errorMsg = apiState.errorMsg;
					if (errorMsg == null || errorMsg.equals("")) {
						errorMsg = presenter.activity.getString(R.string.multi_usage_error);
					}
					presenter.activity.showToast(errorMsg);
					return;
				}
				// The current member count, 0 when the list is null or empty.
				int memberCount = 0;
				if (presenter.room.mUserList == null || presenter.room.mUserList.size() == 0)
				{}
				else
					memberCount = presenter.room.mUserList.size();

				if (presenter.room.mUserList == null) {
					presenter.room.mUserList = new ArrayList<>(); 
				}
				presenter.room.mUserList.addAll(users);
				// Inserting at i+memberCount keeps the new entries together after the old members:
				// with 3 members and 2 new users they land at indices 3 and 4.
				for (int i = 0;i< users.size(); i++) {
					presenter.entities.add(i+memberCount, new ChatDetailEntity((Login) users.get(i), 0));
				}
				presenter.room.groupCount = presenter.room.mUserList.size();
				presenter.activity.chatAdapter.replaceItems(presenter.entities);
				String title = presenter.activity.getString(R.string.chat_detail_title);
				String countSuffix = "";
				// In that example groupCount is 5 and the title gets " (5)"; a count of 0 or a
				// sessionType of 100 leaves the bare title.
				if (presenter.room.groupCount == 0 || presenter.sessionType == 100) {}
				else
					countSuffix = new StringBuilder().append(" (").append(presenter.room.groupCount).append(")").toString();
				presenter.activity.setToolbarTitle(new StringBuilder().append(title).append(countSuffix).toString());
				new Thread(new AddUsersTask(presenter)).start();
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
