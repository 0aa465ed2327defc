/*
 * Shows the terms and conditions as HTML fetched from the server in a WebView. onCreate sets up
 * the WebView, shows a progress dialog and starts a POST request. The callback dismisses the
 * dialog on every outcome. On success it stores the body in htmlContent and loads it into the
 * WebView. Message and exception outcomes show a toast, while a failure leaves the page blank.
 */
package com.ralvarix.omnichat.revamp.termsAndConditions.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class TermsAndConditionsActivity extends BaseActivity {

    WebView webView;
    /**
     * Holds the last successful response body, which the posted runnable reads when it loads the
     * page.
     */
    String htmlContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.webview);
        if (webView.getSettings() != null)
            webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setPadding(5,5,5,5);

        // Shown before the request starts; each of the four callback paths dismisses it.
        showProgressDialog(getString(R.string.loading));

        getTermsAndConditions();

        AnalyticsUtils.logScreenView("TermsAndConditionsActivity");
    }

    private void getTermsAndConditions() {
        Context context = activityContext;
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                htmlContent = response;
                // post queues the load on the WebView's UI thread, whatever thread the callback
                // runs on.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The charset is named in the MIME type so that non-ASCII text renders as
                        // UTF-8.
                        webView.loadData(htmlContent, "text/html; charset=UTF-8", null);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Only the dialog is closed on failure, so the user sees an empty page with no
                // message.
                dismissProgressDialog();
            }

            @Override
            public void onMessage(String message) {
                dismissProgressDialog();
                showToast(message);
            }

            @Override
            public void onException(String message, Exception e, int code) {
                dismissProgressDialog();
                showToast(message);
            }
        };
        Parameter parameter = new Parameter();
        // The server app key is sent as a form field in the POST body.
        parameter.add("appkey",ApiRequest.serverAppKey);
        ApiRequest.Builder builder=new ApiRequest.Builder(context, ApiRequest.indexUrl).params(parameter).path("/user/apiother/regist").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(callback);
        ApiRequest.execute(builder.request);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.terms_and_conditions);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_terms_and_conditions;
    }
}
