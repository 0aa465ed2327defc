/*
 * Handles the server reply to an action on one moment, identified by shareId, for the
 * SocialFragment held in MomentActions. On success the reply is parsed into an ApiState on the
 * calling thread. On the UI thread, a zero code then reloads that moment and sends the result to
 * onActionItemLoaded, and any other code shows the server's errorMsg as a Toast. A parse error,
 * onMessage, onFailure and onException instead hide the progress indicator and post a ToastEvent
 * on EventBus. Each path first checks that the fragment and its activity still exist.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the fragment through actions.fragment at each use and keeps no reference of its own, so
 * every null check sees whatever MomentActions holds at that moment.
 */
public final class ActionCallback implements LoadCallback {

    final MomentActions actions;
    final int shareId;

    public ActionCallback(MomentActions actions, int shareId) {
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
            // The whole reply body is taken as the state object; a body that is not valid JSON
            // throws here and goes to the catch block, so no Runnable is posted.
            final ApiState apiState = new ApiState(new JSONObject(result));
            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actions.fragment == null) {
                        return;
                    }
                    final SocialFragment fragment = actions.fragment;
                    ApiState state = apiState;
                    final int i = shareId;
                    if (state != null && state.code == 0) {
                        // The reload uses fragment.presenter. If that field is null,
                        // onActionItemLoaded is never called.
                        if (fragment.presenter != null) {
                            //索引传-1，结果通过onItemLoaded返回
                            fragment.presenter.loadMoment(-1, i, new MomentActions.ItemListener() {
                                @Override
                                public void onItemLoaded(FriendsLoopItem item) {
                                    // The fragment receives the reloaded item together with the
                                    // shareId the action was sent for.
                                    fragment.onActionItemLoaded(item, i);
                                }
                            });
                        }
                    } else if (state != null && fragment.getActivity() != null) {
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
        // Reached after both the success branch and the catch block, so progress is also hidden on
        // success, possibly before the posted Runnable has run.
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
