/*
 * Searches the local broadcast room table by keyword off the main thread and feeds the matching
 * rooms, as Login rows, to the bound ChooseGroupActivity's adapter. Each search call starts a new
 * RoomSearchTask. The task gives each result an index letter, sorts the results and marks rooms
 * already selected. The first completed search also fetches the room list from the server once,
 * replaces the table on a successful reply, and then searches again with the activity's current
 * keyword. activity must be set before search is called.
 */
package com.ralvarix.omnichat.revamp.chooseGroup.controller;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvarix.omnichat.db.BroadcastRoomTable;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chooseGroup.activity.ChooseGroupActivity;
import com.ralvarix.omnichat.revamp.groupList.api.UserSessionApi;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.sortlist.ContactComparator;
import com.ralvarix.omnichat.sortlist.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GroupSearchController {
    public ChooseGroupActivity activity;
    /**
     * Rooms from the most recent query. If it is empty or null, the loading layout is shown while
     * the server fetch runs.
     */
    List<Room> rooms = new ArrayList<>();
    /**
     * Set by the first completed search, so the server fetch runs only once per controller.
     */
    boolean loaded = false;

    public GroupSearchController(ChooseGroupActivity activity) {
        this.activity = activity;
    }

    public final void search(String keyword) {
        new RoomSearchTask(keyword).execute();
    }

    public final class RoomSearchTask extends AsyncTask<Void, Void, ArrayList<Login>> {
        private String keyword = "";

        public RoomSearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected final ArrayList<Login> doInBackground(Void... params) {
            return buildLoginList();
        }

        @Override
        protected final void onPostExecute(ArrayList<Login> results) {
            if (results == null) {
                results = new ArrayList<>();
            }
            // Uses the nickname when nameType is 1 and the remark otherwise, falling back to the
            // nickname when that is empty. It then uppercases the first pinyin letter, and
            // anything not A to Z becomes "#". For example, pinyin "abc" files under "A" and "123"
            // under "#".
            for (int i = 0; i < results.size(); ++i) {
                String nickname;
                if (results.get(i).nameType == 1) {
                    nickname = results.get(i).nickname;
                } else {
                    nickname = results.get(i).remark;
                }

                if (TextUtils.isEmpty(nickname)) {
                    nickname = results.get(i).nickname;
                }
                String firstLetter = PinyinHelper.getInstance().getPinyin(nickname);
                if (TextUtils.isEmpty(firstLetter)) firstLetter = "#";
                else if (firstLetter.length() > 0) {
                    firstLetter = firstLetter.substring(0, 1).toUpperCase();
                } else {
                    firstLetter = "#";
                }


                if (firstLetter.matches("[A-Z]")) {
                    results.get(i).sort = firstLetter.toUpperCase();
                    results.get(i).sortName = firstLetter.toUpperCase();
                } else {
                    results.get(i).sortName = "#";
                    results.get(i).sort = "#";
                }
            }
            // After sorting, results equal to an entry in selectedItems get isShow set, so their
            // checked state survives a new search.
            Collections.sort(results, new ContactComparator());
            if (activity.adapter.selectedItems.size() > 0) {
                for (int i = 0; i < activity.adapter.selectedItems.size(); ++i) {
                    Login login = activity.adapter.selectedItems.get(i);
                    if (results.contains(login)) {
                        results.get(results.indexOf(login)).isShow = true;
                    }
                }
            }

            activity.adapter.setData(results);

            if (!loaded) {
                loaded = true;

                final GroupSearchController controller = GroupSearchController.this;

                if (controller.activity == null) {
                    return;
                }

                // The loading layout appears only when the last local query found no rooms.
                controller.activity.showLoadingLayout(controller.rooms == null || controller.rooms.size() == 0);
                UserSessionApi.getUserSessionList(controller.activity, new LoadCallback() {

                    @Override
                    public final void onSuccess(String response) {
                        if (controller.activity == null) {
                            return;
                        }
                        final RoomList roomList = new RoomList(response);

                        // The table rewrite and the follow-up search run on a new thread rather
                        // than in the callback.
                        new Thread() {
                            @Override
                            public final void run() {
                                if (roomList != null && roomList.mState != null && roomList.mState.code == 0) {
                                    SQLiteDatabase db = DBHelper.getInstance(controller.activity).getWritableDatabase();
                                    BroadcastRoomTable broadcastRoomTable = new BroadcastRoomTable(db);

                                    // The table is cleared on every successful response, even an
                                    // empty one. It is refilled only when rooms came back.
                                    broadcastRoomTable.delete();
                                    if (roomList.mRoomList != null && roomList.mRoomList.size() > 0 && roomList.mState != null && roomList.mState.code == 0) {
                                        broadcastRoomTable.insert(roomList.mRoomList);
                                    }
                                }
                                // Repeats the current keyword so the list, or the empty view,
                                // reflects the table. loaded is already true, so this does not
                                // fetch again.
                                controller.search(controller.activity.keyword);
                            }
                        }.start();
                    }

                    @Override
                    public final void onFailure(int errorCode, String errorMessage) {
                        if (controller.activity != null) {
                            controller.search(controller.activity.keyword);
                        }
                    }

                    @Override
                    public final void onMessage(String message) {

                    }

                    @Override
                    public final void onException(String url, Exception exception, int timeout) {
                        if (controller.activity != null) {
                            controller.search(controller.activity.keyword);
                        }
                    }
                });
            }
        }

        /**
         * Runs in doInBackground. Each room becomes a Login whose uid is the group id string and
         * whose groupId is that id parsed as an int, with the room name as nickname and groupName
         * and mIsRoom set to 300. Integer.valueOf throws on a non-numeric group id, and no
         * matching rooms gives an empty list.
         */
        private ArrayList<Login> buildLoginList() {
            activity.showLoadingLayout(activity.adapter.searchMode ? activity.adapter.allItems.size() == 0 : activity.adapter.searchItems.size() == 0);

            SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
            BroadcastRoomTable table = new BroadcastRoomTable(db);

            ArrayList<Login> logins = new ArrayList<>();

            // rooms is replaced on every query, so it reflects the latest keyword.
            rooms = table.queryByKeyword(keyword);
            if (rooms != null && rooms.size() != 0) {
                for (int i = 0; i < rooms.size(); ++i) {
                    Login login = new Login();
                    login.uid = rooms.get(i).groupId;
                    login.groupId = Integer.valueOf(rooms.get(i).groupId);
                    login.groupName = rooms.get(i).groupName;
                    login.nickname = rooms.get(i).groupName;
                    login.mIsRoom = 300;
                    logins.add(login);
                }
            }

            return logins;
        }
    }
}
