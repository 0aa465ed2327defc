/*
 * Inserts a room the caller supplies through a database handle the caller supplies. Unlike the
 * other room tasks, it neither opens the database nor reads presenter.room.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.groupList.model.Room;

final class SaveRoomTask implements Runnable {
  private final SQLiteDatabase  database;
  private final Room            room;
  private final ChatDetailPresenter presenter;

  SaveRoomTask(ChatDetailPresenter presenter, SQLiteDatabase database, Room room) {
    this.presenter = presenter;
    this.database = database;
    this.room     = room;
  }

  @Override public void run() {
    RoomTable roomTable = new RoomTable(database);
    roomTable.insert(room);
  }
}
