/*
 * refresh sends the request. A parsed reply with a non-null account list is written on a new
 * background thread, one insertOrUpdate per account under the current uid, and finished() runs
 * after the last write. A malformed body, a reply that fails the checks, and the failure,
 * exception and message callbacks all skip the table and call finished() directly.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.api.OfficialAccountApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountResult;

/**
 * Brings the local table of followed official accounts up to date with the server. From the
 * accounts screen (activity set) the screen reloads its list afterwards; from elsewhere the
 * screens are told by the INTENT_REFRESH_OFFICIAL_ACCOUNT broadcast.
 */
public class OfficialAccountSync {
    /**
     * Held as the application context. The request, the table, the uid lookup and the broadcast
     * all use it.
     */
    private final Context context;
    /**
     * The constructor sets it only when given an OfficialAccountActivity. finished() checks it to
     * choose between a reload and a broadcast.
     */
    public OfficialAccountActivity activity;

    public OfficialAccountSync(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof OfficialAccountActivity) {
            this.activity = (OfficialAccountActivity) context;
        }
    }

    /**
     * Fetches the followed accounts and stores each; a failed request leaves the table as it was
     * and only stops the screen's spinner.
     */
    public final void refresh() {
        OfficialAccountApi.searchSubscribedAccounts(context, "", new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A body Gson cannot parse throws here and is caught below.
                    final OfficialAccountResult result = new Gson().fromJson(response, OfficialAccountResult.class);
                    // An empty account list passes these checks. The thread then writes nothing
                    // but still calls finished().
                    if (result != null && result.isResultOK() && result.getData() != null
                            && result.getData().getOffical_accounts() != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                OfficialAccountTable table = new OfficialAccountTable(context, true);
                                String uid = UserApi.getUid(context);
                                for (OfficialAccount account : result.getData().getOffical_accounts()) {
                                    // Rows for accounts missing from the reply are not deleted by
                                    // this loop.
                                    table.insertOrUpdate(account, uid, false);
                                }
                                finished();
                            }
                        }.start();
                        // Returning here stops the finished() call below from also running before
                        // the writes end.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finished();
            }

            // Failed replies change no rows and only end the refresh.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                finished();
            }

            @Override
            public void onException(String logMessage, Exception e, int errorCode) {
                finished();
            }

            @Override
            public void onMessage(String logMessage) {
                finished();
            }
        });
    }

    private void finished() {
        if (activity != null) {
            activity.reloadAccounts();
        } else {
            context.sendBroadcast(new Intent("INTENT_REFRESH_OFFICIAL_ACCOUNT"));
        }
    }
}
