/*
 * Holds MyMomentActivity for the own-moments screen. loadLogin fetches a user's details and passes
 * the parsed login to the feed adapter. showError is the shared error path for the callbacks in
 * this package that take a MyMomentPresenter.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;

import org.greenrobot.eventbus.EventBus;

public class MyMomentPresenter {
    private static final String TAG = "d";
    public MyMomentActivity activity;

    public MyMomentPresenter(MyMomentActivity act) {
        activity = act;
    }

    /**
     * Every failure callback is empty, so on error the adapter keeps the login it already has.
     */
    public final void loadLogin(String id) {
        if (activity == null) return;
        MomentApi.getUserDetail(activity, id, new LoadCallback() {
            @Override
            public void onSuccess(String res) {
                if (activity == null) return;
                final LoginResult loginResult = new LoginResult(res);
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        activity.adapter.updateLogin(loginResult.mLogin);
                    }
                });
            }
            @Override public void onFailure(int statusCode, String error_msg) { }
            @Override public void onException(String error_msg, Exception e, int http_code) { }
            @Override public void onMessage(String error_msg) { }
        });
    }

    /**
     * Hides the progress dialog, stops refreshing and posts the message as a ToastEvent. It runs
     * on the calling thread, unlike ErrorToastTask, which is posted to the main looper.
     */
    public final void showError(String error_msg) {
        if (activity == null) return;
        activity.dismissProgressDialog();
        activity.stopRefreshing();
        ToastEvent event = new ToastEvent(error_msg);
        EventBus.getDefault().post(event);
    }
}
