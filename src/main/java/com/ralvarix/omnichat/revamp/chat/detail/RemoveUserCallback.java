/*
 * Applies the reply to removing one member by position. On a zero code it drops that index from
 * both room.mUserList and the presenter's entities, updates the member count and toolbar title,
 * and saves the change on a background thread. No handler here dismisses the progress dialog. Each
 * handler, once the activity is non-null, ends by sending message 69907 to the activity's
 * messageHandler.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class RemoveUserCallback implements LoadCallback {

	final ChatDetailActions actions;

	final int position;

	public RemoveUserCallback(ChatDetailActions actions, int position) {
		this.actions = actions;
		this.position = position;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (!jsonObj.isNull("state")) {
				ApiState apiState = new ApiState(jsonObj.getJSONObject("state"));
				ChatDetailPresenter presenter = actions.state;
				do {
					if (apiState.code == 0) {
						// The same index is used on both lists, so the entities must line up with
						// the members from the start of the list.
						presenter.room.mUserList.remove(position);
						presenter.entities.remove(position);
						presenter.room.groupCount = presenter.room.mUserList.size();
						// When no members remain, the last remaining entity is removed as well.
						if (presenter.room.mUserList.size() == 0)
							presenter.entities.remove(presenter.entities.size()-1);
						if (presenter.activity.chatAdapter !=null)
							presenter.activity.chatAdapter.replaceItems(presenter.entities);
						String title = presenter.activity.getString(R.string.chat_detail_title);
						String countSuffix = "";
						// With 4 members left the title reads the detail title plus " (4)"; 0
						// members or a sessionType of 100 give the bare title.
						if (presenter.room.groupCount == 0 || presenter.sessionType == 100) {}
						else
							countSuffix = new StringBuilder().append(" (").append(presenter.room.groupCount).append(")").toString();
						presenter.activity.setToolbarTitle(new StringBuilder().append(title).append(countSuffix).toString());
						new Thread(new RemoveUserTask(presenter)).start();
						break;
					}
					String msg = apiState.errorMsg;
					if (msg == null || msg.equals("")) {
						msg = presenter.activity.getString(R.string.multi_usage_error);
					}
					presenter.activity.showToast(msg);
				} while (false);
			} else {
				actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
		}
		// Sent after the try/catch, so it follows a success, an error code, a missing state and a
		// JSON failure alike.
		actions.activity.messageHandler.sendEmptyMessage(69907);
	}

	@Override
	public void onFailure(int code, String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.activity.messageHandler.sendEmptyMessage(69907);
	}

	@Override
	public void onException(String exception_msg, Exception exception, int exceptionType) {
		if (actions.activity == null) return;
		actions.activity.showToast(exception_msg);
		actions.activity.messageHandler.sendEmptyMessage(69907);
	}

	@Override
	public void onMessage(String message) {
		if (actions.activity == null) return;
		actions.activity.showToast(message);
		actions.activity.messageHandler.sendEmptyMessage(69907);
	}
}
