package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * Result of liking a moment. On state code 0 the detail is reloaded. A non-zero code is dropped
 * without a message.
 */
public final class LikeCallback implements LoadCallback {
    final MomentDetailPresenter presenter;
    public LikeCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final ApiState state = new ApiState(new JSONObject(res));
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    MomentDetailActivity activity = presenter.activity;
                    if (state != null && state.code == 0) {
                        // The analytics event is logged only when the server message equals this
                        // exact, case-sensitive text. Any other success message still refreshes,
                        // but logs nothing.
                        if (state.errorMsg.equals("赞成功")) {
                            AnalyticsUtils.logCustomEvent(activity.getString(R.string.event_category_moment), activity.getString(R.string.likes_of_contacts_moment));
                        }
                        activity.refreshDetail();
                    }
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
}
