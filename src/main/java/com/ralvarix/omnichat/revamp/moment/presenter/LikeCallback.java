/*
 * Handles the reply to a like request from two places. On the moment detail screen it is built
 * with a MomentDetailPresenter; on the social feed it is built with MomentActions and a share id.
 * Each LoadCallback method checks presenter first and hands the call to the matching feed method
 * when it is null. On the detail screen a code 0 reply reloads the detail. On the feed, a code 0
 * reply reloads that single moment through the fragment's presenter and passes it to
 * onLikeItemLoaded, while other codes toast the server message. Failures on either side end in a
 * ToastEvent on the default EventBus.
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
import android.widget.Toast;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import org.greenrobot.eventbus.EventBus;

public final class LikeCallback implements LoadCallback {
    /**
     * Null when the feed constructor was used; that null selects the feed path in every callback
     * method.
     */
    MomentDetailPresenter presenter;
    public LikeCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) { if (presenter == null) { feedSuccess(res); return; }
        if (presenter.activity == null) return;
        try {
            final ApiState state = new ApiState(new JSONObject(res));
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    MomentDetailActivity activity = presenter.activity;
                    if (state != null && state.code == 0) {
                        // The analytics event is logged only when the message equals this exact
                        // server text. Every code 0 reply still refreshes the detail.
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
    @Override public void onFailure(int statusCode, String error_msg) { if (presenter == null) { feedFailure(statusCode, error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { if (presenter == null) { feedException(error_msg, e, http_code); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { if (presenter == null) { feedMessage(error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }

    // The feed (SocialFragment) side of this callback; presenter is null there.
    MomentActions actions;
    /**
     * Id of the liked moment, used to reload just that item after a successful like on the feed.
     */
    int shareId;

    public LikeCallback(MomentActions actions, int shareId) {
        this.actions = actions;
        this.shareId = shareId;
    }

    private void feedSuccess(String result) {
        // With no fragment or no activity the reply is ignored, and the progress indicator is not
        // hidden.
        if (actions.fragment == null) {
            return;
        }
        if (actions.fragment.getActivity() == null) {
            return;
        }
        try {
            final ApiState apiState = new ApiState(new JSONObject(result));

            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the fragment reference can change
                    // between posting and running.
                    if (actions.fragment == null) {
                        return;
                    }
                    final SocialFragment fragment = actions.fragment;
                    final ApiState state = apiState;
                    final int i = shareId;
                    // A null state shows the submitting-data message rather than an error text.
                    if (state == null) {
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(), R.string.multi_usage_submitting_data, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if (state.code == 0) {
                        if (state.errorMsg.equals("赞成功")) {
                            fragment.getContext();
                            AnalyticsUtils.logCustomEvent(fragment.getString(R.string.event_category_moment), fragment.getString(R.string.likes_of_contacts_moment));
                        }
                        // The reload goes through fragment.presenter, not actions. When that
                        // field is null, the fragment never gets onLikeItemLoaded.
                        if (fragment.presenter != null) {
                            //索引传-1，结果通过onItemLoaded返回
                            fragment.presenter.loadMoment(-1, i, new MomentActions.ItemListener() {
                                @Override
                                public void onItemLoaded(FriendsLoopItem item) {
                                    // Passes the reloaded item, the like reply and the share id to
                                    // the fragment together.
                                    fragment.onLikeItemLoaded(item, state, i);
                                }
                            });
                        }
                    } else if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), state.errorMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            // A parse error hides the progress and posts the generic error; the hide on the line
            // after the try runs as well.
            if (actions.fragment != null && actions.fragment.getActivity() != null) {
                actions.fragment.hideProgress();
                ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.multi_usage_error));
                EventBus.getDefault().post(event);
            }
        }
        // Hides the progress on both the success and the error path, before the queued UI Runnable
        // has necessarily run.
        actions.fragment.hideProgress();
    }

    /**
     * The three feed failure methods do the same work. They hide the progress and post the message
     * as a ToastEvent, but only while the fragment is attached to an activity.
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
