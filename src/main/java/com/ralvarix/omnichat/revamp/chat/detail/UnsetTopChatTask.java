/*
 * Unpins the current chat. If its session exists with isTop above 0, every top session holding a
 * value above 1 is first lowered to 1; this session is then set to 0, written and broadcast.
 * presenter.isTop becomes false in every case.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.List;

final class UnsetTopChatTask extends Thread {
  private final ChatDetailPresenter presenter;

  UnsetTopChatTask(ChatDetailPresenter presenter) {
    super();
    this.presenter = presenter;
  }
  public void run() {
    SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
    SessionTable sessionTable = new SessionTable(db);
    Session session = sessionTable.query(presenter.targetId, presenter.chatType == 1 ? 100 : 300);

    if (null !=session) {
      if (0 < session.isTop) {
        // Example: other top sessions at 3 and 1 both end at 1, and the current session ends at 0.
        List<Session> topSessionList = sessionTable.getTopSessionList();
        if (null != topSessionList && 0 < topSessionList.size()) {
          for (int i = 0; i < topSessionList.size(); i++) {
            Session item = topSessionList.get(i);
            if (item.isTop > 1) {
              item.isTop = 1;
              sessionTable.update(item, item.type);
            }

          }
        }

        session.isTop = 0;
        sessionTable.update(session, session.type);
        Intent topIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        topIntent.putExtra("session", session);
        presenter.activity.sendBroadcast(topIntent);
      }
    }

    presenter.isTop = false;
  }
}
