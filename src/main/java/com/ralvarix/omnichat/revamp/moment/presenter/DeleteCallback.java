/*
 * Handles the server reply to deleting one moment, identified by shareId, for the SocialFragment
 * held in MomentActions. On success the body is parsed into an ApiState and the rest runs on the
 * UI thread. A zero code logs an analytics event, removes the selected row from the adapter and
 * rewrites the stored notifications without those for the deleted share. Any other code shows the
 * server's errorMsg as a Toast. Parse failures and the three error callbacks hide progress and
 * post a ToastEvent through EventBus, and every path first checks that the fragment and its
 * activity are present.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Like ActionCallback, it reaches the fragment only through actions.fragment and reads it again
 * inside the posted Runnable.
 */
public final class DeleteCallback implements LoadCallback {
    final MomentActions actions;
    final int shareId;

    public DeleteCallback(MomentActions actions, int shareId) {
        this.actions = actions;
        this.shareId = shareId;
    }

    public void onSuccess(String result) {
        if (actions.fragment == null) {
            return;
        }
        if (actions.fragment.getActivity() == null) {
            return;
        }
        try {
            // A body that is not valid JSON throws here, so no row is removed and only the generic
            // error ToastEvent is posted.
            final ApiState apiState = new ApiState(new JSONObject(result));

            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DeleteCallback.this.actions.fragment == null) {
                        return;
                    }
                    SocialFragment fragment = DeleteCallback.this.actions.fragment;
                    ApiState state = apiState;
                    int i = DeleteCallback.this.shareId;
                    if (state == null) {
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(), R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if (state.code == 0) {
                        fragment.getContext();
                        AnalyticsUtils.logCustomEvent(fragment.getString(R.string.event_category_moment), fragment.getString(R.string.delete_a_post));
                        // The row removed is found from fragment.selectedPosition through
                        // findItemIndex, not looked up by shareId, so selectedPosition must still
                        // point at the deleted moment when this Runnable runs.
                        fragment.adapter.removeItemAt(fragment.findItemIndex(fragment.selectedPosition));
                        // Entries are copied into a new list and the deleted share's entries are
                        // skipped; for example stored shareIds 5, 7, 5 with a deleted shareId of 5
                        // leave only the entry for 7.
                        List<NotifiyVo> arrayList = new ArrayList<>();
                        List<NotifiyVo> notifications = UserUtils.getNotifications(fragment.getActivity());
                        // With no stored notifications, or an empty list, saveNotifications is not
                        // called at all.
                        if (notifications != null && notifications.size() > 0) {
                            for (NotifiyVo notifiyVo : notifications) {
                                if (!(notifiyVo.shareId == i)) {
                                    arrayList.add(notifiyVo);
                                }
                            }
                            UserUtils.saveNotifications(fragment.getActivity(), arrayList);
                        }
                    } else if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), state.errorMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            if (actions.fragment != null && actions.fragment.getActivity() != null) {
                actions.fragment.hideProgress();
                ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.multi_usage_error));
                EventBus.getDefault().post(event);
            }
        }
        // Runs after both the success branch and the catch block, so progress is hidden even while
        // the posted Runnable is still queued.
        actions.fragment.hideProgress();
    }

    @Override
    public void onMessage(String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onFailure(int responseCode, String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onException(String error, Exception e, int responseCode) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(error);
            EventBus.getDefault().post(event);
        }
    }
}
