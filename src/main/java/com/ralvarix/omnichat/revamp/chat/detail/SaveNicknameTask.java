/*
 * Writes presenter.room, read at run time, back through RoomTable.update. This is the same write
 * UpdateRoomTask performs, but made through the readable database handle.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;

final class SaveNicknameTask implements Runnable {
  private final ChatDetailPresenter presenter;

  SaveNicknameTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    SQLiteDatabase db = DBHelper
      .getInstance(presenter.activity)
      .getReadableDatabase();
    RoomTable roomTable = new RoomTable(db);
    roomTable.update(presenter.room);
  }
}
