/*
 * Handles the reply to a member join request for MemberRegisterPresenter. Success ignores the body
 * and calls showJoinResult on the presenter's activity directly, on whatever thread delivers the
 * callback. The error callbacks post the server text as a ToastEvent and need no activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

public final class MemberRegisterCallback implements LoadCallback {
    final MemberRegisterPresenter presenter;

    public MemberRegisterCallback(MemberRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        if (this.presenter.activity == null) {
            return;
        }
        try {
            presenter.activity.showJoinResult();
        } catch (Exception e) {
            // Reached when showJoinResult throws; the activity was non-null at the check above, so
            // getString is called on it.
            ToastEvent event = new ToastEvent(this.presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
        }
    }


    @Override
    public void onException(String responseStr, Exception e, int errCode) {
        ToastEvent event = new ToastEvent(responseStr);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);

    }

    @Override
    public void onMessage(String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);

    }
}
