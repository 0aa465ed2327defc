/*
 * Passes presenter.room, read when the task runs rather than when it is built, to
 * RoomTable.updateGroupCount through the writable database, on whatever thread runs it.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;

final class AddUsersTask implements Runnable {
  private final ChatDetailPresenter presenter;

  AddUsersTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    SQLiteDatabase db = DBHelper.getInstance(presenter.activity).getWritableDatabase();
    RoomTable roomTable = new RoomTable(db);
    roomTable.updateGroupCount(presenter.room);
  }
}
