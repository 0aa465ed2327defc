/*
 * Second step of the support login: turns the user detail reply into a Login, makes sure a local
 * user row exists for it, stamps support defaults onto it and opens the chat screen with it. Every
 * handler first dismisses the progress dialog opened earlier, and failures end in a toast.
 */
package com.ralvarix.omnichat.revamp.omnipoint.support.login;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.utils.PrefsUtil;

final class SupportLoginCallback implements LoadCallback {
    final SupportLoginHelper helper;

    SupportLoginCallback(SupportLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(String response) {
        if (null == helper.activity) {
            return;
        }
        // Dismissed before parsing, so a reply without a login closes the dialog but opens
        // nothing.
        helper.activity.dismissProgressDialog();
        LoginResult loginResult = new LoginResult(response);
        if (loginResult.mLogin != null) {
            SupportLoginHelper supportLoginHelper = this.helper;
            Login login = loginResult.mLogin;
            try {
                SQLiteDatabase rdb = DBHelper.getInstance(supportLoginHelper.activity).getReadableDatabase();
                UserTable userTable = new UserTable(rdb);
                // Looks up a row by uid; when one exists, the stored row is used instead of the
                // fresh reply.
                Login supportLogin = userTable.query(login.uid);
                if (supportLogin == null) {
                    supportLogin = SupportLoginHelper.applySupportDefaults(supportLoginHelper.activity, login);
                    // The defaults are applied before the insert, so this insert stores groupId 1.
                    userTable.insert(supportLogin, supportLogin.groupId);
                } else {
                    // Defaults applied to an existing row change only the in-memory copy; the
                    // table is not updated here.
                    supportLogin = SupportLoginHelper.applySupportDefaults(supportLoginHelper.activity, supportLogin);
                }
                // SupportInfo is written only while empty, so the first saved login is kept on
                // later runs.
                if (TextUtils.isEmpty(PrefsUtil.getString(supportLoginHelper.activity, "SupportInfo"))) {
                    String json = new Gson().toJson(supportLogin);
                    PrefsUtil.putString(supportLoginHelper.activity, "SupportInfo", json);
                }
                Intent intentActivity = new Intent(supportLoginHelper.activity, ChatMainActivity.class);
                intentActivity.putExtra("data", supportLogin);
                supportLoginHelper.activity.startActivity(intentActivity);
            } catch (Exception e) {
                e.fillInStackTrace();
                supportLoginHelper.activity.showToast(supportLoginHelper.activity.getString(R.string.multi_usage_error));
            }
        }
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (null == helper.activity) {
            return;
        }
        helper.activity.dismissProgressDialog();
        this.helper.activity.showToast(errorMsg);
    }

    @Override
    public final void onMessage(String message) {
        if (null == helper.activity) {
            return;
        }
        helper.activity.dismissProgressDialog();
        this.helper.activity.showToast(message);
    }

    @Override
    public final void onException(String message, Exception e, int errorCode) {
        if (null == helper.activity) {
            return;
        }
        helper.activity.dismissProgressDialog();
        this.helper.activity.showToast(message);
    }
}
