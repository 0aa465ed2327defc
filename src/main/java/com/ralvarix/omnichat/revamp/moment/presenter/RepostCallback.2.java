package com.ralvarix.omnichat.revamp.moment.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the repost response. The body is never read. Any onSuccess counts as a successful repost
 * and shows the fixed success text.
 */
public final class RepostCallback implements LoadCallback {
    final MomentActions actions;

    public RepostCallback(MomentActions actions) {
        this.actions = actions;
    }

    public void onSuccess(String result) {
        if (actions.fragment == null) {
            return;
        }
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
        // Progress is hidden on success whether or not the success message was built.
        actions.fragment.hideProgress();
    }

    @Override
    public void onMessage(String errorMessage) {
        // Error paths pass the server's message through unchanged and hide progress.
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
