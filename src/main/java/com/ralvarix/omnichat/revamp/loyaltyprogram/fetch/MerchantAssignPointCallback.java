/*
 * Handles the reply to a point assignment request for MerchantAssignPointPresenter. On success one
 * UI-thread runnable dismisses the progress dialog, posts the success toast and finishes the
 * activity, in that order. Each error callback first posts the server text as a ToastEvent. Then,
 * if an activity is still set, it dismisses the dialog on the UI thread and leaves the screen
 * open.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

public final class MerchantAssignPointCallback implements LoadCallback {
    final MerchantAssignPointPresenter presenter;

    public MerchantAssignPointCallback(MerchantAssignPointPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        if(this.presenter.activity == null){
            return;
        }

        try {
            // All three steps share one runnable, so they run together on the UI thread, with
            // finish coming last.
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.dismissProgressDialog();
                    ToastEvent event = new ToastEvent(
                            presenter.activity.getString(R.string.toast_assign_point_successfully));
                    EventBus.getDefault().post(event);
                    presenter.activity.finish();
                }
            });
        }catch (Exception e){
            // This block only catches failures to queue the runnable; exceptions thrown later
            // inside run() are not caught here.
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
            if(presenter.activity != null){
                presenter.activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        presenter.activity.dismissProgressDialog();
                    }
                });
            }
        }
    }


    @Override
    public void onException(String responseStr, Exception e, int errCode) {
        // The toast is posted even when the activity is gone; only the dialog dismissal needs the
        // activity.
        ToastEvent event = new ToastEvent(responseStr);
        EventBus.getDefault().post(event);
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);
        // Same order as onException: the toast comes first, and the dismissal happens only when an
        // activity is set.
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onMessage(String responseString) {
        ToastEvent event = new ToastEvent(responseString);
        EventBus.getDefault().post(event);
        if(presenter.activity != null){
            presenter.activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    presenter.activity.dismissProgressDialog();
                }
            });
        }
    }

}
