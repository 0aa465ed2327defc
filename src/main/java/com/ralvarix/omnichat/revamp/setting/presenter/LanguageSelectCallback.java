/*
 * Handles the choice made in the language list dialog by comparing the selected entry with the
 * current language. If they differ, it stores the new language code, then announces the change and
 * closes the activity.
 */
package com.ralvarix.omnichat.revamp.setting.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.eventbusevent.ChangeLanguageEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback for language selection.
 */
public final class LanguageSelectCallback implements MaterialDialog.SingleButtonCallback {
    final SettingPresenter presenter;

    public LanguageSelectCallback(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // With no stored code, the device locale's language is used instead. So a user who never
        // chose a language, on a device set to English, gets no change by picking index 0.
        String lang = LanguageData.getLanguageCode(presenter.activity);
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        // The indices follow the order the options are built in SettingPresenter: English, Malay,
        // Chinese, then Korean. Any other index, such as -1 for no selection, stores nothing but
        // still reaches the restart below.
        switch (dialog.getSelectedIndex()) {
            case 0:
                if (lang.compareToIgnoreCase("en") == 0) {
                    return;
                }
                LanguageData.setLanguageCode(presenter.activity, "en");
                break;
            case 1:
                if (lang.compareToIgnoreCase("ms") == 0) {
                    return;
                }
                LanguageData.setLanguageCode(presenter.activity, "ms");
                break;


            case 2:
                if (lang.compareToIgnoreCase("zh") == 0) {
                    return;
                }
                LanguageData.setLanguageCode(presenter.activity, "zh");
                break;

            case 3:
                if (lang.compareToIgnoreCase("ko") == 0) {
                    return;
                }
                LanguageData.setLanguageCode(presenter.activity, "ko");
                break;
        }
        // Posting makes the event and finish run after this dialog callback returns, and the
        // activity closes with no transition animation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ChangeLanguageEvent event = new ChangeLanguageEvent();
                EventBus.getDefault().post(event);
                presenter.activity.overridePendingTransition(0, 0);
                presenter.activity.finish();
            }
        });
    }
}
