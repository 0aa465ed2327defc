/*
 * Builds an update prompt from the Android entry of the login reply, or returns null when no
 * prompt should appear. The dialog cannot be dismissed by back or outside taps. Its positive
 * button leads to the app store.
 */
package com.ralvarix.omnichat.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;

public final class UpdateDialogHelper {
    public static Dialog createUpdateDialog(final Context context, final Login login, boolean isCancelAble) {
        if (login == null) {
            return null;
        }
        // With isCancelAble true, only update type 2 gets past this check. With false, any type
        // passes as long as the Android entry exists.
        if (login.android == null || isCancelAble && login.android.getUpdatetype() != 2) {
            return null;
        }
        int latestVersion = login.android.getVersion();
        // Only a server version above 177 prompts; 177 or lower returns null.
        if (latestVersion <= 177) {
            return null;
        }
        // No prompt is built while an APK download is in progress.
        if (ChatFileUtils.isDownloadingApk()) {
            return null;
        }
        try {
            MaterialDialog.Builder update = new MaterialDialog.Builder(context).title(R.string.dialog_available_update_title).content(R.string.dialog_available_update_message).positiveText(R.string.update).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    String country = "international";
                    if (country.toLowerCase().equals("international".toLowerCase())) {
                        AppUtils.openAppStore(context);
                        return;
                    }
                    String url = !TextUtils.isEmpty(login.android.getUrl()) ? login.android.getUrl() : context.getString(R.string.china_app_download_url_android);
                    ChatFileUtils.downloadApkAndInstall(context, url);
                }
            }).cancelable(false);
            // A cancel button is added only when isCancelAble is false.
            if (!isCancelAble) {
                update.negativeText(R.string.cancel);
            }
            return update.build();
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }
}
