/*
 * Fetches a user's details from the server on a new background thread and reports the outcome
 * through a two-method callback. fetchUserDetails is static and does not need the singleton, whose
 * constructor only caches the application context. Each call starts its own thread, so overlapping
 * calls run in parallel and their results arrive in whatever order they finish.
 */
package com.ralvarix.omnichat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

public final class UserDetailsHelper {

    private static Context appContext;

    private static UserDetailsHelper sInstance = null;

    public static UserDetailsHelper getInstance() {
        if (sInstance == null) {
            sInstance = createInstance();
        }
        return sInstance;
    }

    private static synchronized UserDetailsHelper createInstance() {
        if (sInstance == null) {
            sInstance = new UserDetailsHelper();
        }
        return sInstance;
    }

    private UserDetailsHelper() {
        appContext = MyApplication.getInstance().getApplicationContext();
    }

    public static void fetchUserDetails(final String userId, final UserDetailsCallback callback){

        // Both callback methods run on this worker thread, so callers that update views must post
        // back to the main thread themselves.
        new Thread() {
            public void run() {
                try {
                    UserUtils.initialize();
                    LoginResult result = ServerApi.getUserDetail(userId);
                    callback.OnGetUserSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from initialization, the server call or OnGetUserSuccess itself
                    // all end here; a null or empty message is replaced, so OnGetUserFailed always
                    // gets non-empty text.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        callback.OnGetUserFailed(e.getMessage());
                    } else {
                        callback.OnGetUserFailed("Error occurred while getting user details.");
                    }
                }
            }
        }.start();
    }

    public interface UserDetailsCallback {
        void OnGetUserSuccess(LoginResult result);
        void OnGetUserFailed(String msg);
    }
}
