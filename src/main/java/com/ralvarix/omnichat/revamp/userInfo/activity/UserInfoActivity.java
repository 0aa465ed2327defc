/*
 * Shows one user's profile and routes its buttons to UserInfoActions and the server APIs. Those
 * callbacks answer through the public methods here. onCreate binds the views, builds the actions,
 * and then either shows the user it was given or asks actions to load one. For anyone but the own
 * user it also fetches the block list, which initPermission later applies. refreshUserView works
 * out every button's visibility and label again from isSelf, isfriend and userType. actions.user
 * is the single record read and changed here, and changes to it (remark, lifted block) are written
 * to the local user table and announced with the "research_refresh_action" broadcast.
 */
package com.ralvarix.omnichat.revamp.userInfo.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.userInfo.actions.AddFriendCallback;
import com.ralvarix.omnichat.revamp.userInfo.actions.FavouriteToggleCallback;
import com.ralvarix.omnichat.revamp.userInfo.actions.UserInfoActions;
import com.ralvarix.omnichat.revamp.userInfo.actions.UserListLoadCallback;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.revamp.writeUserInfo.activity.WriteUserInfoActivity;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

/**
 * A user's profile: avatar, nickname, remark and sign, with the actions UserInfoActions runs. Type
 * 1 brings the whole Login under "user" (the own profile, or a scanned QR code's user), type 2 a
 * "uid" that is loaded from the server. Friends get chat, favourite, remark, delete and block;
 * others add and block; the own profile only shows.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used twice: as the request code for the remark editor and as its "type" extra, so
     * onActivityResult can recognise the answer.
     */
    private static final int REQUEST_REMARK = 5143;

    /**
     * Built in onCreate before any button can be clicked. Its user field is null until a profile
     * is shown or loaded.
     */
    private UserInfoActions actions;
    private ImageView avatarView;
    private TextView nicknameView, remarkView, signView;
    private Button chatButton, addFriendButton, favouriteButton, remarkButton, deleteButton, blockButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.user_info_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarView = findViewById(R.id.image_view_avatar);
        nicknameView = findViewById(R.id.text_view_nickname);
        remarkView = findViewById(R.id.text_view_remark);
        signView = findViewById(R.id.text_view_sign);
        chatButton = findViewById(R.id.button_chat);
        addFriendButton = findViewById(R.id.button_add_friend);
        favouriteButton = findViewById(R.id.button_favourite);
        remarkButton = findViewById(R.id.button_remark);
        deleteButton = findViewById(R.id.button_delete_friend);
        blockButton = findViewById(R.id.button_block);
        // Every button goes to onClick, which tells them apart by view id.
        for (View button : new View[]{chatButton, addFriendButton, favouriteButton, remarkButton, deleteButton, blockButton}) {
            button.setOnClickListener(this);
        }

        actions = new UserInfoActions(this);
        // A user passed in is shown at once. Otherwise the given uid is loaded, and with neither,
        // loadUser is called with a null uid and mode 2.
        if (actions.user != null) {
            refreshUserView();
        } else if (!TextUtils.isEmpty(actions.uid)) {
            actions.loadUser(actions.uid, 1, false, false);
        } else {
            actions.loadUser(null, 2, false, false);
        }
        // Your own profile has no block button, so the block list is only needed for others. Its
        // callback ends in initPermission.
        if (!isSelf()) {
            MeetingApi.getBlackList(this, new UserListLoadCallback(actions));
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks that arrive later see no activity and stop.
        actions.activity = null;
        super.onDestroy();
    }

    /**
     * Before a user has loaded, the uid from the intent is used instead. isLogin == 1 marks the
     * own profile even when the uids differ.
     */
    private boolean isSelf() {
        String uid = actions.user != null ? actions.user.uid : actions.uid;
        return actions.isLogin == 1 || TextUtils.equals(uid, UserApi.getUid(this));
    }

    public void showLoading(String message) {
        showProgressDialog(message);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    /** Shows actions.user and the buttons its relation allows. Safe to call from any thread. */
    public void refreshUserView() {
        // Network callbacks call this from other threads, and views may only be touched on the UI
        // thread. On the UI thread, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Login user = actions.user;
                // A refresh queued while loading, before any user exists, does nothing.
                if (user == null) return;
                // With no nickname the avatar gets a null initial, which also avoids substring
                // failing on an empty string.
                ImageUtils.loadAvatar(UserInfoActivity.this, user.headsmall, avatarView, true,
                        TextUtils.isEmpty(user.nickname) ? null : user.nickname.substring(0, 1), null);
                nicknameView.setText(user.nickname);
                remarkView.setText(user.remark);
                remarkView.setVisibility(TextUtils.isEmpty(user.remark) ? View.GONE : View.VISIBLE);
                signView.setText(user.sign);
                boolean self = isSelf();
                boolean friend = user.isfriend == 1;
                // Chat, favourite, remark and delete only make sense for a friend who is not
                // yourself.
                int friendOnly = !self && friend ? View.VISIBLE : View.GONE;
                chatButton.setVisibility(friendOnly);
                favouriteButton.setVisibility(friendOnly);
                remarkButton.setVisibility(friendOnly);
                deleteButton.setVisibility(friendOnly);
                // userType also carries the relation: 2 means favourited and 1 means blocked, as
                // the two labels show.
                favouriteButton.setText(user.userType == 2 ? R.string.user_info_remove_favourite : R.string.user_info_set_favourite);
                blockButton.setVisibility(self ? View.GONE : View.VISIBLE);
                blockButton.setText(user.userType == 1 ? R.string.user_info_unblock : R.string.user_info_block);
                // Hidden by default and shown again only through refreshNotFriendView, so a friend
                // never sees add and the other buttons together.
                addFriendButton.setVisibility(View.GONE);
                if (!self && !friend) {
                    refreshNotFriendView();
                }
            }
        });
    }

    /** Someone who is no friend (any more) can only be added or blocked. Safe from any thread. */
    public void refreshNotFriendView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatButton.setVisibility(View.GONE);
                favouriteButton.setVisibility(View.GONE);
                remarkButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Chat was asked for, but the reloaded user is no friend: says so (the add button follows). */
    public void handleNotFriend() {
        showToast(getString(R.string.user_info_not_friend));
    }

    /** Chat with a friend this user blocked: the block is lifted first (inviteToMeeting). */
    public void onBlockedFriendChat() {
        chatButton.setEnabled(false);
    }

    /** The answer to lifting the block before a chat: on success the chat opens. */
    public void handleRequestState(ApiState state) {
        // Undoes onBlockedFriendChat whatever the outcome, so the button works again after an
        // error.
        chatButton.setEnabled(true);
        if (state.code != 0) {
            showToast(TextUtils.isEmpty(state.errorMsg) ? getString(R.string.multi_usage_error) : state.errorMsg);
            return;
        }
        // userType 0 clears the blocked state, and it is stored before the chat opens so other
        // screens read the new state.
        actions.user.userType = 0;
        saveUser();
        sendBroadcast(new Intent("research_refresh_action"));
        actions.user.mIsRoom = 100;
        // The profile finishes after opening the chat, so going back returns to the screen before
        // it.
        startActivity(new Intent(this, ChatMainActivity.class).putExtra("data", actions.user).putExtra("destruct", false));
        finish();
    }

    /** The block list has come: a user on it shows as blocked. */
    public void initPermission() {
        // The list and the user arrive separately. If the user is still missing, this run does
        // nothing.
        if (actions.user == null || actions.userList.mUserList == null) return;
        for (Login blocked : actions.userList.mUserList) {
            // Only the first match matters. A user not on the list keeps the userType it had,
            // because nothing is reset to 0 here.
            if (TextUtils.equals(blocked.uid, actions.user.uid)) {
                actions.user.userType = 1;
                refreshUserView();
                return;
            }
        }
    }

    /**
     * Writes the whole current user, not just the changed field, into the local user table.
     */
    private void saveUser() {
        SQLiteDatabase database = DBHelper.getInstance(this).getWritableDatabase();
        new UserTable(database).update(actions.user);
    }

    @Override
    public void onClick(View view) {
        // Clicks before the user has loaded are ignored, since every action needs its uid.
        if (actions.user == null) return;
        switch (view.getId()) {
            case R.id.button_chat:
                // The chat button reloads the user first (third flag true). Depending on the fresh
                // state, this can end in handleNotFriend or onBlockedFriendChat.
                actions.loadUser(actions.user.uid, 1, true, false);
                break;
            case R.id.button_add_friend:
                new MaterialDialog.Builder(this)
                        .title(R.string.add_friend)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(getString(R.string.user_info_add_friend_hint), null, true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                showLoading(getString(R.string.multi_usage_sending_request));
                                FriendApi.applyAddFriend(UserInfoActivity.this, UserApi.getUid(UserInfoActivity.this),
                                        actions.user.uid, input.toString(), new AddFriendCallback(actions));
                            }
                        }).positiveText(R.string.send).negativeText(R.string.cancel).show();
                break;
            case R.id.button_favourite:
                showLoading(getString(R.string.multi_usage_sending_request));
                MeetingApi.followUser(this, actions.user.uid, new FavouriteToggleCallback(actions));
                break;
            case R.id.button_remark:
                Intent intent = new Intent(this, WriteUserInfoActivity.class);
                intent.putExtra("type", REQUEST_REMARK);
                intent.putExtra("fuid", actions.user.uid);
                intent.putExtra("remark_name", actions.user.remark);
                // The answer comes back in onActivityResult under the same code.
                startActivityForResult(intent, REQUEST_REMARK);
                break;
            case R.id.button_delete_friend:
                DialogUtils.showSimpleDialog(this, R.string.user_info_delete_friend_confirm, R.string.yes, R.string.no,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                actions.deleteFriend();
                            }
                        });
                break;
            case R.id.button_block:
                actions.toggleBlock();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, a missing result intent or a user that is gone leaves the profile
        // unchanged.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null && actions.user != null) {
            // The editor returns the new remark under the same "remark_name" key it was sent with.
            actions.user.remark = data.getStringExtra("remark_name");
            saveUser();
            sendBroadcast(new Intent("research_refresh_action"));
            refreshUserView();
        }
    }
}
