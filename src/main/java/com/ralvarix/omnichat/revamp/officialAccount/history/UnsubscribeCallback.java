/*
 * Finishes an unsubscribe request for one account, from either the account info screen or a list
 * of followed accounts. On success it deletes the account's row from the local table and posts an
 * OfficialAccountCloseEvent on the UI thread. It also sends a broadcast carrying the account id,
 * and it closes the screen only when built from OfficialAccountActions. Apart from the early null
 * return, every outcome hides the progress dialog, and failures toast the given message.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

public final class UnsubscribeCallback implements LoadCallback {
    final BaseActivity activity;
    final long accountId;
    /**
     * Set only by the OfficialAccountActions constructor; the list constructor leaves it false so
     * the list stays open.
     */
    private boolean finishOnSuccess;

    public UnsubscribeCallback(OfficialAccountActions act, long accountId) {
        // Takes the screen from the actions holder at construction, so a later change to that
        // field is not seen here.
        this(act.activity, accountId);
        this.finishOnSuccess = true;
    }

    /** From the followed accounts' list, whose row is long-pressed. */
    public UnsubscribeCallback(BaseActivity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public void onSuccess(String response) {
        if (activity == null)
            return;

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OfficialAccountTable(activity, true).delete(accountId);
                    OfficialAccountCloseEvent event = new OfficialAccountCloseEvent(false, true);
                    EventBus.getDefault().post(event);
                }
            });

            // The broadcast and finish are outside the Runnable, so when called off the UI thread
            // they can run before the delete.
            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_OFFICIAL_UNSUBSCIBE");
            intent.putExtra("INTENT_OFFICIAL_ID", accountId);
            activity.sendBroadcast(intent);
            //Finish activity
            if (finishOnSuccess)
                activity.finish();
        } catch (Exception e) {
            activity.showToast(activity.getString(R.string.multi_usage_error));
        }

        activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int resutlCode, String resultMsg) {
        activity.dismissProgressDialog();
        activity.showToast(resultMsg);
    }

    @Override
    public void onMessage(String msg) {
        activity.dismissProgressDialog();
        activity.showToast(msg);
    }

    @Override
    public void onException(String msg, Exception e, int code) {
        activity.dismissProgressDialog();
        activity.showToast(msg);
    }
}
