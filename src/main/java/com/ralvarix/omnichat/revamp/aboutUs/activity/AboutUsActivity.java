/*
 * Fills the about screen's three labels once when it is created and logs a screen view. The base
 * activity hooks below supply its layout, toolbar title and an up arrow.
 */
package com.ralvarix.omnichat.revamp.aboutUs.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils2;

public class AboutUsActivity extends BaseActivity {

    private static final String logTag = "AboutUsActivity";

    private TextView versionView;
    private TextView websiteHintView;

    private TextView copyrightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionView = (TextView) findViewById(R.id.text_view_version);
        websiteHintView = (TextView) findViewById(R.id.text_view_website_hint);
        copyrightView = (TextView) findViewById(R.id.text_view_copyright);

        // Joins the app name and the installed version name with one space, so a version name of
        // 2.1 shows as the app name followed by " 2.1".
        versionView.setText(getString(R.string.app_name) + " " + AppUtils2.getAppVersionName(this));
        websiteHintView.setText(MyApplication.getInstance().getResources().getString(R.string.about_visit_website));
        copyrightView.setText(String.format(activityContext.getString(R.string.about_screen_copyright), activityContext.getString(R.string.app_name)));

        AnalyticsUtils.logScreenView(logTag);
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.settings_about_us);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
