/*
 * Searches the local database for broadcast recipients and shows the matches in the activity's
 * contact adapter. search starts a ContactSearchTask: loadMatches reads either groups (flattened
 * to their users) or broadcast rooms on a background thread, and onPostExecute sorts the matches,
 * flags those already selected and hands them to the adapter. The first result of an instance also
 * requests the friend list and the session list from the server. GroupListCallback and
 * RoomListCallback store the replies through worker threads, and a stored room list runs the
 * search again so that fresh rooms appear.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvarix.omnichat.db.BroadcastRoomTable;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastSelectContactActivity;
import com.ralvarix.omnichat.revamp.groupList.api.UserSessionApi;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.sortlist.ContactComparator;
import com.ralvarix.omnichat.sortlist.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BroadcastContactList {
    public List<Group> groups = new ArrayList<Group>();
    /**
     * Set by the first onPostExecute and never reset, so the server refresh runs once per
     * instance; the repeat search started by RoomSaveThread finds it true and fetches nothing,
     * which keeps search and refresh from looping.
     */
    boolean initialized = false;
    /**
     * Holds the rows of the latest room query; onPostExecute also uses its size to decide whether
     * the loading layout stays up during the first refresh.
     */
    public List<Room> rooms = new ArrayList<Room>();
    public BroadcastSelectContactActivity activity;

    public BroadcastContactList (BroadcastSelectContactActivity activity){
      this.activity = activity;
    }

    public final class ContactSearchTask extends AsyncTask<Void, Void, ArrayList<Login>> {

      private String keyword = "";

      public ContactSearchTask(String keyword){
        this.keyword = keyword;
      }

      @Override
      protected ArrayList<Login> doInBackground(Void... params) {
        return loadMatches();
      }

      /**
       * Contact mode flattens the user lists of matching groups, as users (mIsRoom 100, whom a
       * broadcast counts as its single receivers). Room mode turns each matching
       * room into a Login with mIsRoom 300 and uid equal to the group id. No match gives an empty
       * list, never null.
       */
      private ArrayList<Login> loadMatches(){

        // The loading layout is shown only while the list on display, search items or all items
        // depending on searchMode, is still empty.
        activity.showLoadingLayout(activity.contactAdapter.searchMode ? activity.contactAdapter.searchItems.size() == 0 : activity.contactAdapter.allItems.size() == 0);
        SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
        GroupTable groupTable = new GroupTable(db);
        BroadcastRoomTable roomTable = new BroadcastRoomTable(db);
        ArrayList<Login> searched = new ArrayList<Login>();

        // The query's rows are also kept in the outer groups or rooms field, so they outlive this
        // task.
        if (!activity.contactAdapter.searchMode){
          groups = groupTable.queryByKeyword(keyword);
          if (groups == null || groups.size() == 0)
            return searched;

          for (int i = 0; i < groups.size(); i++){
            if (groups.get(i).mUserList != null && groups.get(i).mUserList.size() > 0)
              searched.addAll(groups.get(i).mUserList);
          }
          for (Login friend : searched)
            friend.mIsRoom = 100;
        } else {
          rooms = roomTable.queryByKeyword(keyword);
          if (rooms == null || rooms.size() == 0)
            return searched;

          for (int i = 0; i < rooms.size(); i++){

            Login l = new Login();
            l.uid = rooms.get(i).groupId;
            // Integer.valueOf throws NumberFormatException on a non-numeric id, so room group ids
            // have to be digit strings.
            l.groupId = Integer.valueOf(rooms.get(i).groupId);
            l.groupName = rooms.get(i).groupName;
            l.nickname = rooms.get(i).groupName;
            l.mIsRoom = 300;
            searched.add(l);
          }
        }

        return searched;

      };

      @Override
      protected void onPostExecute(ArrayList<Login> result) {

        if (result == null)
          result = new ArrayList<Login>();

        // Sorting runs before selected items are flagged, so the adapter gets the final order in
        // one setData call.
        sortContacts(result);
        if (activity.contactAdapter.selectedItems.size() > 0)
          for (int i = 0; i < activity.contactAdapter.selectedItems.size(); i++){
            Login l = activity.contactAdapter.selectedItems.get(i);
            // Matching relies on Login.equals, and indexOf finds only the first equal entry, so a
            // duplicate further down is left unflagged.
            if (result.contains(l)) {
              int idx = result.indexOf(l);
              result.get(idx).isShow = true;
            }
          }
        activity.contactAdapter.setData(result);

        if (!initialized) {
          initialized = true;

          // Server replies only refresh the local tables; they never touch the adapter directly.
          if (activity != null)
            FriendApi.getFriendList(activity, null, null, null, new GroupListCallback(BroadcastContactList.this));

          if (activity != null) {
            activity.showLoadingLayout(rooms.size() == 0);
            UserSessionApi.getUserSessionList(activity, new RoomListCallback(BroadcastContactList.this));
          }

        }
      }

    }

    public final void search(String keyword) {
      ContactSearchTask task = new ContactSearchTask(keyword);
      task.execute();
    }

    /**
     * @DESC Sort Contacts
     * @param list
     */
    public static void sortContacts(ArrayList<Login> list) {

      for (int i = 0; i < list.size(); i++) {
        String nick = "";
        // nameType 1 sorts by nickname, and any other value sorts by remark; an empty remark falls
        // back to the nickname.
        if (list.get(i).nameType == 1)
          nick = list.get(i).nickname;
        else
          nick = list.get(i).remark;

        if (TextUtils.isEmpty(nick))
          nick = list.get(i).nickname;

        // Only the first letter of the pinyin is kept, uppercased; for example "zhang" gives "Z",
        // while "7up" gives "7", which fails the A–Z test and becomes "#".
        String sortName = PinyinHelper.getInstance().getPinyin(nick);
        if (!TextUtils.isEmpty(sortName)) {
          if (sortName.length() > 0)
            sortName = sortName.substring(0, 1).toUpperCase();
          else
            sortName = "#";
        } else
          sortName = "#";

        if (sortName.matches("[A-Z]")) {
          list.get(i).sort = sortName.toUpperCase();
          list.get(i).sortName = sortName.toUpperCase();
        } else {
          list.get(i).sortName = "#";
          list.get(i).sort = "#";
        }
      }
      // Sorts the caller's list in place, so nothing is returned.
      Collections.sort(list, new ContactComparator());
    }
  }
