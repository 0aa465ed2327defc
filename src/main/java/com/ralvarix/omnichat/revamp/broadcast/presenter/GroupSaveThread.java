/*
 * Inserts a server group list into the local group table on its own thread, using a writable
 * database from the contact list's activity.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;

final class GroupSaveThread extends Thread {

    final BroadcastContactList contactList;
    final GroupList groupList;

    GroupSaveThread(BroadcastContactList contactList, GroupList groupList) {
      super();
      this.contactList = contactList;
      this.groupList = groupList;
    }

    @Override
    public void run() {
      SQLiteDatabase db = DBHelper.getInstance(contactList.activity).getWritableDatabase();
      GroupTable groupTable = new GroupTable(db);
      // Inserts without deleting first, unlike RoomSaveThread, so existing rows are kept.
      groupTable.insert(groupList.mGroupList);
    }
  }
