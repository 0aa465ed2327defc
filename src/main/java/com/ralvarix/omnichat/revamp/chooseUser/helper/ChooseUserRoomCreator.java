/*
 * Serves the picker's search and its group or meeting confirm step. filter rebuilds the adapter's
 * list from the groups that match a keyword. createRoom sends the picked users to the server to
 * make a new group chat or to invite them to a meeting; on success it stores the group and opens
 * it, or just closes the picker. Failures show a toast and clear activity.submitting so the user
 * can try again.
 */
package com.ralvarix.omnichat.revamp.chooseUser.helper;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.detail.ChatDetailPresenter;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the user's friends for the picker, and makes a group of the picked ones or invites them to a meeting. */
public final class ChooseUserRoomCreator {
    public ChooseUserNewActivity activity;

    public ChooseUserRoomCreator(ChooseUserNewActivity activity) {
        this.activity = activity;
    }

    /** The friends whose name, remark or phone holds keyword; the picked ones stay checked. */
    public void filter(String keyword) {
        ArrayList<Login> friends = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
        // Friends are gathered from each matching group; a group whose mUserList is null counts as
        // empty.
        for (Group group : new GroupTable(db).queryByKeyword(keyword)) {
            for (Login friend : group.mUserList == null ? new ArrayList<Login>() : group.mUserList) {
                // A friend listed in several groups is added once, as far as Login's equals treats
                // the entries as the same. isShow marks friends already selected, so their check
                // survives the rebuilt list.
                if (!friends.contains(friend)) {
                    friend.isShow = activity.adapter.selectedLogins.contains(friend);
                    friends.add(friend);
                }
            }
        }
        activity.adapter.setData(friends);
    }

    /**
     * A new group of the user and these friends, whose chat then opens; or, for meeting meetingId
     * (joinMeeting 1), the friends' invitation to it.
     */
    public void createRoom(List<Login> users, final int joinMeeting, int meetingId) {
        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
        // Index 1 of the array goes to both server calls; index 0 goes only to createSession.
        String[] namesAndUids = ChatDetailPresenter.getUidAndNickname(users, "", "");
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                activity.dismissProgressDialog();
                Room room = new Room(response);
                ApiState state = room.state;
                // A reply with no state, or with a non-zero code, is routed through onFailure, so
                // the dialog closes and submitting is cleared just as on a network failure.
                if (state == null || state.code != 0) {
                    onFailure(0, state == null ? activity.getString(R.string.multi_usage_error) : state.errorMsg);
                    return;
                }
                // Only a new group is stored and opened: its room row, a session of type 300
                // stamped with the current time, and a chat whose Login carries the same type 300.
                // A meeting invitation stores nothing.
                if (joinMeeting != 1) {
                    SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
                    new RoomTable(db).insert(room);
                    new SessionTable(db).insert(SessionTable.createSession(room.groupId, "", room.groupName, 300, "",
                            System.currentTimeMillis(), "", "", 0, 0, 0));
                    Login group = new Login();
                    group.uid = room.groupId;
                    group.nickname = room.groupName;
                    group.mIsRoom = 300;
                    activity.startActivity(new Intent(activity, ChatMainActivity.class).putExtra("data", group));
                }
                // The picker closes on any success, whether for a group or a meeting.
                activity.finish();
            }

            @Override
            public void onFailure(int code, String message) {
                activity.dismissProgressDialog();
                activity.showToast(message);
                // Clearing submitting lets confirm be pressed again after an error.
                activity.submitting = false;
            }

            @Override
            public void onException(String message, Exception exception, int type) {
                // Exceptions and server messages take the failure path too, so every outcome
                // dismisses the dialog.
                onFailure(type, message);
            }

            @Override
            public void onMessage(String message) {
                onFailure(0, message);
            }
        };
        if (joinMeeting == 1) {
            ChatApi.inviteToMeeting(activity, meetingId, namesAndUids[1], callback);
        } else {
            ChatApi.createSession(activity, namesAndUids[0], namesAndUids[1], callback);
        }
    }
}
