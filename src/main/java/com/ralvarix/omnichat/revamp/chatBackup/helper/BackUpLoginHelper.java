/*
 * Fetches the signed-in user's details through UserApi and, when the reply carries a login, hands
 * it to LoginBackupTimeUpdater on the UI thread; other outcomes become toasts. The activity is
 * given to the constructor and kept in a public, non-final field, so each callback checks it for
 * null again before using it.
 */
package com.ralvarix.omnichat.revamp.chatBackup.helper;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chatBackup.activity.ChatBackUpActivity;
import com.ralvarix.omnichat.revamp.chatBackup.activity.LoginBackupTimeUpdater;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public class BackUpLoginHelper {
    private static final String TAG = "a";

    public BackUpLoginHelper(ChatBackUpActivity activity) {
        this.activity = activity;
    }

    /**
     * Public and reassignable, so code outside this class can set it to null between the request
     * and the asynchronous reply.
     */
    public ChatBackUpActivity activity;

    /**
     * Looks up the stored user's details. On success with a login, LoginBackupTimeUpdater is posted to the
     * UI thread. Every failure path shows a toast. Nothing happens if activity is null.
     */
    public final void requestLogin() {

        if(activity == null) return;

        // The uid is taken from UserApi.getUid for the same activity, so the details fetched are
        // those of the stored user.
        UserApi.fetchUserDetail(activity, UserApi.getUid(activity), new LoadCallback() {
            @Override
            public void onSuccess(final String result) {
                if(activity == null) return;

                // The raw response string is parsed here; a reply without a login object leaves
                // mLogin null and nothing further happens, with no toast.
                LoginResult loginResult = new LoginResult(result);
                if (loginResult.mLogin != null) {
                    activity.runOnUiThread(new LoginBackupTimeUpdater(activity, loginResult.mLogin));
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                if(activity == null) return;

                activity.showToast(errMessage);
            }

            @Override
            public void onException(String message, Exception ex, int errCode) {
                if(activity == null) return;

                activity.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                if(activity == null) return;

                activity.showToast(message);
            }
        });
    }
}
