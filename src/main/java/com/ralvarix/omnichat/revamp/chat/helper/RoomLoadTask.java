/*
 * Applies a Room fetched by ChatMainController.loadRoom to the presenter, the local database and
 * the saved room-login preference, then asks the presenter to check room access. It runs on its
 * own thread, so its database writes stay off the main thread, and its one view change is sent
 * back through runOnUiThread. A reply with no state or a non-zero code takes the error path
 * instead, where only code 48 saves a non-member room login and checks access again.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.constants.PrefKeys;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.PrefsUtil;

final class RoomLoadTask implements Runnable {

    final Room room;
    final ChatMainController controller;

    RoomLoadTask(ChatMainController controller, Room room) {
        this.controller = controller;
        this.room = room;
    }

    public void run() {
        // A missing state counts as a failure and uses the generic load_error text.
        if (room.state == null || room.state.code != 0) {
            String errorMsg = "";
            if (room.state != null) {
                // For code 48 no error text is chosen. In chat type 300 the room login is saved
                // with membership set to false, and then access is checked.
                if (room.state.code == 48) {
                    if (controller.activity.presenter.chatType == 300) {
                        RoomLogin roomLogin = new RoomLogin(UserApi.getUid(controller.activity), controller.activity.presenter.chatUser.uid, false);
                        Gson gson = new Gson();
                        PrefsUtil.putString(controller.activity, PrefKeys.roomLoginPrefix + roomLogin.getRoomId(), gson.toJson(roomLogin));
                    }
                    controller.activity.presenter.checkRoomAccess(true);
                } else {
                    // A null or empty server message falls back to the load_error string.
                    if (room.state.errorMsg != null && !room.state.errorMsg.equals("")) {
                        errorMsg = room.state.errorMsg;
                    } else {
                        errorMsg = controller.activity.getString(R.string.load_error);
                    }
                }
            } else {
                errorMsg = controller.activity.getString(R.string.load_error);
            }

            controller.activity.showToast(errorMsg);
        } else {
            // The room and its member list replace the presenter's copies before any database
            // write.
            controller.activity.presenter.room = room;
            controller.activity.presenter.room.mUserList = room.mUserList;
            controller.activity.presenter.roomMembers = room.mUserList;

            SQLiteDatabase db = DBHelper.getInstance(controller.activity).getWritableDatabase();
            RoomTable roomDB = new RoomTable(db);
            // isShowNickname is set from the presenter's isFriend flag, 1 for true and 0 for
            // false, before the row is inserted and the group count updated.
            room.isShowNickname = controller.activity.presenter.isFriend ? 1 : 0;
            roomDB.insert(room);
            roomDB.updateGroupCount(room);

            SessionTable sessionTable = new SessionTable(DBHelper.getInstance(controller.activity).getReadableDatabase());
            // Only an existing session of type 300 for this group is renamed; no session is
            // created here.
            Session session = sessionTable.query(room.groupId, 300);
            if (session != null) {
                session.name = room.groupName;
                sessionTable.updateName(session, 300);
            }

            // Both the name and the nickname of the chat user take the group name.
            controller.activity.presenter.chatUser.name = room.groupName;
            controller.activity.presenter.chatUser.nickname = room.groupName;

            // Outside chat types 300 and 500, the group count view is hidden on the UI thread; in
            // those two types the presenter loads the room instead.
            if (controller.activity.presenter.chatType != 300 && controller.activity.presenter.chatType != 500) {
                controller.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controller.activity.groupCountTextView.setVisibility(View.GONE);
                    }
                });
            } else {
                controller.activity.presenter.loadRoom();
            }

            String myUid = UserApi.getUid(controller.activity);
            boolean isMember = false;
            // isMember becomes true when any listed user's uid equals the saved uid. A list
            // without it, or an empty list, leaves it false.
            for (int i = 0; i < room.mUserList.size(); i++) {
                if (room.mUserList.get(i).uid.equals(myUid)) {
                    isMember = true;
                    break;
                }
            }

            // In chat type 300 the room login is stored as JSON, keyed by the room-login prefix
            // plus its room id.
            if (controller.activity.presenter.chatType == 300) {
                RoomLogin roomLogin = new RoomLogin(UserApi.getUid(controller.activity), controller.activity.presenter.chatUser.uid, isMember);
                Gson gson = new Gson();
                PrefsUtil.putString(controller.activity, PrefKeys.roomLoginPrefix + roomLogin.getRoomId(), gson.toJson(roomLogin));
            }

            controller.activity.presenter.checkRoomAccess(true);
        }
    }
}
