package com.ralvarix.omnichat.revamp.userInfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.userInfo.actions.AddFriendCallback;
import com.ralvarix.omnichat.revamp.userInfo.actions.UserInfoActions;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

/**
 * A user's profile: avatar, name, phone number and signature. It shows the "user" extra at once
 * and loads the user anew through UserInfoActions, by the "uid" extra or else by the "username"
 * extra. A friend can be messaged; anyone else can be sent a friend request.
 */
public class UserInfoActivity extends BaseActivity {
    public UserInfoActions actions;
    private ImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView signView;
    private Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions = new UserInfoActions(this);
        avatarView = (ImageView) findViewById(R.id.image_view_profile);
        nameView = (TextView) findViewById(R.id.text_view_name);
        phoneView = (TextView) findViewById(R.id.text_view_phone_no);
        signView = (TextView) findViewById(R.id.text_view_sign);
        actionButton = (Button) findViewById(R.id.button_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actions.user == null) {
                    return;
                }
                if (actions.user.isfriend == 1) {
                    actions.loadUser(actions.user.uid, 1, true, false);
                } else {
                    showLoading(getString(R.string.multi_usage_sending_request));
                    FriendApi.applyAddFriend(activityContext, UserApi.getUid(activityContext), actions.user.uid, "", new AddFriendCallback(actions));
                }
            }
        });
        refreshUserView();
        String uid = actions.user != null ? actions.user.uid : actions.uid;
        actions.loadUser(uid, TextUtils.isEmpty(uid) ? 2 : 1, false, true);
    }

    public final void showLoading(String message) {
        showProgressDialog(message);
    }

    public final void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Shows actions.user; callable from any thread.
     */
    public final void refreshUserView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Login user = actions.user;
                if (user == null) {
                    actionButton.setVisibility(View.GONE);
                    return;
                }
                String name = AppUtils.getDisplayName(user);
                nameView.setText(name);
                phoneView.setText(user.phone);
                signView.setText(user.sign);
                ImageUtils.loadAvatarWithClick(activityContext, user.headsmall, avatarView, AppUtils.getInitials(name), user.uid, true);
                boolean self = TextUtils.equals(user.uid, UserApi.getUid(activityContext));
                actionButton.setVisibility(self ? View.GONE : View.VISIBLE);
                actionButton.setText(user.isfriend == 1 ? R.string.user_info_send_message : R.string.add_friend);
            }
        });
    }

    /**
     * The user is no friend (any more): the button offers a friend request.
     */
    public final void handleNotFriend() {
        actions.user.isfriend = 0;
    }

    public final void refreshNotFriendView() {
        refreshUserView();
    }

    /**
     * Shows the server's message about a request, or the general error without one.
     */
    public final void handleRequestState(ApiState state) {
        showToast(TextUtils.isEmpty(state.errorMsg) ? getString(R.string.multi_usage_error) : state.errorMsg);
    }

    /**
     * Once the user's list has arrived, the buttons are set up for what the user may do.
     */
    public final void initPermission() {
        refreshUserView();
    }

    /**
     * A blocked friend can't be messaged; the screen says so.
     */
    public final void onBlockedFriendChat() {
        showToast(getString(R.string.user_info_friend_blocked));
    }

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
}
