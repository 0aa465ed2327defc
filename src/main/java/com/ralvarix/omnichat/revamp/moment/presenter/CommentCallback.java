/*
 * Handles the server reply to a comment sent from the moment detail screen. onSuccess parses the
 * reply into an ApiState on the callback thread. On the UI thread, a code 0 reply logs an
 * analytics event, clears both the stored draft and the input box, and reloads the detail. Parse
 * errors and the three failure callbacks each post an ErrorToastTask to the main looper, which
 * hides the progress dialog and the refresh spinner before posting a ToastEvent. The presenter's
 * activity field is read at each step, so a null activity on arrival makes onSuccess return at
 * once.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public final class CommentCallback implements LoadCallback {
    final MomentDetailPresenter presenter;
    public CommentCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final ApiState state = new ApiState(new JSONObject(res));
            // Any reply with a non-zero code does nothing visible here; only the progress dialog
            // is dismissed below.
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MomentDetailActivity activity = presenter.activity;
                    if (state != null && state.code == 0) {
                        AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment), activity.getString(R.string.comments_of_contacts_moment));
                        activity.commentText = "";
                        activity.commentEditText.setText("");
                        activity.refreshDetail();
                    }
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Runs after the parse on both the success and the parse-error path. On the success path
        // the UI Runnable has only been queued, so this can run before it.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
}
