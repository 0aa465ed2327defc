/*
 * Holds the state of a chat detail screen and drives the activity's views from it. initFromIntent
 * must run first: it fills targetId, chatType, room, currentUser and isTop, which the other
 * methods and the task classes of this package read through the public fields. Database reads and
 * writes run on short-lived threads. loadGetMsgState and refreshRoomUi hand their view updates
 * back to the UI thread. The message, top and nickname switch listeners compare a switch's new
 * value with the stored flag, so only a real change starts a request or a write.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.RoomMemberVisibility;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailClickListener;
import com.ralvarix.omnichat.revamp.chat.adapter.ChatMemberAdapter;
import com.ralvarix.omnichat.revamp.chat.model.ChatDetailEntity;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions and view presenter for {@link com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity}.
 * <p/>
 * Various actions that can be performed in ChatDetailActivity.
 * <p/>
 * Inner class will perform the actions and update the activity state if needed.
 */

public class ChatDetailPresenter {
    /**
     * Set by initFromIntent to whether member names are shown for this chat, as kept by
     * RoomMemberVisibility.
     */
    public boolean pending = false;
    public String  pendingText = "";
    public ChatDetailActivity activity;
    /**
     * True when the stored session has a top value above 0. SetTopChatTask and UnsetTopChatTask
     * set it at the end of their own threads, and topChatListener reads it to skip starting a task
     * that has nothing to change.
     */
    public    boolean isTop;
    public    String  targetId    = "";
    /**
     * After initFromIntent this is 1 when sessionType is 100 and 0 otherwise; throughout these
     * files chatType 1 pairs with table type 100 and any other value with 300.
     */
    public    int     chatType = 1;
    public    String  chatKey     = "";
    /**
     * May be null. refreshTitle overwrites it from the database on a worker thread, and the
     * group-side listeners and tasks dereference it.
     */
    public    Room    room;
    public    Login       currentUser;
    /**
     * Read by NicknameUiTask; an empty value leaves the shown nickname unchanged.
     */
    public    String groupNickname;
    /**
     * The same object as currentUser for chatType 1 and null otherwise; setupAdapter shows it as
     * the only member.
     */
    public    Login       selfUser;
    /**
     * Read by RenameGroupTask as the new session name and by RenameGroupUiTask for the label.
     */
    public    String groupName;
    public    int     sessionType;
    /**
     * Working list of grid entries. setupAdapter and refreshRoomUi clear and refill it before
     * handing it to the adapter, so it holds only the most recent build.
     */
    public    List<ChatDetailEntity> entities    = new ArrayList<>();
    private   String  tag         = ChatDetailPresenter.class.getSimpleName();


