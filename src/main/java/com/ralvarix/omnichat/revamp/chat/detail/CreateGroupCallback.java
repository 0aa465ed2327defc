package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.List;

/**
 * Handles the create-group response: saves room, users and session locally, broadcasts, then
 * replaces this screen with the chat.
 */
public final class CreateGroupCallback implements LoadCallback {

	final ChatDetailActions actions;

	public CreateGroupCallback(ChatDetailActions actions) {
		this.actions = actions;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		Room A = new Room(jsonStr);
		// A missing state or a nonzero code is a failure; the server message is used only when
		// non-empty.
		if (A.state == null || A.state.code != 0) {
			String B = null;
			if(A.state != null && !A.state.errorMsg.equals("")) 
				B = A.state.errorMsg;
			else
				B = actions.activity.getString(R.string.add_person_create_group_failed);
			actions.activity.showToast(B);
			return;
		}

		ChatDetailPresenter C = actions.state;
		SQLiteDatabase E = DBHelper.getInstance(C.activity).getWritableDatabase();
		// The destroy broadcast goes out with type 1 before the new chat screen is started.
		Intent F = new Intent("com.ralvarix.omnichat.intent.action.DESTORY_ACTION");
		F.putExtra("type", 1);
		C.activity.sendBroadcast(F);
		List<Login> N = A.mUserList;
		
		final Room O = A;
		final SQLiteDatabase P = E;
		final ChatDetailPresenter Q = C;
		// The room is saved on its own thread, so it may not be written yet when the session
		// insert and new activity run.
		new Thread(new SaveRoomTask(Q, P, O)).start();
		
		String R = "";
		if(N != null) {
			UserTable S = new UserTable(E);
			// Joins the headsmall values with commas and leaves none after the last entry; three
			// users give "a,b,c".
			for(int i=0; i<N.size(); i++) {
				if(N.size()-1 == i)
					R += N.get(i).headsmall;
				else
					R += (N.get(i).headsmall + ",");
				// Only users not yet stored are inserted; existing rows are left as they are.
				if(S.query(N.get(i).uid)==null)
					S.insert(N.get(i), -999);
			}
		}

		Session S = SessionTable.createSession(A.groupId, R, A.groupName, 300, "", System.currentTimeMillis(), "", "", 0, 0, 0);
		new SessionTable(E).insert(S);
		Intent T = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
		T.putExtra("session", S);
		C.activity.sendBroadcast(T);
		
		C.room = A;
		// Entities are cleared before the refresh, so the old member list is not drawn again.
		if(C.entities != null && C.entities.size()>0)
			C.entities.clear();
		C.refreshRoomUi();
		// The room is passed as a Login: uid holds the group id and headsmall the joined avatar
		// string.
		Login U = new Login();
		U.uid = A.groupId;
		U.nickname = A.groupName;
		U.headsmall = R;
		U.mIsRoom = 300;

		android.content.Intent W = new android.content.Intent(C.activity, ChatMainActivity.class);
		W.putExtra("data", U);
		C.activity.startActivity(W);
		C.activity.finish();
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
