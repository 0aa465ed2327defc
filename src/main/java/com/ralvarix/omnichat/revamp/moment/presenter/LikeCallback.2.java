package com.ralvarix.omnichat.revamp.moment.presenter;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the like response. On code 0 the post is fetched again by shareId, and onLikeItemLoaded
 * receives the fresh item together with the state and shareId.
 */
public final class LikeCallback implements LoadCallback {
    final MomentActions actions;
    final int shareId;

    public LikeCallback(MomentActions actions, int shareId) {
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
            final ApiState apiState = new ApiState(new JSONObject(result));

            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actions.fragment == null) {
                        return;
                    }
                    final SocialFragment fragment = actions.fragment;
                    final ApiState state = apiState;
                    final int i = shareId;
                    if (state == null) {
                        if (fragment.getActivity() != null) {
                            Toast.makeText(fragment.getActivity(), R.string.multi_usage_submitting_data, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if (state.code == 0) {
                        // Analytics is logged only when the server text matches exactly. Other
                        // code-0 replies still reload the item but are not logged.
                        if (state.errorMsg.equals("赞成功")) {
                            fragment.getContext();
                            AnalyticsUtils.logEvent(fragment.getString(R.string.event_category_moment), fragment.getString(R.string.likes_of_contacts_moment));
                        }
                        // The reload goes through fragment.momentActions, not actions. When that
                        // field is null, the fragment never gets onLikeItemLoaded.
                        if (fragment.momentActions != null) {
                            //索引传-1，结果通过onItemLoaded返回
                            fragment.momentActions.loadMoment(-1, i, new MomentActions.ItemListener() {
                                @Override
                                public void onItemLoaded(FriendsLoopItem item) {
                                    fragment.onLikeItemLoaded(item, state, i);
                                }
                            });
                        }
                    } else if (fragment.getActivity() != null) {
                        // A nonzero code shows the server's message unchanged.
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
        // Progress is hidden once the UI work is queued, not after the reload finishes.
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
