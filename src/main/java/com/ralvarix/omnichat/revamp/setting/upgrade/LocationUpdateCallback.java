/*
 * Handles a location lookup made before a store update check. On success it parses the JSON into
 * IPLocation and saves the raw response in preferences. It then either stops with a network-error
 * toast when the country code is CN, or posts an AppUpdater set up for Google Play to the main
 * thread. Each failure callback first reports onFinished(false), then, if the checker's activity
 * still exists, shows a network-error toast and dismisses the progress dialog.
 */
package com.ralvarix.omnichat.revamp.setting.upgrade;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.location.IPLocation;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public final class LocationUpdateCallback implements LoadCallback {
    final UpgradeChecker checker;
    final UpgradeChecker.UpgradeCallback callback;

    public LocationUpdateCallback(UpgradeChecker checker, UpgradeChecker.UpgradeCallback callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // Without an activity nothing can be shown or stored, so the caller is only told that the
        // check ended.
        if (this.checker.activity == null) {
            if (this.callback != null) {
                this.callback.onFinished(false);
            }
            return;
        }

        try {
            IPLocation currentLocation = new Gson().fromJson(response, IPLocation.class);
            // Saved only after parsing succeeds; malformed JSON throws first and lands in the
            // catch below.
            PrefsUtil.putString(this.checker.activity, "KEY_LAST_LOCATION_DATA", response);
            // Users located in China get a network error instead of the store update check
            if (currentLocation != null && !TextUtils.isEmpty(currentLocation.countryCode) && currentLocation.countryCode.toUpperCase().equals("CN")) {
                this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));

                if (this.callback != null) {
                    this.callback.onFinished(false);
                }

                // Dismissed here because the early return skips the dismiss at the end of
                // onSuccess.
                this.checker.activity.dismissProgressDialog();
                return;
            }

            // The updater is set up on the UI thread, and onSuccess goes on to dismiss the
            // progress dialog without waiting for it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUpdater builder = new AppUpdater(checker.activity);
                    builder.setTitleOnUpdateAvailable(checker.activity.getString(R.string.dialog_available_update_title));
                    builder.setContentOnUpdateAvailable(checker.activity.getString(R.string.dialog_available_update_message));
                    builder.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
                    builder.setTitleOnUpdateNotAvailable(checker.activity.getString(R.string.settings_no_updates));
                    builder.setContentOnUpdateNotAvailable(checker.activity.getString(R.string.settings_no_updates_content));
                    builder.setButtonUpdate(checker.activity.getString(R.string.client_upgrade_update));
                    builder.setButtonDismiss(checker.activity.getString(R.string.cancel));
                    // MainActivity keeps the library's default display; every other activity gets
                    // a dialog that also reports when no update is available.
                    if (!(checker.activity instanceof MainActivity)) {
                        builder.setDisplay(Display.DIALOG);
                        builder.showAppUpdated(Boolean.TRUE);
                    }

                    builder.setButtonDoNotShowAgain(null);
                    // The update button opens the store through AppUtils in place of the library's
                    // own handling.
                    builder.setButtonUpdateClickListener(new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppStore(checker.activity);
                        }
                    });
                    builder.setCancelable(Boolean.FALSE);
                    builder.start();
                    // The caller hears back one second after start() no matter what the updater
                    // finds; this Handler uses the main looper because the code runs on it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onFinished(false);
                            }
                        }
                    }, 1000L);
                }
            });

        } catch (Exception e) {
            // Catches failures in parsing, saving or the country check; errors inside the posted
            // updater happen later and do not reach this catch.
            this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));

            if (this.callback != null) {
                this.callback.onFinished(false);
            }
        }

        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String message, Exception exception, int type) {
        // The caller is told before the activity check, unlike in onSuccess, so it hears back even
        // when the activity is gone.
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onMessage(String message) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));
        this.checker.activity.dismissProgressDialog();
    }
}
