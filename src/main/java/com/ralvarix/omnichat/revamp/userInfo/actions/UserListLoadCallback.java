/*
 * Stores the parsed user list on the shared UserInfoActions and, when its state code is 0, posts
 * the activity's initPermission to the main thread. The failure callbacks only show the message;
 * they neither hide loading nor close the screen.
 */
package com.ralvarix.omnichat.revamp.userInfo.actions;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;

public final class UserListLoadCallback implements LoadCallback {
    final UserInfoActions actions;
    
    public UserListLoadCallback(UserInfoActions actions){
        this.actions = actions;
    }
    
    @Override
    public void onSuccess(String result) {
        if (this.actions.activity == null) return;

        // The list is stored before its state is checked, so a failing reply still replaces
        // actions.userList.
        this.actions.userList  = new UserList(result, 0);
        if (this.actions.userList != null && this.actions.userList.mState != null && this.actions.userList.mState.code == 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            UserInfoActivity userInfoActivity = this.actions.activity;
            // Posting to the main looper runs initPermission on the main thread whichever thread
            // delivered the reply.
            handler.post(userInfoActivity::initPermission);
        }
    }

    @Override
    public void onException(String errorMessage, Exception exception, int resourceId) {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
    }

    @Override
    public void onMessage(String errorMessage) {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
    }

    @Override
    public void onFailure(int stateCode, String errorMessage) {
        if (this.actions.activity == null) return;

        this.actions.activity.showToast(errorMessage);
    }
}
