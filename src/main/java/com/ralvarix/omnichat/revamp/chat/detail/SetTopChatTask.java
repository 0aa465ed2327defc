/*
 * Pins the current chat: loads its session by targetId and the 100/300 type, raises an isTop of 0
 * or below to 1, writes the row and broadcasts the session. presenter.isTop becomes true and the
 * analytics event is logged whether or not a row was written.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

final class SetTopChatTask extends Thread {

  private final ChatDetailPresenter presenter;

  SetTopChatTask(ChatDetailPresenter presenter) {
    super();
    this.presenter = presenter;
  }

  public void run() {
    SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
    SessionTable sessionTable = new SessionTable(db);
    Session session = sessionTable.query(presenter.targetId, presenter.chatType == 1 ? 100 : 300);

    // A session already above 0, such as one with isTop 2, keeps its value, and a missing row
    // writes nothing.
    if (null !=session && 0 >= session.isTop) {
      session.isTop = 1;
      sessionTable.update(session, session.type);
      Intent topIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
      topIntent.putExtra("session", session);
      presenter.activity.sendBroadcast(topIntent);
    }

    presenter.isTop = true;
    AnalyticsUtils.logCustomEvent(presenter.activity.getString(R.string.event_category_chat),
      presenter.activity.getString(R.string.top_chat));
  }
}
