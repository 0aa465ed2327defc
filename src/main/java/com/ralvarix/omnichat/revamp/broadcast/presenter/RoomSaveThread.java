/*
 * Replaces the local broadcast room table with a server room list on its own thread, then reruns
 * the contact list's search so the new rooms are shown.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.BroadcastRoomTable;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;

final class RoomSaveThread extends Thread {

    final BroadcastContactList contactList;
    final RoomList roomList;

    RoomSaveThread(BroadcastContactList contactList, RoomList roomList) {
      super();
      this.contactList = contactList;
      this.roomList = roomList;
    }

    @Override
    public void run() {
      if (roomList != null && roomList.mState != null && roomList.mState.code == 0) {
        SQLiteDatabase db = DBHelper.getInstance(contactList.activity).getWritableDatabase();
        BroadcastRoomTable roomTable = new BroadcastRoomTable(db);
        // All rows are deleted once the state code is 0. A successful reply with no rooms
        // therefore leaves the table empty and does not search again.
        roomTable.delete();
        if (roomList.mRoomList != null && roomList.mRoomList.size() > 0 && roomList.mState != null
            && roomList.mState.code == 0) {
          roomTable.insert(roomList.mRoomList);
          // Searches again with the activity's current search text; the initialized flag keeps
          // this search from starting another server refresh.
          contactList.search(contactList.activity.searchText);
        }
      }

    }
  }