    public ChatDetailPresenter(ChatDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The chat shown: the chat screen hands over its Login ("data", with "typechat" and, for a
     * group, its "room"); My groups and the group search hand over the group's Room alone.
     */
    public final void initFromIntent() {
        Intent intent = activity.getIntent();
        room = (Room) intent.getSerializableExtra("room");
        currentUser = (Login) intent.getSerializableExtra("data");
        // Without a Login extra, a Login is built from the Room, so the Room extra must be present
        // in that case; mIsRoom 300 then makes the default sessionType 300 and chatType 0.
        if (currentUser == null) {
            currentUser = new Login();
            currentUser.uid = room.groupId;
            currentUser.nickname = room.groupName;
            currentUser.mIsRoom = 300;
        }
        // A typechat extra wins over mIsRoom. For example, typechat 100 gives chatType 1 and
        // selfUser = currentUser, while a group opened from its Room alone gives 300, chatType 0
        // and a null selfUser.
        sessionType = intent.getIntExtra("typechat", currentUser.mIsRoom);
        chatType = sessionType == 100 ? 1 : 0;
        targetId = currentUser.uid;
        selfUser = chatType == 1 ? currentUser : null;
        // Reads the matching session row synchronously on the calling thread; a missing row leaves
        // isTop false.
        Session session = new SessionTable(DBHelper.getInstance(activity).getReadableDatabase()).query(targetId, chatType == 1 ? 100 : 300);
        isTop = session != null && session.isTop > 0;
        pending = RoomMemberVisibility.isMemberNameVisible(activity, currentUser.uid);
    }

    /**
     * Appends comma-joined uids to uul and nicknames to nick_names, and returns {nicknames, uids},
     * the reverse of the parameter order. For example, users (a, x) and (b, y) with empty prefixes
     * give {"x,y", "a,b"}, and an empty list returns both prefixes unchanged.
     */
    public static String[] getUidAndNickname(List<Login> list, String uul, String nick_names) {
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                uul += list.get(i).uid;
                nick_names += list.get(i).nickname;
            } else {
                uul += list.get(i).uid + ",";
                nick_names += list.get(i).nickname + ",";
            }
        }
        return new String[]{nick_names, uul};
    }

    /**
     * Comma-joins the uids with no trailing comma: uids a, b, c give "a,b,c", and an empty list
     * returns the starting string.
     */
    public static String getUid(List<Login> list) {
        String uul = "";
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                uul += list.get(i).uid + ",";
            } else {
                uul += list.get(i).uid;
            }
        }
        return uul;
    }

    /**
     * Reloads the room row by currentUser.uid on a new thread and overwrites the room field, with
     * null if the row is gone, which later room-based methods then see. The title gets a count
     * suffix only when the session type is not 100 and the count is nonzero: groupCount 5 with
     * sessionType 300 gives the title followed by " (5)".
     */
    public final void refreshTitle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DBHelper.getInstance(activity).getReadableDatabase();
                RoomTable roomTable = new RoomTable(db);
                room = roomTable.query(currentUser.uid);
                if (room != null) {
                    activity.setToolbarTitle(activity.getString(R.string.chat_detail_title) + ((room.groupCount == 0 || sessionType == 100) ? "" : (" (" + room.groupCount + ")")));
                }
            }
        }).start();
    }

    /**
     * For chatType 1 only, reads the user's isGetMsg flag off the main thread and posts the switch
     * update to the main looper. Group chats get this switch from refreshRoomUi. If there is no
     * user row, the switch is left as it is.
     */
    public final void loadGetMsgState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
                if (chatType == 1) {
                    UserTable userTable = new UserTable(db);
                    final Login login = userTable.query(targetId);
                    if (login != null)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                activity.switchNewMessageReminder.setChecked(login.isGetMsg == 1);
                            }
                        });
                }
            }
        }).start();
    }

    /**
     * Only request code 2 is handled, and it is routed to toggleGetMsg; any other code is ignored.
     */
    public final void handleApiResult(ApiState apiState,int requestCode) {
        switch (requestCode) {
            case 2:
                toggleGetMsg(apiState);
                break;
        }
    }

    /**
     * Treats the result as success when apiState is non-null and either code is 0 or errorMsg is
     * empty, so a nonzero code with no message still counts; any message is toasted even on
     * success. The stored flag is inverted rather than set to a requested value, so it relies on
     * the stored value still being the one from before the switch changed.
     */
    private void toggleGetMsg(ApiState apiState) {
        if (apiState != null && (apiState.code == 0 || TextUtils.isEmpty(apiState.errorMsg))) {
            if (!TextUtils.isEmpty(apiState.errorMsg))
                activity.showToast(apiState.errorMsg);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
                    UserTable userTable = new UserTable(db);
                    RoomTable roomTable = new RoomTable(db);
                    // One-to-one chats flip the user row and write it whole. Groups flip the
                    // in-memory room flag and write only that field by targetId.
                    if (chatType == 1) {
                        Login user = userTable.query(targetId);
                        if (user != null) {
                            if (user.isGetMsg == 1) {
                                user.isGetMsg =0;
                            } else {
                                user.isGetMsg =1;
                            }
                            userTable.update(user);
                        }
                    } else {
                        if (room.isgetmsg == 1) {
                            room.isgetmsg=0;
                        } else {
                            room.isgetmsg=1;
                        }
                        roomTable.updateIsGetMsg(room.isgetmsg, targetId);
                    }
                }
            }).start();
        } else {
            // A null apiState toasts with no text.
            activity.showToast(apiState != null ? apiState.errorMsg : "");
        }
    }

    /**
     * Builds the grid for chatType 1 only: selfUser as a type 0 entry, then one user-less type 1
     * entry. It then shows the scroll view and hides the second divider. Groups get their grid
     * from refreshRoomUi.
     */
    public final void setupAdapter() {
        if (chatType == 1) {
            entities.clear();
            entities.add(new ChatDetailEntity(selfUser, 0));
            entities.add(new ChatDetailEntity(null, 1));
            activity.chatAdapter = new ChatMemberAdapter(activity, entities,false,false);
            activity.memberGridView.setAdapter(activity.chatAdapter);
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.viewDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored flag synchronously on the switch's thread and returns when it already
     * matches isChecked, so setting the switch to the stored value, as loadGetMsgState does, sends
     * no request. A missing user row also stops it. For groups, a null room skips the check and
     * the request is still made.
     */
    public CompoundButton.OnCheckedChangeListener getMsgListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
            if (isChecked) {
                if (chatType == 1) {
                    UserTable userTable = new UserTable(db);
                    Login user = userTable.query(targetId);
                    if (user == null) return;
                    if (user.isGetMsg == 1) return;
                } else {
                    if (room != null) if (room.isgetmsg == 1) return;
                }
            } else {
                if (chatType == 1) {
                    UserTable userTable = new UserTable(db);
                    Login user = userTable.query(targetId);
                    if (user == null) return;
                    if (user.isGetMsg == 0) return;
                } else {
                    if (room != null) if (room.isgetmsg == 0) return;
                }
            }
            // Reached only when the new switch value differs from the stored one, or for a group
            // with no room loaded; the request goes through the activity's presenter.
            activity.presenter.setMessageReceive(isChecked);
        }
    };

    /**
     * Starts SetTopChatTask or UnsetTopChatTask only when the switch disagrees with isTop; the
     * task itself updates isTop at the end of its run.
     */
    public CompoundButton.OnCheckedChangeListener topChatListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (!isTop) {
                    SetTopChatTask setTopChatTask = new SetTopChatTask(ChatDetailPresenter.this);
                    setTopChatTask.start();
                }
            } else {
                if (isTop) {
                    UnsetTopChatTask unSetTopChatTask = new UnsetTopChatTask(ChatDetailPresenter.this);
                    unSetTopChatTask.start();
                }
            }
        }
    };

    /**
     * Compares the switch with room.isShowNickname and does nothing when they match. Otherwise it
     * flips the room flag and the RoomMemberVisibility setting together, saves the room through
     * UpdateRoomTask on a new thread, and broadcasts the show-nickname action with isChecked as
     * its extra. Any exception, including one from a null room, ends the handler without a
     * rethrow.
     */
    public CompoundButton.OnCheckedChangeListener nicknameListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                boolean switchOn = (room.isShowNickname) == 1;
                if (isChecked && switchOn) {
                    return;
                }
                if (!isChecked && !switchOn) {
                    return;
                }
                Intent sendIntent = new Intent("com.ralvarix.omnichat.intent.action.show.nickname");
                sendIntent.putExtra("is_show_nickname", isChecked);
                if (room.isShowNickname == 1) {
                    RoomMemberVisibility.setMemberNameVisible(activity, currentUser.uid, false);
                    room.isShowNickname = 0;
                } else {
                    RoomMemberVisibility.setMemberNameVisible(activity, currentUser.uid, true);
                    room.isShowNickname = 1;
                }
                new Thread(new UpdateRoomTask(ChatDetailPresenter.this)).start();
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Owner-only switch listener, attached by refreshRoomUi. It passes the new value straight to
     * the activity's presenter without comparing it to the room.
     */
    private CompoundButton.OnCheckedChangeListener inviteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            activity.presenter.toggleInviteFunction(b);
        }
    };

    /**
     * The join-by-QR switch calls toggleBlockFunction.
     */
    private CompoundButton.OnCheckedChangeListener joinByQrListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            activity.presenter.toggleBlockFunction(b);
        }
    };

    /**
     * The view-profile switch calls toggleStickyFunction.
     */
    private CompoundButton.OnCheckedChangeListener viewProfileListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            activity.presenter.toggleStickyFunction(b);
        }
    };

    /**
     * Toasts the outcome of the add-member setting: a success text chosen by enable, or the
     * generic error whenever isAllow is false, whatever enable is.
     */
    public void showAddMemberResult(boolean isAllow, boolean enable) {
        if (isAllow) {
            if (enable) {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_add_member_set_allow_success));
            } else {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_add_member_set_not_allowed_success));
            }
        } else {
            activity.showToast(activity.getString(R.string.multi_usage_error));
        }
    }

    /**
     * Same pattern for the join-by-QR setting, with its own two success texts.
     */
    public void showJoinByQrResult(boolean isAllow, boolean enable) {
        if (isAllow) {
            if (enable) {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_join_group_by_qr_allow_success));
            } else {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_join_group_by_qr_not_allow_success));
            }
        } else {
            activity.showToast(activity.getString(R.string.multi_usage_error));
        }
    }

    /**
     * Shows the same texts as showAddMemberResult for the same inputs.
     */
    public void showAddMemberSetResult(boolean isAllow, boolean enable) {
        if (isAllow) {
            if (enable) {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_add_member_set_allow_success));
            } else {
                activity.showToast(activity.getString(R.string.chat_details_allow_member_add_member_set_not_allowed_success));
            }
        } else {
            activity.showToast(activity.getString(R.string.multi_usage_error));
        }
    }

    /**
     * Rebuilds the group part of the screen on the UI thread and does nothing while room is null.
     * Switch states, names and the title come from activity.state.room, while the member list,
     * owner checks and the count write use this presenter's room.
     */
    final void refreshRoomUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (room != null) {
                    activity.switchNewMessageReminder.setChecked(activity.state.room.isgetmsg == 1 ? true : false);
                    activity.switchShowPartnerNickname.setChecked((activity.state.room.isShowNickname == 1 ? true : false));
                    activity.linearLayoutGroupNormal.setVisibility(View.VISIBLE);
                    activity.buttonJoinOrExitChat.setVisibility(View.VISIBLE);
                    activity.linearLayoutMyGroupName.setVisibility(View.VISIBLE);
                    activity.linearLayoutShowPartnerNickname.setVisibility(View.VISIBLE);
                    activity.textViewGroupName.setText(activity.state.room.groupName);
                    activity.textViewMyGroupName.setText(activity.state.room.groupnickname);
                    // Same title rule as refreshTitle: the count suffix is left off for a count of
                    // 0 or session type 100.
                    activity.setToolbarTitle(activity.getString(R.string.chat_detail_title) + ((activity.state.room.groupCount == 0 || activity.state.sessionType == 100) ? "" : (" (" + activity.state.room.groupCount + ")")));
                    // Writes the group count off the UI thread; the UI work below does not wait
                    // for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
                            RoomTable roomTable = new RoomTable(db);
                            roomTable.updateGroupCount(room);
                        }
                    }).start();
                    // Entries are rebuilt in place: one type 0 entry per member, followed by
                    // user-less extras. For example, an owner with 3 members gets 6 entries (types
                    // 1, 2 and 3 appended), a non-owner with 3 members and canInvite gets 4, and
                    // an owner with no members gets none of the extras.
                    entities.clear();
                    if (room.mUserList != null) {
                        for (int i = 0; i < room.mUserList.size(); i++) {
                            entities.add(new ChatDetailEntity(room.mUserList.get(i), 0));
                        }
                    }
                    if (room.isOwner == 1) {
                        // The group-name row becomes clickable only for an owner when chatType is
                        // not 1.
                        if (chatType != 1) {
                            activity.imageViewArrow.setVisibility(View.VISIBLE);
                            activity.linearLayoutGroupName.setOnClickListener(new ChatDetailClickListener(activity));
                        }
                        if (room.mUserList != null && room.mUserList.size() != 0) {
                            entities.add(new ChatDetailEntity(null, 1));
                            entities.add(new ChatDetailEntity(null, 2));
                            entities.add(new ChatDetailEntity(null, 3));
                        }

                        activity.buttonJoinOrExitChat.setText(R.string.chat_details_delete_group);
                        activity.textViewChangeGroupOwner.setVisibility(View.VISIBLE);
                        // The introduction row follows the is_pin_module_enable resource flag.
                        boolean isPinModuleEnable = activity.getResources().getBoolean(R.bool.is_pin_module_enable);

                        activity.textViewGroupIntroduction.setVisibility(isPinModuleEnable ? View.VISIBLE : View.GONE);
                        activity.linearLayoutAllowMemberAddMember.setVisibility(View.VISIBLE);
                        // The switches are looked up again on each refresh and given their room
                        // values before the listeners below are attached. Those listeners are
                        // private and attached only here, so the setChecked calls on the first
                        // refresh cannot trigger toggle requests.
                        activity.switchAllowAddMember = (SwitchCompat) activity.findViewById(R.id.switch_compat_allow_member_add_member);
                        activity.switchAllowAddMember.setChecked(room.canInvite);
                        activity.linearLayoutAllowJoinGroupByQr.setVisibility(View.VISIBLE);
                        activity.switchAllowJoinByQr = (SwitchCompat) activity.findViewById(R.id.switch_compat_allow_join_group_by_qr);
                        activity.switchAllowJoinByQr.setChecked(room.canQRInvite);
                        activity.linearLayoutAllowMemberViewProfile.setVisibility(View.VISIBLE);
                        activity.switchAllowViewProfile = (SwitchCompat) activity.findViewById(R.id.switch_compat_allow_member_view_profile);
                        activity.switchAllowViewProfile.setChecked(room.enableAddContact);

                        activity.switchAllowAddMember.setOnCheckedChangeListener(inviteListener);
                        activity.switchAllowJoinByQr.setOnCheckedChangeListener(joinByQrListener);
                        activity.switchAllowViewProfile.setOnCheckedChangeListener(viewProfileListener);

                        // Owners get long-click handling on the grid through the activity; for
                        // non-owners it is removed below.
                        activity.memberGridView.setOnItemLongClickListener(activity);
                    } else {
                        if (room.canInvite) {
                            entities.add(new ChatDetailEntity(null, 1));
                        }
                        activity.buttonJoinOrExitChat.setText(R.string.chat_details_exit_group);
                        activity.linearLayoutAllowMemberAddMember.setVisibility(View.GONE);
                        activity.linearLayoutAllowJoinGroupByQr.setVisibility(View.GONE);
                        activity.linearLayoutAllowMemberViewProfile.setVisibility(View.GONE);
                        activity.textViewChangeGroupOwner.setVisibility(View.GONE);
                        activity.textViewGroupIntroduction.setVisibility(View.GONE);
                        activity.memberGridView.setOnItemLongClickListener(null);
                    }

                    // An existing adapter receives the rebuilt list through replaceItems;
                    // otherwise a new adapter is made. setAdapter is called in both cases.
                    if (activity.chatAdapter != null) {
                        activity.chatAdapter.replaceItems(entities);
                    } else {
                        activity.chatAdapter = new ChatMemberAdapter(activity, entities,false,false);
                    }
                    activity.memberGridView.setAdapter(activity.chatAdapter);
                    activity.scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns null unless the room has at least one member. Otherwise it returns {the group name
     * as shown in the text view, the comma-joined headsmall values of at most the first four
     * members}; for example, six members give "h1,h2,h3,h4".
     */
    public final String[] getShareInfo() {
        String[] shareInfo = null;
        if (room != null && room.mUserList != null && room.mUserList.size() > 0) {
            shareInfo = new String[2];
            String nickname = "", head = "";
            int size = room.mUserList.size() > 4 ? 4 : room.mUserList.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    nickname += room.mUserList.get(i).nickname;
                    head += room.mUserList.get(i).headsmall;
                } else {
                    nickname += room.mUserList.get(i).nickname + ",";
                    head += room.mUserList.get(i).headsmall + ",";
                }
            }
            shareInfo[0] = activity.textViewGroupName.getText().toString();
            shareInfo[1] = head;
        }
        return shareInfo;
    }

    //ImagePicker callback
    public MediaPickerUtil.CustomPickerUtilListener pickerCallback = new MediaPickerUtil.CustomPickerUtilListener() {

        // Returns the first chosen image's original path as the "filepath" extra with RESULT_OK
        // and closes the activity; an empty list keeps the screen open.
        @Override
        public void onImagesPicked(List<com.kbeanie.multipicker.api.entity.ChosenImage> imageList) {
            if (!imageList.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("filepath", imageList.get(0).getOriginalPath());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        // Picking videos and cancelling both leave the screen open and return no result.
        @Override
        public void onVideosPicked(List<com.kbeanie.multipicker.api.entity.ChosenVideo> videoList) {

        }

        @Override
        public void onPickCancelled() {
            String cancelledTag = tag;
        }

    };
}
