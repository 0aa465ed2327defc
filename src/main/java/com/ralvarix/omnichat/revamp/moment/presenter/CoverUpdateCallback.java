/*
 * Applies the result of a cover-image update on the user's own moments screen. onSuccess parses
 * the reply into an ApiState. On the UI thread it shows a toast for a non-zero code. On code 0 it
 * copies the new cover into the stored Login, pushes that login to the feed adapter, starts an
 * ImageLoadTask for the cover and broadcasts ACTION_UPDATE_COVER. Errors go through
 * MyMomentPresenter.showError, which hides the progress dialog, stops refreshing and posts a
 * ToastEvent.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.adapter.ImageLoadTask;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentFeedAdapter;

public final class CoverUpdateCallback implements LoadCallback {
    final MyMomentPresenter presenter;
    public CoverUpdateCallback(MyMomentPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final JSONObject jsonRes = new JSONObject(res);
            final ApiState coverState = new ApiState(jsonRes);
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    MyMomentActivity activity = presenter.activity;
                    if (coverState == null) {
                        // Toasts are shown only while activityContext is set; otherwise the error
                        // is dropped silently.
                        if (activity.activityContext != null) Toast.makeText(activity.activityContext, R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG).show();
                    } else if (coverState.code != 0) {
                        if (activity.activityContext != null) Toast.makeText(activity.activityContext, coverState.errorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        // The stored Login is read, given the new cover, passed to the adapter and
                        // then saved back. This keeps the adapter's copy and the persisted one on
                        // the same cover value.
                        Login uLogin = UserUtils.getLogin(activity.activityContext);
                        uLogin.cover = coverState.frontCover;
                        activity.adapter.updateLogin(uLogin);
                        MomentFeedAdapter adapter = activity.adapter;
                        new ImageLoadTask(adapter, uLogin.cover).execute(new Void[0]);
                        UserUtils.saveLogin(activity.activityContext, uLogin);
                        // The broadcast carries no extras; receivers get only the action name.
                        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_COVER");
                        activity.sendBroadcast(intent);
                    }
                }
            });
        } catch (Exception e) {
            presenter.showError(presenter.activity.getString(R.string.multi_usage_error));
        }
        // Runs on every onSuccess path once the activity was non-null, including after a parse
        // failure.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onMessage(String error_msg) { presenter.showError(error_msg); }
    @Override public void onFailure(int statusCode, String error_msg) { presenter.showError(error_msg); }
    @Override public void onException(String error_msg, Exception e, int http_code) { presenter.showError(error_msg); }
}
