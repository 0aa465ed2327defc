package com.ralvarix.omnichat.revamp.chat.detail;

import com.ralvarix.omnichat.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

/**
 * Removes the member at position once the server confirms; every path ends by sending 69907 to
 * messageHandler.
 */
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
			JSONObject F = new JSONObject(jsonStr);
			if (!F.isNull("state")) {
				ApiState G = new ApiState(F.getJSONObject("state"));
				ChatDetailPresenter D = actions.state;
				int L = position;
				do {
					if (G.code == 0) {
						// The same index is used for mUserList and entities, so their leading
						// entries must line up.
						D.room.mUserList.remove(L);
						D.entities.remove(L);
						D.room.groupCount = D.room.mUserList.size();
						// When the last member is removed, the final entity is dropped as well.
						if (D.room.mUserList.size() == 0)
							D.entities.remove(D.entities.size()-1);
						if (D.activity.chatAdapter !=null)
							D.activity.chatAdapter.replaceItems(D.entities);
						String A = D.activity.getString(R.string.chat_detail_title);
						String R = "";
						// The count suffix is left off when groupCount is 0 or sessionType is 100;
						// with 4 members the title reads "title (4)".
						if (D.room.groupCount == 0 || D.sessionType == 100) {}
						else
							R = new StringBuilder().append(" (").append(D.room.groupCount).append(")").toString();
						String T = new StringBuilder().append(A).append(R).toString();
						D.activity.setToolbarTitle(T);
						new Thread(new RemoveUserTask(D)).start();
						break;
					}
					String msg = G.errorMsg;
					if (msg == null || msg.equals("")) {
						msg = D.activity.getString(R.string.multi_usage_error);
					}
					D.activity.showToast(msg);
				} while (false);
			} else {
				actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
		}
		// Sent even after a refused request, a missing state or a parse error.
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
