package com.ralvarix.omnichat.revamp.main.qrscan;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.utils.PrefsUtil;

public final class MainScreenHelper$12 implements BackUpManager.LastBackUpCallback {

    final MainScreenHelper helper;

    public MainScreenHelper$12(MainScreenHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onNoBackUp() {
    }

    @Override
    public final void onBackUpFound(String lastBackUpTimeStamp, String qbId) {
        if (helper.mainActivity == null) {
            return;
        }
        //check reject
        String ts = PrefsUtil.getString2(helper.mainActivity, "KEY_RESTORE_REJECTED_TIMESTAMP_");
        if (TextUtils.equals(ts, lastBackUpTimeStamp)) {
            return;
        }
        helper.mainActivity.runOnUiThread(
                new MainScreenHelper$18(helper, lastBackUpTimeStamp, qbId));
    }

    @Override
    public final void onError(String errorMessage) {
    }
}
