package com.ralvarix.omnichat.revamp.setting.upgrade;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.github.a.a.a.b_2;
import com.github.a.a.a.d_2;
import com.github.a.a.a_2;
import com.github.a.a.j;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.entity.CurrentLocationModel;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

/**
 * Stores the location response, then either reports a network error or starts the store update
 * dialog built below.
 */
public final class LocationUpdateCallback implements LoadCallback {
    final UpgradeChecker checker;
    final UpgradeChecker.UpgradeCallback callback;

    public LocationUpdateCallback(UpgradeChecker checker, UpgradeChecker.UpgradeCallback callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // With no activity, only the callback is notified; nothing is stored or shown.
        if (this.checker.activity == null) {
            if (this.callback != null) {
                this.callback.onFinished(false);
            }
            return;
        }

        try {
            CurrentLocationModel currentLocation = new Gson().fromJson(response, CurrentLocationModel.class);
            // Stored only after parsing succeeds; a parse failure goes to the catch block and
            // leaves the earlier stored value.
            PrefsUtil.putString2(this.checker.activity, "KEY_LAST_LOCATION_DATA", response);
            // Users located in China get a network error instead of the store update check
            if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getCountryCode()) && currentLocation.getCountryCode().toUpperCase().equals("CN")) {
                this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));

                if (this.callback != null) {
                    this.callback.onFinished(false);
                }

                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    a_2 builder = new a_2(checker.activity);
                    builder.j = checker.activity.getString(R.string.dialog_available_update_title);
                    builder.k_2 = checker.activity.getString(R.string.dialog_available_update_message);
                    builder.d = d_2.GOOGLE_PLAY;
                    builder.o = checker.activity.getString(R.string.settings_no_updates);
                    builder.p = checker.activity.getString(R.string.settings_no_updates_content);
                    builder.m = checker.activity.getString(R.string.client_upgrade_update);
                    builder.l_2 = checker.activity.getString(R.string.cancel);
                    if (!(checker.activity instanceof MainActivity)) {
                        builder.c = b_2.a;
                        builder.i = Boolean.TRUE;
                    }

                    builder.n = null;
                    builder.s = new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive action opens the app store, not a server-supplied
                            // download URL.
                            AppUtils.openAppStore(checker.activity);
                        }
                    };
                    builder.x = Boolean.FALSE;
                    builder.r = new j.a_2(builder.a, Boolean.FALSE, builder.d, builder.f, builder.g, new com.github.a.a.a_2$1(builder));
                    builder.r.execute(new Void[0]);
                    // Built inside the main-looper Runnable, so this Handler is on the main
                    // thread. The callback fires one second after the task starts, not when the
                    // user answers.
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
            // Any exception from parsing, storing or posting is reported as a network error, and
            // the callback gets false.
            this.checker.activity.showToast(this.checker.activity.getString(R.string.network_error));

            if (this.callback != null) {
                this.callback.onFinished(false);
            }
        }

        // Runs right after the post is queued, before the update dialog appears.
        this.checker.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String message, Exception exception, int type) {
        if (this.callback != null) {
            this.callback.onFinished(false);
        }

        if (this.checker.activity == null) {
            return;
        }

        // Error paths show the generic network error, not the message passed in.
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
