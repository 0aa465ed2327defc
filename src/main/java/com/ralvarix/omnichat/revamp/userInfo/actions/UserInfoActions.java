/*
 * Holds the state of the user-info screen, read once from the launching intent, and runs its
 * server actions: loading the profile, deleting the friend, toggling the block and sending the
 * meeting invite. Each action shows a loading indicator and passes a nested LoadCallback. That
 * callback writes results back into user, the local database, broadcasts and the activity result.
 * Every entry point and callback first checks that activity is not null, so clearing that field
 * stops further work. onUserLoaded replaces user with fresh data and, when chat was asked for,
 * chooses between opening the chat, the userType 1 path and the not-friend view.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.entity.NewFriendItem;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoActions {
    /**
     * Public so the callbacks in this package can reach it; they treat null as meaning the screen
     * is gone.
     */
    public UserInfoActivity activity;
    /**
     * The viewed user. A successful profile load replaces it, and the toggle and delete callbacks
     * change it in place before saving it.
     */
    public Login user;
    public String uid;
    public int type = 0;
    public int isHide, isLogin;
    public String username;
    /**
     * List position from the launching screen; -1 when absent, which disables
     * broadcastFriendStatus.
     */
    public int pos;
    public boolean isFromAddContact;
    public boolean isFromNewFriend;
    /**
     * Set by UserListLoadCallback to whatever list the reply held, even when the state fails.
     */
    public UserList userList;

    public UserInfoActions(UserInfoActivity activity) {
        this.activity = activity;
        // user is null when the intent has no "user" extra. The actions below read user.uid, so
        // they expect a user passed in or loaded first.
        this.user = (Login) activity.getIntent().getSerializableExtra("user");
        this.uid = activity.getIntent().getStringExtra("uid");
        this.type = activity.getIntent().getIntExtra("type", 0);
        this.isHide = activity.getIntent().getIntExtra("ishide", 0);
        this.isLogin = activity.getIntent().getIntExtra("isLogin", 0);
        this.username = activity.getIntent().getStringExtra("username");
        this.pos = activity.getIntent().getIntExtra("pos", -1);
        this.isFromAddContact = activity.getIntent().getBooleanExtra("isFromAddContact", false);
        this.isFromNewFriend = activity.getIntent().getBooleanExtra("isFromNewFriend", false);
    }

    // type 1 looks the user up by the given uid, type 2 by the user name from the intent
    public final void loadUser(final String userId, final int type, final boolean goChat, final boolean isInfoRefresh) {
        if (this.activity == null) {
            return;
        }

        // Any type other than 1 or 2 sends nothing. For type 2 the userId argument is ignored and
        // the name from the intent is used.
        if (type == 1) {
            UserApi.fetchUserDetail(this.activity, userId, new UserInfoLoadCallback(this, goChat, isInfoRefresh));
        } else if (type == 2) {
            UserApi.getUserByName(this.activity, this.username, new UserInfoLoadCallback(this, goChat, isInfoRefresh));
        }
    }

    final void broadcastFriendStatus() {
        // Sent only when the screen was opened from the add-contact list with a real position, so
        // that list can update the row at pos with the current isfriend value.
        if (this.isFromAddContact && this.pos != -1) {
            Intent intent = new Intent("research_refresh_system_contact_action");
            intent.putExtra("pos", this.pos);
            intent.putExtra("status", this.user.isfriend);
            this.activity.sendBroadcast(intent);
        }
    }

    /**
     * Sets result code 2 with the uid and a changeType derived from isfriend, but only when the
     * screen was opened from the new-friends list. With isSameUid false, 0 gives 0, 1 or 3 gives
     * 1, and anything else gives 2. onUserLoaded passes true. DeleteFriendCallback passes false
     * after setting isfriend to 0, which gives changeType 0.
     */
    final void setResultWithChangeType(boolean isSameUid) {
        if (this.isFromNewFriend) {
            Intent intent = new Intent();
            intent.putExtra("uid", (this.user).uid);
            if (!isSameUid) {
                if ((this.user).isfriend == 0) {
                    intent.putExtra("changeType", 0);
                } else if ((this.user).isfriend == 1 || (this.user).isfriend == 3) {
                    intent.putExtra("changeType", 1);
                } else {
                    intent.putExtra("changeType", 2);
                }
            } else if ((this.user).isfriend == 0) {
                intent.putExtra("changeType", 2);
            } else if ((this.user).isfriend == 1 || (this.user).isfriend == 3) {
                intent.putExtra("changeType", 1);
            } else if ((this.user).isfriend == 4) {
                intent.putExtra("changeType", 2);
            } else {
                intent.putExtra("changeType", 0);
            }
            this.activity.setResult(2, intent);
        }
    }

    /**
     * Shows loading and sends the request through MeetingApi.blockUser with
     * InviteToMeetingCallback, which forwards the parsed state to the activity on the main thread.
     */
    public final void inviteToMeeting() {
        if (this.activity == null) {
            return;
        }

        this.activity.showLoading(this.activity.getString(R.string.multi_usage_sending_request));
        MeetingApi.blockUser(this.activity, user.uid, new InviteToMeetingCallback(this));
    }

    /**
     * Same request as inviteToMeeting but with ToggleBlockCallback, which changes userType on
     * success.
     */
    public final void toggleBlock() {
        if (this.activity == null) {
            return;
        }

        this.activity.showLoading(this.activity.getString(R.string.multi_usage_sending_request));
        MeetingApi.blockUser(this.activity, user.uid, new ToggleBlockCallback(this));
    }

    /**
     * Uses FriendApi.deleteFriend with DeleteFriendCallback, which on success clears local
     * friendship data and closes the screen.
     */
    public final void deleteFriend() {
        if (this.activity == null) {
            return;
        }

        this.activity.showLoading(this.activity.getString(R.string.multi_usage_sending_request));
        FriendApi.deleteFriend(this.activity, user.uid, new DeleteFriendCallback(this));
    }

    /**
     * Rebuilds the stored new-friends list with targetUser at the front, then saves the result
     * with its size. A new item for the target starts with type 2. If the stored list holds the
     * same uid, the new item's colorBgtype becomes 0 and it takes the stored type unless that type
     * is 0.
     */
    final void updateNewFriendList(Login targetUser) {
        List<NewFriendItem> list = new ArrayList<NewFriendItem>();
        NewFriendItem item = new NewFriendItem(targetUser.phone, targetUser.uid, targetUser.nickname, targetUser.headsmall, 2, "", UserUtils.getUserId(this.activity), 1);
        list.add(item);

        List<NewFriendItem> listBg = FriendApi.loadFriendList(this.activity);
        boolean isAddBg = false;
        // list holds only the target here, so this loop runs once; isAddBg only records that a
        // stored list exists.
        for (int i = 0; i < list.size(); i++) {
            String tempUid = list.get(i).uid;
            if (listBg.size() > 0) {
                isAddBg = true;
                for (int j = 0; j < listBg.size(); j++) {
                    if (listBg.get(j).uid.equals(tempUid)) {
                        list.get(i).colorBgtype = 0;
                        if (listBg.get(j).type != 0) {
                            list.get(i).type = listBg.get(j).type;
                        }
                        break;
                    }
                }
            }
        }

        if (isAddBg) {
            for (int i = 0; i < listBg.size(); i++) {
                // A stored item is appended only when no uid already in list matches it. The check
                // is made on the last index j, so the stored copy of the target is skipped.
                // Example: stored [A type 1, B], target A gives a new A with colorBgtype 0 and
                // type 1, and then B is appended.
                boolean isContinue = true;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).uid.equals(listBg.get(i).uid)) {
                        isContinue = false;
                    }
                    if (j == list.size() - 1 && isContinue) {
                        list.add(listBg.get(i));
                        break;
                    }
                }
            }
        }

        List<NewFriendItem> list1 = new ArrayList<NewFriendItem>();
        List<NewFriendItem> list2 = new ArrayList<NewFriendItem>();

        // Items with colorBgtype 1 are placed ahead of those with 0; items with any other
        // colorBgtype are dropped here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).colorBgtype == 1) {
                list1.add(list.get(i));
            } else if (list.get(i).colorBgtype == 0) {
                list2.add(list.get(i));
            }
        }
        if (list.size() > 0) {
            list.clear();
        }
        list.addAll(list1);
        list.addAll(list2);
        FriendApi.saveFriendList(this.activity, list, list.size());
    }

    /**
     * Applies a profile reply. When it holds a user, user is replaced and the view redrawn before
     * any branching.
     */
    private void onUserLoaded(LoginResult result, boolean goChat, boolean isInfoRefresh) {
        if (result.mLogin != null) {
            this.user = result.mLogin;
            this.activity.refreshUserView();
            if (goChat) {
                // A friend with userType 0 or 2 goes straight to the chat screen, with mIsRoom set
                // to 100, and this screen finishes.
                if (this.user.isfriend == 1 && (this.user.userType == 0 || this.user.userType == 2)) {
                    Intent intent = new Intent(this.activity, ChatMainActivity.class);
                    this.user.mIsRoom = 100;
                    intent.putExtra("data", this.user);
                    intent.putExtra("destruct", false);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                } else if (this.user.isfriend == 1 && this.user.userType == 1) {
                    UserInfoActivity userInfoActivity = this.activity;
                    userInfoActivity.runOnUiThread(userInfoActivity::onBlockedFriendChat);
                    inviteToMeeting();
                } else if (this.user.isfriend == 0) {
                    this.activity.handleNotFriend();
                    this.activity.refreshNotFriendView();
                }
            }
            // Uses isSameUid true, so changeType follows the second mapping in
            // setResultWithChangeType.
            if (isInfoRefresh) {
                broadcastFriendStatus();
                setResultWithChangeType(true);
            }
        } else {
            // Without a user the screen closes, showing the server message when present and the
            // not-found text otherwise.
            if (result.mState != null && !TextUtils.isEmpty(result.mState.errorMsg)) {
                String errorMsg = result.mState.errorMsg;
                this.activity.showToast(errorMsg);
                this.activity.finish();
                return;
            }
            this.activity.showToast(this.activity.getString(R.string.multi_usage_searched_user_not_found));
            this.activity.finish();
        }
    }

    /**
     * Carries goChat and isInfoRefresh from loadUser into onUserLoaded. Every failure path toasts
     * and finishes the activity, and none of its methods hides the loading indicator.
     */
    private static final class UserInfoLoadCallback implements LoadCallback {
        private final UserInfoActions actions;
        private final boolean goChat;
        private final boolean isInfoRefresh;

        UserInfoLoadCallback(UserInfoActions actions, boolean goChat, boolean isInfoRefresh) {
            this.actions = actions;
            this.goChat = goChat;
            this.isInfoRefresh = isInfoRefresh;
        }

        @Override
        public void onSuccess(String result) {
            if (this.actions.activity == null) return;

            LoginResult loginResult = new LoginResult(result);
            this.actions.onUserLoaded(loginResult, this.goChat, this.isInfoRefresh);
        }

        @Override
        public void onException(String errorMessage, Exception exception, int resourceId) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.finish();
        }

        @Override
        public void onFailure(int stateCode, String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.finish();
        }

        @Override
        public void onMessage(String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.finish();
        }
    }

    /**
     * Parses the reply's "state" object and hands it to handleRequestState on the main looper;
     * what that state means is decided by the activity, not here.
     */
    private static final class InviteToMeetingCallback implements LoadCallback {
        private final UserInfoActions actions;

        InviteToMeetingCallback(UserInfoActions actions) {
            this.actions = actions;
        }

        @Override
        public void onSuccess(String result) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (!json.isNull("state")) {
                    final ApiState state = new ApiState(json.getJSONObject("state"));
                    final UserInfoActivity userInfoActivity = this.actions.activity;
                    // The state and activity are held in final locals for the lambda, and the
                    // return skips the generic error below.
                    new Handler(Looper.getMainLooper()).post(() -> userInfoActivity.handleRequestState(state));
                    return;
                }
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            } catch (JSONException e) {
                e.printStackTrace();
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            }
        }

        @Override
        public void onException(String errorMessage, Exception exception, int resourceId) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }

        @Override
        public void onFailure(int stateCode, String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }

        @Override
        public void onMessage(String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }
    }

    /**
     * On a zero code, userType 0 or 2 becomes 1 and 1 becomes 0. Other values stay unchanged but
     * are still saved, broadcast and redrawn. Example: a user at 2 goes to 1, and a second toggle
     * gives 0, not 2.
     */
    private static final class ToggleBlockCallback implements LoadCallback {
        private final UserInfoActions actions;

        ToggleBlockCallback(UserInfoActions actions) {
            this.actions = actions;
        }

        @Override
        public void onSuccess(String result) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (!json.isNull("state")) {
                    ApiState state = new ApiState(json.getJSONObject("state"));
                    if (state.code == 0) {
                        SQLiteDatabase database = DBHelper.getInstance(this.actions.activity).getWritableDatabase();
                        UserTable table = new UserTable(database);
                        if (this.actions.user.userType != 0 && this.actions.user.userType != 2) {
                            if (this.actions.user.userType == 1) {
                                this.actions.user.userType = 0;
                                this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_remove_block_success));
                            }
                        } else {
                            this.actions.user.userType = 1;
                            this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_add_block_success));
                        }
                        table.update(this.actions.user);
                        this.actions.activity.sendBroadcast(new Intent("research_refresh_action"));
                        this.actions.activity.refreshUserView();
                        return;
                    }
                    // A non-zero code shows the server message, or the add-block failure text when
                    // that message is empty.
                    if (!TextUtils.isEmpty(state.errorMsg)) {
                        this.actions.activity.showToast(state.errorMsg);
                        return;
                    }
                    this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_add_block_failed));
                    return;
                }
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            } catch (JSONException e) {
                e.printStackTrace();
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            }
        }

        @Override
        public void onException(String errorMessage, Exception exception, int resourceId) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            this.actions.activity.showToast(errorMessage);
        }

        @Override
        public void onFailure(int stateCode, String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            this.actions.activity.showToast(errorMessage);
        }

        @Override
        public void onMessage(String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            this.actions.activity.showToast(errorMessage);
        }
    }

    /**
     * Parses the state from the top-level reply object. On code 0 it clears the friendship
     * locally, notifies other screens, sets the result and finishes the activity.
     */
    private static final class DeleteFriendCallback implements LoadCallback {
        private final UserInfoActions actions;

        DeleteFriendCallback(UserInfoActions actions) {
            this.actions = actions;
        }

        @Override
        public void onSuccess(String result) {
            if (this.actions.activity == null) return;

            this.actions.activity.hideLoading();
            try {
                ApiState state = new ApiState(new JSONObject(result));
                if (state.code == 0) {
                    this.actions.user.isfriend = 0;
                    // isfriend 0 and groupId -999 are written to the user table before this uid's
                    // messages and session of kind 100 are deleted.
                    this.actions.user.groupId = -999;
                    SQLiteDatabase database = DBHelper.getInstance(this.actions.activity).getWritableDatabase();
                    new UserTable(database).update(this.actions.user);
                    new MessageTable(database).delete(this.actions.user.uid, 100);
                    SessionTable table = new SessionTable(database);
                    // The session is read before it is deleted, so the same object can be removed
                    // from the application's in-memory sessions list. That removal needs a
                    // non-empty list and a session with a non-empty from id.
                    Session session = table.query(this.actions.user.uid, 100);
                    table.delete(this.actions.user.uid, 100);
                    if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null
                            && MyApplication.getInstance().sessions.size() > 0
                            && session != null && !TextUtils.isEmpty(session.getFromId())) {
                        MyApplication.getInstance().sessions.remove(session);
                    }
                    Intent intent = new Intent("com.ralvarix.omnichat.intent.action.REFRESH_ADAPTER");
                    intent.putExtra("id", this.actions.user.uid);
                    this.actions.activity.sendBroadcast(intent);
                    this.actions.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                    this.actions.activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                    // The first new-friends entry with this uid gets type 0, and the list is saved
                    // with count 0; without a match nothing is saved.
                    List<NewFriendItem> list = UserUtils.loadNewFriends(this.actions.activity);
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).uid.equals(this.actions.user.uid)) {
                                list.get(i).type = 0;
                                FriendApi.saveFriendList(this.actions.activity, list, 0);
                                break;
                            }
                        }
                    }
                    this.actions.activity.sendBroadcast(new Intent("research_refresh_action"));
                    this.actions.broadcastFriendStatus();
                    // With isfriend now 0 and isSameUid false, the result's changeType is 0.
                    this.actions.setResultWithChangeType(false);
                    this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_delete_friend_success));
                    this.actions.activity.finish();
                    return;
                }
                // A non-zero code shows the server message, or the delete-failed text when that
                // message is empty; the screen stays open.
                if (!TextUtils.isEmpty(state.errorMsg)) {
                    this.actions.activity.showToast(state.errorMsg);
                    return;
                }
                this.actions.activity.showToast(this.actions.activity.getString(R.string.user_info_delete_friend_failed));
            } catch (JSONException e) {
                e.printStackTrace();
                this.actions.activity.showToast(this.actions.activity.getString(R.string.multi_usage_error));
            }
        }

        @Override
        public void onException(String errorMessage, Exception exception, int resourceId) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }

        @Override
        public void onFailure(int stateCode, String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }

        @Override
        public void onMessage(String errorMessage) {
            if (this.actions.activity == null) return;

            this.actions.activity.showToast(errorMessage);
            this.actions.activity.hideLoading();
        }
    }
}
