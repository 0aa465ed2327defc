/*
 * Handles the reply to creating a group from this chat's detail screen. On a zero state code it
 * stores the new room, its unknown members and a new session row locally. It then broadcasts to
 * other screens and opens ChatMainActivity on the group, finishing this activity. Any other result
 * only shows a toast.
 */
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

public final class CreateGroupCallback implements LoadCallback {

	final ChatDetailActions actions;

	public CreateGroupCallback(ChatDetailActions actions) {
		this.actions = actions;
	}

	@Override
	public void onSuccess(String jsonStr) {
		if (actions.activity == null) return;
		actions.activity.dismissProgressDialog();
		Room room = new Room(jsonStr);
		// A null state or a non-zero code shows the server's error message when it is not empty,
		// or else the create-group failure string, and changes nothing.
		if (room.state == null || room.state.code != 0) {
			String errorMsg = null;
			if(room.state != null && !room.state.errorMsg.equals("")) 
				errorMsg = room.state.errorMsg;
			else
				errorMsg = actions.activity.getString(R.string.add_person_create_group_failed);
			actions.activity.showToast(errorMsg);
			return;
		}

		ChatDetailPresenter presenter = actions.state;
		SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
		// The broadcast goes out before anything is saved. The room itself is written by
		// SaveRoomTask on its own thread, while the users and session below are written on this
		// thread through the same database.
		Intent destroyIntent = new Intent("com.ralvarix.omnichat.intent.action.DESTORY_ACTION");
		destroyIntent.putExtra("type", 1);
		presenter.activity.sendBroadcast(destroyIntent);
		List<Login> users = room.mUserList;
		
		new Thread(new SaveRoomTask(presenter, db, room)).start();
		
		String avatars = "";
		if(users != null) {
			UserTable userTable = new UserTable(db);
			// Joins the headsmall values with commas and leaves none after the last entry; three
			// users give "a,b,c".
			for(int i=0; i<users.size(); i++) {
				if(users.size()-1 == i)
					avatars += users.get(i).headsmall;
				else
					avatars += (users.get(i).headsmall + ",");
				// Members with no local user row are inserted with the value -999; users already
				// stored are left as they are.
				if(userTable.query(users.get(i).uid)==null)
					userTable.insert(users.get(i), -999);
			}
		}

		// The session uses the new group id, the joined avatars, the group name and the current
		// time; it is inserted first and then sent in the refresh broadcast.
		Session session = SessionTable.createSession(room.groupId, avatars, room.groupName, 300, "", System.currentTimeMillis(), "", "", 0, 0, 0);
		new SessionTable(db).insert(session);
		Intent refreshIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
		refreshIntent.putExtra("session", session);
		presenter.activity.sendBroadcast(refreshIntent);
		
		// presenter.room is replaced and the old entities cleared before refreshRoomUi, so the
		// redraw shows only the new group.
		presenter.room = room;
		if(presenter.entities != null && presenter.entities.size()>0)
			presenter.entities.clear();
		presenter.refreshRoomUi();
		// A Login standing for the room, passed as "data" to the chat screen: uid is the group id,
		// nickname the group name, headsmall the joined avatars, and mIsRoom is 300.
		Login roomLogin = new Login();
		roomLogin.uid = room.groupId;
		roomLogin.nickname = room.groupName;
		roomLogin.headsmall = avatars;
		roomLogin.mIsRoom = 300;

		android.content.Intent intent = new android.content.Intent(presenter.activity, ChatMainActivity.class);
		intent.putExtra("data", roomLogin);
		presenter.activity.startActivity(intent);
		presenter.activity.finish();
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
