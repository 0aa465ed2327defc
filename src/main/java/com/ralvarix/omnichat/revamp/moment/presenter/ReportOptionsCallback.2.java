package com.ralvarix.omnichat.revamp.moment.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.moment.model.ReportOptionData;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads report options into fragment.reportOptions and then opens the report dialog. reportReasons
 * holds each option's id at the same index, and the title loop below depends on that pairing.
 */
public final class ReportOptionsCallback implements LoadCallback {
    final MomentActions actions;


    public ReportOptionsCallback(MomentActions actions){
        this.actions = actions;
    }
    @Override
    public void onSuccess(String result) {

        if (actions.fragment == null) {
            return;
        }
        if (actions.fragment.getActivity() == null) {
            return;
        }
        try {
            // Gson parses on the callback's thread. A parse error goes to the catch, and no dialog
            // opens.
            final ReportOptionData data = new Gson().fromJson(result, ReportOptionData.class);

            actions.fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actions.fragment == null) {
                        return;
                    }
                    SocialFragment fragment = actions.fragment;
                    ReportOptionData option = data;
                    // If reportOptions is null, the lists are left as they were and no dialog is
                    // shown.
                    if (option != null && fragment.reportOptions != null) {
                        // Both lists are cleared before refilling, so loading again does not
                        // duplicate entries or break the index pairing.
                        if (fragment.reportOptions.size() > 0) {
                            fragment.reportOptions.clear();
                        }
                        if (fragment.reportReasons != null && fragment.reportReasons.size() > 0) {
                            fragment.reportReasons.clear();
                        }
                        fragment.reportOptions.addAll(option.data);
                        for (int k = 0; k < fragment.reportOptions.size(); k++) {
                            fragment.reportReasons.add(fragment.reportOptions.get(k).getId());
                        }
                        String languageCode = LanguageData.getLanguageCode(fragment.getActivity());
                        boolean isChineseVersion = false;
                        // "zh" and "ms" both count as the Chinese version, compared ignoring case.
                        // An empty or other code keeps the titles from the server.
                        if (!TextUtils.isEmpty(languageCode) && (languageCode.compareToIgnoreCase("zh") == 0 || languageCode.compareToIgnoreCase("ms") == 0)) {
                            isChineseVersion = true;
                        }
                        if (isChineseVersion) {
                            for (int index = 0; index < fragment.reportReasons.size(); index ++) {

                                try {
                                    // Only ids 1 to 5 get local titles. Other numbers, and ids
                                    // that fail to parse, keep the server title and the loop
                                    // continues.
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
                        // The dialog opens after the titles are replaced, so it shows the final
                        // text.
                        fragment.showReportDialog();
                    }
                }
            });
        } catch (Exception e) {
            if (actions.fragment != null && actions.fragment.getActivity() != null) {
                actions.fragment.hideProgress();
                ToastEvent event = new ToastEvent(actions.fragment.getString(R.string.multi_usage_error));
                EventBus.getDefault().post(event);
            }
        }
        actions.fragment.hideProgress();
    }

    @Override
    public void onMessage(String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onFailure(int responseCode, String errorMessage) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(errorMessage);
            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onException(String error, Exception e, int responseCode) {
        if (actions.fragment != null && actions.fragment.getActivity() != null) {
            actions.fragment.hideProgress();
            ToastEvent event = new ToastEvent(error);
            EventBus.getDefault().post(event);
        }
    }
}
