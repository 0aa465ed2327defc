/*
 * Writes presenter.room, read at run time, back through RoomTable.update on the writable database;
 * nicknameListener runs it on a new thread after flipping isShowNickname.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;

final class UpdateRoomTask implements Runnable {
  private final ChatDetailPresenter presenter;

  UpdateRoomTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
    RoomTable roomTable = new RoomTable(db);
    roomTable.update(presenter.room);
  }
}
