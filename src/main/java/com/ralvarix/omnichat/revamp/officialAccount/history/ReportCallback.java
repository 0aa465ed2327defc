/*
 * Finishes a report request started from the report dialog. Success posts a ToastEvent over
 * EventBus with the report-success text instead of showing the toast itself. Failures toast the
 * given message, and every outcome but the early return hides the progress dialog.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

final class ReportCallback implements LoadCallback {
    final OfficialAccountActions actions;

    ReportCallback(OfficialAccountActions act) {
        this.actions = act;
    }

    @Override
    public void onSuccess(String response) {
        // Without a screen there is no string to load and no dialog to hide, so success is
        // ignored.
        if (actions.activity == null)
            return;

        try {
            ToastEvent event = new ToastEvent(actions.activity.getString(R.string.report_success_official_account_msg));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            actions.activity.dismissProgressDialog();
            actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
        }

        // Runs after both the posted event and the error branch.
        actions.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int resutlCode, String resultMsg) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(resultMsg);
    }

    @Override
    public void onMessage(String msg) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(msg);
    }

    @Override
    public void onException(String msg, Exception e, int code) {
        actions.activity.dismissProgressDialog();
        actions.activity.showToast(msg);
    }
}
