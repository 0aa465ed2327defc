/*
 * Receives the server's reply to a profile edit and applies it on the settings screen that the
 * presenter holds. A non-zero state code shows its message, and code 1 also logs the user out and
 * closes the screen. A returned user record replaces the stored login, is broadcast and is copied
 * into the local session and message tables, and then the screen closes. Every path that reaches
 * the activity ends by dismissing the progress dialog.
 */
package com.ralvarix.omnichat.revamp.setting.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Callback for profile saving.
 */
public final class ProfileSaveCallback implements LoadCallback {
    final SettingPresenter presenter;

    public ProfileSaveCallback(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        // Each callback returns at once if the presenter no longer holds an activity.
        if (presenter.activity == null) return;
        LoginResult loginResult = new LoginResult(response);
        if (presenter.activity != null) {
            if (loginResult.mState != null && loginResult.mState.code != 0) {
                presenter.activity.showToast(loginResult.mState.errorMsg);
                if (loginResult.mState.code == 1) {
                    LogoutUtil.logout(presenter.activity);
                    presenter.activity.finish();
                }
            } else {
                if (loginResult.mLogin != null) {
                    Login dblogin = loginResult.mLogin;
                    Login oldLogin = UserApi.loadLogin(presenter.activity);
                    // The reply's record replaces the stored one whole, so the saved password is
                    // copied into it first. With no stored login, the password becomes an empty
                    // string.
                    dblogin.password = oldLogin == null ? "" : oldLogin.password;

                    // The old and new small avatar values are read before saving, so the broadcast
                    // can tell listeners which URL to swap.
                    String oldHeadsmall = oldLogin == null ? null : oldLogin.headsmall;
                    String newHeadsmall = dblogin.headsmall;
                    UserApi.saveLogin(presenter.activity, dblogin);
                    presenter.activity.setResult(Activity.RESULT_OK);
                    Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_chat_head_url");
                    intent.putExtra("oldurl", oldHeadsmall);
                    intent.putExtra("newurl", newHeadsmall);
                    presenter.activity.sendBroadcast(intent);

                    // Each table is built on the shared helper's writable database and refreshed
                    // after the save, so the self chat, single messages and own groups pick up the
                    // edited profile.
                    SessionTable sessionTable = new SessionTable(DBHelper.getInstance(presenter.activity).getWritableDatabase());
                    sessionTable.updateChatWithYourSelf(presenter.activity);

                    MessageTable messageTable = new MessageTable(DBHelper.getInstance(presenter.activity).getWritableDatabase());
                    messageTable.updateSingle(dblogin);

                    messageTable = new MessageTable(DBHelper.getInstance(presenter.activity).getWritableDatabase());
                    messageTable.updateOwnGroup(dblogin, presenter.activity);

                    presenter.activity.finish();
                } else {
                    presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_commit_data_error));
                }
            }
        }
        // Runs after both branches above, including after finish on the logout and success paths.
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String msg, Exception e, int level) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String err) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
