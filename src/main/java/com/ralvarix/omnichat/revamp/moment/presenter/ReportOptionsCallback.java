package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.moment.model.ReportOptionData;

/**
 * Handles the report-options reply. It refills reportOptions and reportOptionIds, localizes their
 * titles, then opens the report dialog.
 */
public final class ReportOptionsCallback implements LoadCallback {
    final MomentDetailPresenter presenter;
    public ReportOptionsCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) {
        if (presenter.activity == null) return;
        try {
            final ReportOptionData parsed = new Gson().fromJson(res, ReportOptionData.class);
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    String check;
                    if (parsed != null) {
                        ReportOptionData reportOptionData = parsed;
                        // When reportOptions is null nothing is filled and no dialog is shown.
                        if (presenter.activity.reportOptions != null) {
                            // Both lists are cleared before refilling so a repeated request does
                            // not duplicate options.
                            if (presenter.activity.reportOptions.size() > 0) presenter.activity.reportOptions.clear();
                            if (presenter.activity.reportOptionIds != null && presenter.activity.reportOptionIds.size() > 0) presenter.activity.reportOptionIds.clear();
                            presenter.activity.reportOptions.addAll(reportOptionData.data);
                            // reportOptionIds.get(i) is the id of reportOptions.get(i), and the
                            // title loop below depends on this pairing.
                            for (int i = 0; i < presenter.activity.reportOptions.size(); i = i + 1) presenter.activity.reportOptionIds.add(presenter.activity.reportOptions.get(i).getId());
                            check = LanguageData.getLanguageCode(presenter.activity.activityContext);
                            // Chinese and Malay use the app's own translated option titles
                            if (!TextUtils.isEmpty(check)) {
                                // The match ignores case, so "ZH" and "MS" qualify too. A null or
                                // empty code keeps the server titles.
                                if (check.compareToIgnoreCase("zh") == 0 || check.compareToIgnoreCase("ms") == 0) {
                                    for (int j = 0; j < presenter.activity.reportOptionIds.size(); j = j + 1) {
                                        // Ids must parse as integers. Ids other than 1 to 5 keep
                                        // the title sent by the server.
                                        switch(Integer.parseInt(presenter.activity.reportOptionIds.get(j))){
                                            case 1: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_1)); break;
                                            case 2: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_2)); break;
                                            case 3: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_3)); break;
                                            case 4: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_4)); break;
                                            case 5: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_5)); break;
                                        }
                                    }
                                }
                            }
                            // Opened only after the titles are final, so the dialog shows the
                            // localized text.
                            presenter.activity.showReportDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Dismissed right after the runnable is queued. The failure callbacks leave dismissal to
        // ErrorToastTask.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
}
