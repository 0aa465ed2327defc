/*
 * Re-reads one session row by id and type and broadcasts it as the "session" extra of the
 * refresh-session action; when no row exists, nothing is sent. ClearMessageCallback starts it
 * after clearing messages.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

final class RefreshSessionTask extends Thread {
  private final String                sessionId;
  private final int                   sessionType;
  private final ChatDetailPresenter presenter;

  RefreshSessionTask(ChatDetailPresenter presenter, String sessionId, int sessionType) {
    super();
    this.presenter  = presenter;
    this.sessionId = sessionId;
    this.sessionType = sessionType;
  }

  public void run() {
    SQLiteDatabase db = DBHelper
      .getInstance(presenter.activity)
      .getReadableDatabase();
    SessionTable sessionTable = new SessionTable(db);
    // sessionType must use the same 100/300 codes that the presenter derives from chatType, or the
    // lookup finds no row.
    Session session = sessionTable.query(sessionId, sessionType);
    if (session != null) {
      Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
      intent.putExtra("session", session);
      presenter.activity.sendBroadcast(intent);
    }
  }
}
