package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.RalvaRixTokenData;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

/**
 * Signs the user out of the app.
 */
public final class LogoutUtil {

    /**
     * First asks the server, off the main thread, to drop the device's push registration, which
     * the request names by the uid that is forgotten next. Then, on the main thread: forgets the
     * stored login (both of UserApi's stores), the cached uid, the access token and the sessions in
     * memory; tells the main screen (ACTION_LOGIN_OUT), which stops the chat services; and opens the
     * login screen as a new task, so back can't return to the app.
     */
    public static void logout(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.removeNoticeHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        forget(context);
                    }
                });
            }
        }).start();
    }

    private static void forget(Context context) {
        UserApi.saveLogin(context, null);
        context.getSharedPreferences("login_shared", Context.MODE_PRIVATE).edit().remove("login").commit();
        UserApi.setUid("");
        RalvaRixTokenData.setToken(context, "");
        MyApplication.getInstance().sessions.clear();
        context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_LOGIN_OUT"));

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
