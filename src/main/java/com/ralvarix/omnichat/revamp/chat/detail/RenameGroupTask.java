/*
 * Saves a renamed group: writes presenter.room, renames its type 300 session to
 * presenter.groupName and broadcasts a session refresh. The broadcast is sent even when no session
 * row exists, and its "session" extra is then null.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.main.model.Session;

final class RenameGroupTask implements Runnable {

  private final ChatDetailPresenter presenter;

  RenameGroupTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    SQLiteDatabase db = DBHelper
      .getInstance(presenter.activity)
      .getReadableDatabase();
    RoomTable roomTable = new RoomTable(db);
    roomTable.update(presenter.room);
    SessionTable sessionTable =new SessionTable(db); 
    Session session =sessionTable.query(presenter.room.groupId, 300);
    // Only the name is changed on the loaded session before it is written back.
    if (session != null) {
      session.name = presenter.groupName;
      sessionTable.updateName(session, 300);
    }
    Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
    intent.putExtra("session", session);
    presenter.activity.sendBroadcast(intent);
  }
}
