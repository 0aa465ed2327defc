/*
 * Turns the reply of an account fetch into the screen's current official account. onSuccess parses
 * the JSON with Gson and keeps the account only when the result is OK and both the account and its
 * uuid are present. It then starts a new thread that stores the account on the activity reached
 * through the shared OfficialAccountActions and, for subscribed accounts, writes it to the local
 * table for the signed-in user. The screen is redrawn afterwards by posting updateViews to the
 * main looper. The three error callbacks only show their message as a toast.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountSingle;

public final class AccountFetchCallback implements LoadCallback {
    final OfficialAccountActions actions;

    public AccountFetchCallback(OfficialAccountActions act) {
        this.actions = act;
    }

    @Override
    public void onSuccess(String response) {
        // Nothing is done once the actions holder has no screen, since every later step reads or
        // updates it.
        if (actions.activity == null)
            return;

        if(response != null) {
            try {
                Gson gson = new Gson();
                OfficialAccountSingle account = gson.fromJson(response, OfficialAccountSingle.class);

                // A result that is not OK ends without any toast, the same as a null response.
                if (account.isResultOK()) {
                    OfficialAccount oa = account.getOfficialAccount(response);

                    if(oa == null)
                        return;

                    if(oa.getUuid() == null)
                        return;

                    // The final copy lets the anonymous Thread capture the checked account.
                    final OfficialAccount fAccount = oa;

                    new Thread() {
                        @Override
                        public void run() {
                            actions.activity.officialAccount = fAccount;

                            OfficialAccountTable table = new OfficialAccountTable(actions.activity, true);

                            // An unsubscribed account is only set on the activity; the table is
                            // left as it is.
                            if (fAccount.isSubscribed()) {
                                table.insertOrUpdate(fAccount, UserApi.getUid(actions.activity), false);
                            }

                            // updateViews touches views, so it is posted to the main thread after
                            // the field and the table have been updated.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    actions.activity.updateViews();
                                }
                            });
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
            }
        }
    }

    @Override
    public void onFailure(int resutlCode, String resultMsg) {
        actions.activity.showToast(resultMsg);
    }

    @Override
    public void onMessage(String msg) {
        actions.activity.showToast(msg);
    }

    @Override
    public void onException(String msg, Exception e, int code) {
        actions.activity.showToast(msg);
    }
}
