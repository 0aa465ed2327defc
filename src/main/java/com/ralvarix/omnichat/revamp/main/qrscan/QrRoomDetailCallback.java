/*
 * Handles the answer for a room opened from a QR scan. A Room parsed from the result with state
 * code 0 is saved three ways: a RoomLogin for the current user as JSON in prefs under the
 * wallpaper room prefix plus the room id, a row in the room table and a session row. The chat
 * screen then opens on that room. Any other state shows the server's message or a generic load
 * error, and every other kind of answer shows its message as a toast. Nothing runs once the helper
 * has no activity.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.helper.WallpaperController;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.PrefsUtil;

final class QrRoomDetailCallback implements LoadCallback {

    final MainScreenHelper helper;

    QrRoomDetailCallback(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(String result) {
        if (helper.mainActivity == null) {
            return;
        }

        Room room = new Room(result);
        DBHelper dbHelper = DBHelper.getInstance(helper.mainActivity);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        SessionTable sessionTable = new SessionTable(database);
        // A null state counts as failure, as does any code but 0.
        if (room.state != null && room.state.code == 0) {
            RoomLogin roomLogin = new RoomLogin(UserUtils.getUserId(helper.mainActivity), room.groupId, true);
            PrefsUtil.putString(helper.mainActivity, WallpaperController.roomPrefix + roomLogin.getRoomId(), new Gson().toJson(roomLogin));

            //save to group list
            RoomTable roomTable = new RoomTable(database);
            Room oldRoom = roomTable.query(room.groupId);
            // A stored copy of the room keeps the user's show-nickname choice; otherwise the
            // parsed room's own value is written.
            if (null != oldRoom) {
                room.isShowNickname = oldRoom.isShowNickname;
            }
            roomTable.insert(room);

            //save to session list
            Session mSession = new Session();
            mSession.setFromId(room.groupId);
            mSession.name = room.groupName;
            mSession.heading = "";
            // The same 300 is passed on below as the Login's mIsRoom.
            mSession.type = 300;
            mSession.lastMessageTime = System.currentTimeMillis();
            sessionTable.insert(mSession);

            //show room detail
            Login login = new Login();
            // The chat screen gets the room as a Login whose uid is the group id, whose nickname
            // is the group name and whose small head is empty.
            login.uid = mSession.getFromId();
            login.nickname = mSession.name;
            login.headsmall = mSession.heading;
            login.mIsRoom = mSession.type;
            Intent intent = new Intent(helper.mainActivity, ChatMainActivity.class);
            intent.putExtra("data", login);
            helper.mainActivity.startActivity(intent);
        } else {
            String message = null;
            // A non-empty server message wins; a null state or a blank message falls back to the
            // generic load error.
            if (room.state != null && room.state.errorMsg != null && !room.state.errorMsg.equals("")) {
                message = room.state.errorMsg;
            } else {
                message = helper.mainActivity.getString(R.string.load_error);
            }
            helper.mainActivity.showToast(message);
        }
    }

    @Override
    public final void onMessage(String message) {
        if (helper.mainActivity == null) {
            return;
        }
        helper.mainActivity.showToast(message);
    }

    @Override
    public final void onException(String message, Exception reason, int statusCode) {
        if (helper.mainActivity == null) {
            return;
        }
        helper.mainActivity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String msg) {
        if (helper.mainActivity == null) {
            return;
        }
        helper.mainActivity.showToast(msg);
    }
}
