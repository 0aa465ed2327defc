/*
 * Screen that shows the OmniPoint terms and conditions from a bundled HTML asset in a WebView,
 * with a back arrow and a localized title supplied through the BaseActivity hooks.
 */
package com.ralvarix.omnichat.revamp.omnipoint.termsAndConditions;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class OmniPointTermsAndConditionsActivity extends BaseActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        try {
            // Any exception while finding or setting up the WebView is swallowed, so the screen
            // still opens, possibly blank.
            this.webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.setPadding(5, 5, 5, 5);
            // The android_asset path reads from the app's packaged assets folder.
            webView.loadUrl("file:///android_asset/omni_point.html");
        } catch (Exception ignored) {
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.terms_and_conditions);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
