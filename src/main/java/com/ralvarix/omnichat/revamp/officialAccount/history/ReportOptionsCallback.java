/*
 * Receives the list of report reasons and opens the report dialog with them. The reply is parsed
 * with Gson into a ReportOptionList, and a result that is not OK, or one with no option list, ends
 * with the generic error toast. Otherwise the UI thread replaces the contents of the shared
 * reportOptions and reportIds lists on OfficialAccountActions, rewrites some titles for Chinese
 * and Malay, and calls showReportDialog, which reads those lists. Apart from the early return when
 * no screen remains, every path hides the progress dialog, and the error callbacks show the given
 * message.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.officialAccount.model.ReportOption;
import com.ralvarix.omnichat.revamp.officialAccount.model.ReportOptionList;

public final class ReportOptionsCallback implements LoadCallback {
    final OfficialAccountActions actions;

    public ReportOptionsCallback(OfficialAccountActions act) {
        this.actions = act;
    }

    @Override
    public void onSuccess(String response) {
        if (actions.activity == null)
            return;

        try {
            Gson gson = new Gson();
            final ReportOptionList list = gson.fromJson(response, ReportOptionList.class);

            // An empty body parses to null, and calling on it throws into the catch below, giving
            // the same generic error.
            list.getReportOptionArrayList(response);
            if (!list.isResultOK() || list.getReportOptionArrayList(response) == null) {
                actions.activity.dismissProgressDialog();
                actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
                return;
            }

            actions.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both lists are cleared and refilled rather than appended to, so asking for
                    // reasons twice does not repeat entries.
                    if (actions.activity != null && list != null && actions.reportOptions != null) {
                        if (actions.reportOptions.size() > 0) {
                            actions.reportOptions.clear();
                        }

                        if (actions.reportIds != null && actions.reportIds.size() > 0) {
                            actions.reportIds.clear();
                        }

                        actions.reportOptions.addAll(list.reportOptionArrayList);

                        // Ids are added in option order, which keeps reportIds index-aligned with
                        // reportOptions for the dialog.
                        for (int i = 0; i < actions.reportOptions.size(); i++) {
                            ReportOption option = actions.reportOptions.get(i);
                            actions.reportIds.add(option.getId());
                        }

                        // Chinese and Malay use the app's own option titles
                        String language = LanguageData.getLanguageCode(actions.activity);
                        // compareToIgnoreCase returns 0 only for an equal string, so "ZH" matches
                        // but "zh-TW" does not.
                        if (!TextUtils.isEmpty(language)
                                && (language.compareToIgnoreCase("zh") == 0 || language.compareToIgnoreCase("ms") == 0)) {
                            for (int i = 0; i < actions.reportIds.size(); i++) {
                                // IDs that are not numeric, and numeric IDs outside 1 to 5, keep
                                // their received title.
                                int id;
                                try {
                                    // Ids arrive as strings and are parsed here; "3" becomes 3 and
                                    // picks the option_3 string.
                                    id = Integer.parseInt(actions.reportIds.get(i));
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                // Only the title changes; the id in reportIds stays the same, so
                                // the report still sends the server's id.
                                switch (id) {
                                    case 1:
                                        actions.reportOptions.get(i).setTitle(actions.activity.getString(R.string.option_1));
                                        break;
                                    case 2:
                                        actions.reportOptions.get(i).setTitle(actions.activity.getString(R.string.option_2));
                                        break;
                                    case 3:
                                        actions.reportOptions.get(i).setTitle(actions.activity.getString(R.string.option_3));
                                        break;
                                    case 4:
                                        actions.reportOptions.get(i).setTitle(actions.activity.getString(R.string.option_4));
                                        break;
                                    case 5:
                                        actions.reportOptions.get(i).setTitle(actions.activity.getString(R.string.option_5));
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }

                        // Called after both lists are final, since the dialog builds its rows and
                        // its id lookup from them.
                        actions.showReportDialog();
                    }
                }
            });
        } catch (Exception e) {
            actions.activity.showToast(actions.activity.getString(R.string.multi_usage_error));
        }

        // Runs as soon as the Runnable is queued, so the progress dialog may hide before the
        // report dialog appears.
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
