/*
 * Holds the dashboard activity that both support login callbacks use for dialogs, toasts and
 * launches, and fills a Login with the values that mark it as the support contact.
 */
package com.ralvarix.omnichat.revamp.omnipoint.support.login;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;

public class SupportLoginHelper {

    static final String TAG = "a";
    public DashboardActivity activity;

    public SupportLoginHelper(DashboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Mutates and returns the same Login. Blank names take the localized support label; a blank
     * sort key or "#" becomes the label's first character, so a label of "Help" gives "H" for sort
     * and sortName. The label must not be empty, or substring throws.
     */
    static Login applySupportDefaults(Context context, Login login) {
        String supportLabel = context.getString(R.string.support);
        login.groupId = 1;
        login.mIsRoom = 100;
        login.nickname = TextUtils.isEmpty(login.nickname) ? supportLabel : login.nickname;
        login.name = TextUtils.isEmpty(login.name) ? supportLabel : login.name;
        login.remark = TextUtils.isEmpty(login.remark) ? supportLabel : login.remark;
        if (TextUtils.isEmpty(login.sort)) {
            login.sort = supportLabel.substring(0, 1);
            login.sortName = supportLabel.substring(0, 1);
        } else if (login.sort.length() == 1 && login.sort.equals("#")) {
            login.sort = supportLabel.substring(0, 1);
            login.sortName = supportLabel.substring(0, 1);
        }
        return login;
    }
}
