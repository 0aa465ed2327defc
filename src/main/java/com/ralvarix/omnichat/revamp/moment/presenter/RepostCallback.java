/*
 * Reports the result of a repost from either the moment detail screen, built with a
 * MomentDetailPresenter, or the social feed, built with MomentActions and presenter left null. The
 * reply body is not read: any onSuccess posts a repost-success ToastEvent to the default EventBus
 * and then hides the progress indicator. On the detail path, failures post an ErrorToastTask to
 * the main looper. On the feed path, they hide the fragment's progress and post the error text as
 * a ToastEvent.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

public final class RepostCallback implements LoadCallback {
    /**
     * Null when built from MomentActions; every callback method checks it first and hands off to
     * the feed method.
     */
    MomentDetailPresenter presenter;
    public RepostCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) { if (presenter == null) { feedSuccess(res); return; }
        if (presenter.activity == null) return;
        try {
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.repost_success_msg));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            // Reached only if reading the string or posting the event throws.
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Dismissed after both the success toast and the error path.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { if (presenter == null) { feedFailure(statusCode, error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { if (presenter == null) { feedException(error_msg, e, http_code); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { if (presenter == null) { feedMessage(error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }

    // The feed (SocialFragment) side of this callback; presenter is null there.
    MomentActions actions;

    /**
     * Feed constructor; it leaves presenter null, which sends every callback to the feed methods
     * below.
     */
    public RepostCallback(MomentActions actions) {
        this.actions = actions;
    }

    private void feedSuccess(String result) {
        if (actions.fragment == null) {
            return;
        }
        // With no fragment or no activity the reply is ignored, and the progress indicator is not
        // hidden.
        if (actions.fragment.getActivity() == null) {
            return;
        }
        try {
            ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.repost_success_msg));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            if (actions.fragment != null && actions.fragment.getActivity() != null) {
                actions.fragment.hideProgress();
                ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.multi_usage_error));
                EventBus.getDefault().post(event);
            }
        }
        // Hides the fragment's progress after both the success and the error path.
        actions.fragment.hideProgress();
    }

    /**
     * The three feed failure methods do the same work, and skip it once the fragment has no
     * activity.
     */
    private void feedMessage(String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }

    private void feedFailure(int responseCode, String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }

    private void feedException(String error, Exception e, int responseCode) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(error);
            EventBus.getDefault().post(event);
        }
    }
}
