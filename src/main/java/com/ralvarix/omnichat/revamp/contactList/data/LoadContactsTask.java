/*
 * Rebuilds the model's contacts from groups stored in the database, off the main thread.
 * doInBackground reads the group table into model.groups and gathers each group's user list, but
 * not its star list. onPostExecute replaces model.contacts, sorts it, adds the same entry rows
 * refresh() uses, sets the fragment's pendingRefresh flag, and hands the adapter a copy.
 */
package com.ralvarix.omnichat.revamp.contactList.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.CustomUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;
import java.util.List;

public final class  LoadContactsTask extends AsyncTask{
    final ContactListModel model;

    public LoadContactsTask(ContactListModel model){
        super();
        this.model=model;
    }
    @Override
    protected void onPostExecute( Object result) {
        // The raw AsyncTask result is the List<Login> returned by doInBackground.
        List<Login> tempResult = (List<Login>) result;
        if (model.contacts.size() != 0) {
            model.contacts.clear();
        }
        model.contacts.addAll(tempResult);
        // Sorting before inserting the entry rows keeps them at the top, as in refresh().
        model.sortContacts();

        model.contacts.add(0, new Login("↑", "", model.adapter.friendRequestsText, model.adapter.friendRequestsText, 1, CustomUtils.getNewFriendsCount(model.activity)));
        model.contacts.add(1, new Login("↑", "", model.adapter.groupChatText, model.adapter.groupChatText, 1));
        if (model.activity.getResources().getBoolean(R.bool.is_official_account_enable)) {
            model.contacts.add(2, new Login("↑", "", model.adapter.officialAccountText, model.adapter.officialAccountText, 1, 0));
        }

        if (model.activity.getResources().getBoolean(R.bool.is_broadcast_enable)){
            if (model.activity.getResources().getBoolean(R.bool.is_official_account_enable)){
                model.contacts.add(3, new Login("↑", "", model.adapter.broadcastText, model.adapter.broadcastText, 1));
            }else{
                model.contacts.add(2, new Login("↑", "", model.adapter.broadcastText, model.adapter.broadcastText, 1));
            }
        }

        model.adapter.pendingRefresh = true;

        ArrayList<Login> tempList = new ArrayList<>(model.contacts);
        model.adapter.adapter.setData(tempList);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a background thread and replaces model.groups there, so that field is written
        // off the main thread.
        SQLiteDatabase db = DBHelper.getInstance(model.activity).getReadableDatabase();
        GroupTable groupTbl = new GroupTable(db);
        model.groups = groupTbl.query();
        List<Login> tempContacts = new ArrayList<>();
        if (model.groups != null && model.groups.size() != 0) {
            for (int i = 0; i < model.groups.size(); i++) {
                if (model.groups.get(i).mUserList != null && model.groups.get(i).mUserList.size() > 0) {
                    tempContacts.addAll(model.groups.get(i).mUserList);
                }

            }
        }
        return tempContacts;
    }
}
