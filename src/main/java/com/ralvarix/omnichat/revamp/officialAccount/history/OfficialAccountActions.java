/*
 * Holds the account info screen and the report options shared by the callbacks in this package,
 * and starts two flows from it. loadAccount shows a progress dialog, calls
 * OfficialAccountApi.setNotification and, on an OK reply, saves the returned account for the
 * signed-in user. showReportDialog lists the titles in reportOptions and, when one is picked,
 * posts a report for the screen's account with the matching entry of reportIds, handing the reply
 * to ReportCallback. ReportOptionsCallback fills both lists before it calls showReportDialog, so
 * the dialog reads them already in step.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.api.OfficialAccountApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccountResult;
import com.ralvarix.omnichat.revamp.officialAccount.model.ReportOption;

import java.util.ArrayList;

public class OfficialAccountActions {
    private static final String TAG = "b";
    /**
     * Read directly by the callbacks in this package, most of whose success handlers stop early
     * when it is null.
     */
    public OfficialAccountInfoActivity activity;

    /**
     * Parallel to reportIds: entry i of one belongs to entry i of the other, because
     * ReportOptionsCallback builds reportIds from reportOptions in order.
     */
    public ArrayList<ReportOption> reportOptions = new ArrayList<ReportOption>();
    public ArrayList<String> reportIds = new ArrayList<String>();

    public OfficialAccountActions(OfficialAccountInfoActivity act) {
        this.activity = act;
    }

    public final void loadAccount(String userId, long accountId) {
        if (activity == null) return;

        activity.showProgressDialog(activity.getString(R.string.loading));
        // The reply is handled inline; each failure path hides the progress dialog and shows the
        // server's message.
        OfficialAccountApi.setNotification(activity, userId, accountId, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                if (activity == null) return;

                // A null response skips parsing but still falls through to hide the dialog.
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        OfficialAccountResult result = gson.fromJson(response, OfficialAccountResult.class);

                        // A null result or one that is not OK gets the generic error toast, and
                        // nothing is stored.
                        if (result != null && result.isResultOK()) {
                            new OfficialAccountTable(activity, true).insertOrUpdate(result.getData().getOffical_account(), UserApi.getUid(activity), false);
                        } else {
                            activity.showToast(activity.getString(R.string.multi_usage_error));
                        }
                    } catch (Exception e) {
                        activity.showToast(activity.getString(R.string.multi_usage_error));
                    }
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
        });
    }

    public final void showReportDialog() {
        if (activity == null) return;

        // Building and showing the dialog needs the UI thread; runOnUiThread runs the body at once
        // when the caller is already on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OfficialAccountInfoActivity dialogActivity = activity;
                ArrayList<ReportOption> options = reportOptions;
                com.afollestad.materialdialogs.MaterialDialog.ListCallback listener = new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
                        // which is the tapped row's position, so the id comes from the same index:
                        // with options whose ids are "2" and "5", tapping the second row sends
                        // "5".
                        String reportId = reportIds.get(which);
                        String accountId = String.valueOf(activity.officialAccount.getId());

                        if (activity == null) return;

                        activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
                        ReportCallback callback = new ReportCallback(OfficialAccountActions.this);
                        Parameter parameter = new Parameter();
                        parameter.add("userId", UserApi.getUid(activity));
                        parameter.add("report_id", reportId);
                        parameter.add("account_id", accountId);
                        // Sends a form POST to the report path with the user, reason and account
                        // ids; the reply goes to ReportCallback, which hides the progress dialog
                        // shown above.
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl).params(parameter)
                                .path("/officialAccount/reportOfficialAccount")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
                    }
                };

                try {
                    // The dialog is skipped for a screen that is finishing, whose window may no
                    // longer accept it.
                    if (dialogActivity instanceof Activity && !((Activity) dialogActivity).isFinishing()) {
                        // Titles are copied in list order so that row positions line up with
                        // reportIds.
                        CharSequence[] titles = new CharSequence[options.size()];
                        for (int i = 0; i < options.size(); i++) {
                            titles[i] = options.get(i).getTitle();
                        }
                        new com.afollestad.materialdialogs.MaterialDialog.Builder(dialogActivity).title(R.string.report)
                                .content(R.string.report_reason).items(titles).itemsCallback(listener).negativeText(R.string.cancel)
                                .onNegative((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) null).show();
                    }
                } catch (Exception e) {
                    // Exceptions while building the dialog are logged and the user sees the
                    // generic error toast.
                    Log.e(TAG, "showReportDialog failed", e);
                    dialogActivity.showToast(dialogActivity.getString(R.string.multi_usage_error));
                }
            }
        });
    }
}
