/*
 * Loads the list of report reasons and opens the report dialog, either on the moment detail screen
 * or on the social feed. The detail side is built with a MomentDetailPresenter; the feed side is
 * built with MomentActions and presenter left null. The reply is parsed with Gson into
 * ReportOptionData on the callback thread. On the UI thread the target's option list is refilled
 * and a parallel list of ids is rebuilt, so index j in both lists refers to the same option. When
 * the app language is zh or ms, options with ids 1 to 5 take their titles from app string
 * resources before the dialog is shown.
 */
package com.ralvarix.omnichat.revamp.moment.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.moment.model.ReportOptionData;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import org.greenrobot.eventbus.EventBus;

public final class ReportOptionsCallback implements LoadCallback {
    /**
     * Null when the feed constructor was used; every callback method checks it first to choose the
     * detail or feed path.
     */
    MomentDetailPresenter presenter;
    public ReportOptionsCallback(MomentDetailPresenter presenter) { this.presenter = presenter; }
    @Override
    public void onSuccess(String res) { if (presenter == null) { feedSuccess(res); return; }
        if (presenter.activity == null) return;
        try {
            // If Gson throws, the generic error is posted through ErrorToastTask and no dialog
            // opens.
            final ReportOptionData parsed = new Gson().fromJson(res, ReportOptionData.class);
            presenter.activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    String check;
                    // A null parse result or a null reportOptions list leaves everything unchanged
                    // and shows no dialog. The progress dialog is still dismissed below.
                    if (parsed != null) {
                        ReportOptionData reportOptionData = parsed;
                        if (presenter.activity.reportOptions != null) {
                            if (presenter.activity.reportOptions.size() > 0) presenter.activity.reportOptions.clear();
                            // reportOptionIds is cleared only when it is non-null and non-empty,
                            // yet the loop below adds to it. It must therefore exist whenever
                            // reportOptions does.
                            if (presenter.activity.reportOptionIds != null && presenter.activity.reportOptionIds.size() > 0) presenter.activity.reportOptionIds.clear();
                            presenter.activity.reportOptions.addAll(reportOptionData.data);
                            // Ids are copied in list order, which keeps each id at the same index
                            // as its option.
                            for (int i = 0; i < presenter.activity.reportOptions.size(); i = i + 1) presenter.activity.reportOptionIds.add(presenter.activity.reportOptions.get(i).getId());
                            // A null or empty language code skips the title replacement.
                            check = LanguageData.getLanguageCode(presenter.activity.activityContext);
                            // Chinese and Malay use the app's own translated option titles
                            if (!TextUtils.isEmpty(check)) {
                                if (check.compareToIgnoreCase("zh") == 0 || check.compareToIgnoreCase("ms") == 0) {
                                    for (int j = 0; j < presenter.activity.reportOptionIds.size(); j = j + 1) {
                                        // Ids that fail to parse, and ids other than 1 to 5, keep
                                        // the title sent by the server.
                                        int id;
                                        try {
                                            id = Integer.parseInt(presenter.activity.reportOptionIds.get(j));
                                        } catch (NumberFormatException e1) {
                                            continue;
                                        }
                                        // For example, an option at index 0 with id "3" gets
                                        // R.string.option_3 as its title.
                                        switch(id){
                                            case 1: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_1)); break;
                                            case 2: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_2)); break;
                                            case 3: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_3)); break;
                                            case 4: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_4)); break;
                                            case 5: presenter.activity.reportOptions.get(j).setTitle(presenter.activity.activityContext.getString(R.string.option_5)); break;
                                        }
                                    }
                                }
                            }
                            // Shown after any title changes, and only inside the reportOptions
                            // null check.
                            presenter.activity.showReportDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, presenter.activity.getString(R.string.multi_usage_error)));
        }
        // Runs after the parse on both the success and the parse-error path.
        presenter.activity.dismissProgressDialog();
    }
    @Override public void onFailure(int statusCode, String error_msg) { if (presenter == null) { feedFailure(statusCode, error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onException(String error_msg, Exception e, int http_code) { if (presenter == null) { feedException(error_msg, e, http_code); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }
    @Override public void onMessage(String error_msg) { if (presenter == null) { feedMessage(error_msg); return; } new Handler(Looper.getMainLooper()).post(new ErrorToastTask(presenter, error_msg)); }

    // The feed (SocialFragment) side of this callback; presenter is null there.
    MomentActions actions;


    public ReportOptionsCallback(MomentActions actions){
        this.actions = actions;
    }
    /**
     * Mirrors the detail path, but writes to fragment.reportOptions and fragment.reportReasons and
     * reads the language from the fragment's activity.
     */
    private void feedSuccess(String result) {

        // With no fragment or no activity the reply is ignored, and the progress indicator is not
        // hidden.
        if (actions.fragment == null) {
            return;
        }
        if (actions.fragment.getActivity() == null) {
            return;
        }
        try {
            final ReportOptionData data = new Gson().fromJson(result, ReportOptionData.class);

            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actions.fragment == null) {
                        return;
                    }
                    SocialFragment fragment = actions.fragment;
                    ReportOptionData option = data;
                    // As on the detail side, a null result or a null option list leaves the
                    // fragment unchanged and opens no dialog.
                    if (option != null && fragment.reportOptions != null) {
                        if (fragment.reportOptions.size() > 0) {
                            fragment.reportOptions.clear();
                        }
                        // reportReasons is filled below even when this clear is skipped, so it
                        // must be non-null whenever reportOptions is.
                        if (fragment.reportReasons != null && fragment.reportReasons.size() > 0) {
                            fragment.reportReasons.clear();
                        }
                        fragment.reportOptions.addAll(option.data);
                        for (int k = 0; k < fragment.reportOptions.size(); k++) {
                            fragment.reportReasons.add(fragment.reportOptions.get(k).getId());
                        }
                        String languageCode = LanguageData.getLanguageCode(fragment.getActivity());
                        boolean isChineseVersion = false;
                        // Same zh or ms check as the detail path, kept in a flag.
                        if (!TextUtils.isEmpty(languageCode) && (languageCode.compareToIgnoreCase("zh") == 0 || languageCode.compareToIgnoreCase("ms") == 0)) {
                            isChineseVersion = true;
                        }
                        if (isChineseVersion) {
                            for (int index = 0; index < fragment.reportReasons.size(); index ++) {

                                // Any exception, not only a bad number, is ignored per entry. A
                                // bad entry keeps its server title and the loop goes on.
                                try {
                                    // For example, reason "2" sets R.string.option_2, while "7" or
                                    // "abc" leave the title unchanged.
                                    int i_id = Integer.parseInt(fragment.reportReasons.get(index));
                                    switch (i_id) {
                                        case 1:
                                            fragment.reportOptions.get(index).setTitle(fragment.getString(R.string.option_1));
                                            break;
                                        case 2:
                                            fragment.reportOptions.get(index).setTitle(fragment.getString(R.string.option_2));
                                            break;
                                        case 3:
                                            fragment.reportOptions.get(index).setTitle(fragment.getString(R.string.option_3));
                                            break;
                                        case 4:
                                            fragment.reportOptions.get(index).setTitle(fragment.getString(R.string.option_4));
                                            break;
                                        case 5:
                                            fragment.reportOptions.get(index).setTitle(fragment.getString(R.string.option_5));
                                            break;
                                    }
                                }catch (Exception e1){}

                            }
                        }
                        // Opens the dialog after the lists are refilled, whether or not titles
                        // were replaced.
                        fragment.showReportDialog();
                    }
                }
            });
        } catch (Exception e) {
            // A parse error hides the progress and posts the generic error; the hide after the try
            // runs as well.
            if (actions.fragment != null && actions.fragment.getActivity() != null) {
                actions.fragment.hideProgress();
                ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.multi_usage_error));
                EventBus.getDefault().post(event);
            }
        }
        // Runs after both the success and the error path, before the queued UI Runnable has
        // necessarily run.
        actions.fragment.hideProgress();
    }

    /**
     * The three feed failure methods do the same work, and skip it once the fragment has no
     * activity.
     */
    private void feedMessage(String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    private void feedFailure(int responseCode, String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    private void feedException(String error, Exception e, int responseCode) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(error);
            EventBus.getDefault().post(event);
        }
    }
}
