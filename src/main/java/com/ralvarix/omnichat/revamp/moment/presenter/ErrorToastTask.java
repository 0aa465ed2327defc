/*
 * Runnable posted on the main looper to report an error on the moment detail screen. Unless the
 * activity is null or finishing, it hides the progress dialog, stops the pull-to-refresh spinner
 * and posts the message as a ToastEvent to the default EventBus.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import com.ralvarix.omnichat.eventbusevent.ToastEvent;

import org.greenrobot.eventbus.EventBus;

final class ErrorToastTask implements Runnable {
    final MomentDetailPresenter presenter;
    final String error_msg;
    ErrorToastTask(MomentDetailPresenter momentDetailPresenter, String errorMsg) {
        presenter = momentDetailPresenter;
        error_msg = errorMsg;
    }
    @Override public void run() {
        // Returning early for a finishing activity keeps the dialog and refresh layout from being
        // touched while the screen is torn down.
        if (presenter.activity == null || presenter.activity.isFinishing()) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.refreshLayout.setRefreshing(false);
        ToastEvent event = new ToastEvent(error_msg);
        EventBus.getDefault().post(event);
    }
}
