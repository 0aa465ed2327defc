package com.ralvarix.omnichat.revamp.contactList.data;

import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;

/**
 * Inserts a fetched group list into the group table on its own thread, so refresh()'s success
 * callback does not block on the database write. LoadContactsTask reads that table back.
 */
final class SaveGroupsThread extends Thread{
    final ContactListModel model;
    final GroupList list;
    SaveGroupsThread(ContactListModel model,GroupList list) {
        super();
        this.model=model;this.list=list;
    }

    public void run() {
        SQLiteDatabase db = DBHelper
                .getInstance(model.activity).getWritableDatabase();
        GroupTable groupTbl = new GroupTable(db);
        groupTbl.insert(list.mGroupList);
    }
}
