package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of a repost. The reply body is never read, so any onSuccess counts as a successful
 * repost. The toast goes out through EventBus.
 */
public final class RepostCallback implements LoadCallback {
    final MomentDetailPresenter presenter;
    public RepostCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.repost_success_msg));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Always reached after onSuccess, even if building the toast failed.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
}
