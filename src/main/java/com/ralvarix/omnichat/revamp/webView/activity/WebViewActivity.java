/*
 * Opens a page in one of two ways. When the launching intent carries a data URI or an
 * "isOpenBrowser" extra, the page is handed to FinestWebView and this activity finishes. Otherwise
 * it uses its own JavaScript-enabled WebView: onCreate copies "urlKey", "titleKey" and "IS_HTML"
 * from the extras into fields. onRefresh runs once at startup and again on each pull-to-refresh,
 * loading the url field either as a web address or, when isHtml is set, as inline HTML markup. An
 * empty url or a failure during setup shows a generic error toast and finishes the activity.
 */
package com.ralvarix.omnichat.revamp.webView.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * 특정 URL 페이지 or HTML 문서 로드시 사용할 수 있는 WebView 액티비티
 */
public class WebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    // html 문서 로드에 작용됨. 필수!
    private String mimeType = "text/html";
    // 인코딩 문자열 정의
    // html 문서 로드에 작용됨. 필수!
    private String encoding = "utf-8";

    /**
     * Holds either a web address or, when isHtml is true, the HTML markup itself; both come from
     * the "urlKey" extra.
     */
    private String url;
    private boolean isHtml;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A data URI on the intent takes priority over every extra, and the activity's own WebView
        // and refresh layout are never used in this branch.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            com.thefinestartist.Base.initialize(activityContext);
            new com.thefinestartist.finestwebview.FinestWebView.Builder(com.thefinestartist.Base.getContext())
                    .show(getIntent().getDataString());
            finish();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isOpenBrowser", false)) {
            // 외부 브라우저 형태로 URL 열기
            String temp = getIntent().getExtras().getString("urlKey");
            // A missing or empty urlKey becomes an empty string, so FinestWebView is never given
            // null.
            String url = TextUtils.isEmpty(temp) ? "" : temp;
            com.thefinestartist.Base.initialize(activityContext);
            new com.thefinestartist.finestwebview.FinestWebView.Builder(com.thefinestartist.Base.getContext())
                    .show(url);
            finish();
        } else {
            webView = findViewById(R.id.web_view);

            try {
                if(webView.getSettings() != null){
                    webView.getSettings().setJavaScriptEnabled(true);

                    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
                    swipeRefreshLayout.setOnRefreshListener(this);

                    // Without extras, url stays null and the onRefresh call below shows the error
                    // toast and finishes.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        url = bundle.getString("urlKey");
                        setToolbarTitle(bundle.getString("titleKey"));
                        isHtml = bundle.getBoolean("IS_HTML");
                    }

                    onRefresh();
                } else {
                    showToast(getString(R.string.multi_usage_error));
                    finish();
                }
            } catch (Exception e){
                showToast(getString(R.string.multi_usage_error));
                finish();
            }

        }

        AnalyticsUtils.logScreenView("WebViewActivity");
    }

    @Override
    public final void onRefresh() {
        // The indicator is switched on and off within this one call; the load calls only start
        // loading, so the spinner is cleared right away and not when the page finishes.
        swipeRefreshLayout.setRefreshing(true);

        if (!TextUtils.isEmpty(url)) {
            if (isHtml) {
                // The null base URL gives relative links in the markup no base, and the markup is
                // rendered as text/html decoded with utf-8.
                webView.loadDataWithBaseURL(null, url, mimeType, encoding, null);
            } else {
                webView.loadUrl(url);
            }
        } else {
            showToast(getString(R.string.multi_usage_error));
            finish();
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public final String getToolbarTitle() {
        // Returns null because the toolbar title is set in onCreate from the "titleKey" extra
        // through setToolbarTitle.
        return null;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
