package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AppUtils;

/**
 * Worker thread that marks the current chat's session as read. It reads the mute flag and the
 * session by partner uid and chat type, copies the mute flag into the session, flags it as sent
 * from the chat room, resets the unread count, sets the name and saves it. It then broadcasts the
 * refresh-session action carrying that session; when no session exists, nothing is written or
 * sent.
 */
public final class SessionRefresher extends Thread
{
	final ChatPresenter presenter;

	public SessionRefresher(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void run()
	{
		// The mute flag is read by its own query and copied into the queried session before the
		// update.
		int isMute = SessionTable.getIsMute(this.presenter.chatUser.uid, this.presenter.chatType,
				DBHelper.getInstance(this.presenter.activity).getWritableDatabase());
		SessionTable table = new SessionTable(DBHelper.getInstance(this.presenter.activity).getWritableDatabase());
		Session session = table.query(this.presenter.chatUser.uid, this.presenter.chatType);
		if (session != null)
		{
			session.isMute = isMute;
			session.isSendFromChatRoom = true;
			Intent i = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
			i.putExtra("session", session);
			// A count of 0 clears the unread badge data stored for this chat.
			session.mUnreadCount = 0;
			session.name = AppUtils.getDisplayName(this.presenter.chatUser);
			table.update(session, this.presenter.chatType);

			presenter.activity.sendBroadcast(i);
		}
	}
}
