package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes an unsubscribe response. The body is not read: the row is deleted by the accountId given
 * at construction.
 */
public final class UnsubscribeCallback implements LoadCallback {
    final OfficialAccountActions actions;
    final long accountId;

    public UnsubscribeCallback(OfficialAccountActions act, long accountId) {
        this.actions = act;
        this.accountId = accountId;
    }

    @Override
    public void onSuccess(String response) {
        if (actions.activity == null)
            return;

        try {
            // The delete and the close event are posted to the UI thread. The broadcast and finish
            // below run at once, so receivers may see them before the row is gone.
            actions.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OfficialAccountTable(actions.activity, true).delete(accountId);
                    OfficialAccountCloseEvent event = new OfficialAccountCloseEvent(false, true);
                    EventBus.getDefault().post(event);
                }
            });

            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_OFFICIAL_UNSUBSCIBE");
            // Receivers read the ID as a long extra named "INTENT_OFFICIAL_ID".
            intent.putExtra("INTENT_OFFICIAL_ID", accountId);
            actions.activity.sendBroadcast(intent);
            //Finish activity
            actions.activity.finish();
        } catch (Exception e) {
            actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
        }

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
