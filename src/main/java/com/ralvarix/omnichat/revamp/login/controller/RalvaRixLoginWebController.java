/*
 * Runs the WebView on the single sign-on screen. Its WebViewClient keeps every navigation inside
 * the WebView and drives the activity's progress bar from page start to finish or error.
 * LoginJsBridge is exposed to the page's JavaScript: when the page reports success, the response
 * text is returned to the caller as the "resultText" extra with RESULT_OK, and the activity
 * finishes.
 */
package com.ralvarix.omnichat.revamp.login.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvarix.omnichat.revamp.login.activity.RalvaRixLoginActivity;

/**
 * WebView控制器
 */
public class RalvaRixLoginWebController {
    /**
     * 持有Activity对象
     */
    public RalvaRixLoginActivity activity;

    public RalvaRixLoginWebController(RalvaRixLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置WebViewClient来控制跳转，页面生命周期监听，加载错误监听等
     * 自定义跳转规则:用户在WebView上点击链接时，WebView会询问其监听器是否应该加载对应的URL，此处对shouldOverrideUrlLoading()方法进行了覆写，用于指定跳转的规则
     */
    public WebViewClient webViewClient = new WebViewClient() {
        // Updated on every page start, so it holds the last page that began loading and serves as
        // the target when no request URL is used.
        private String url = "http://chat-service.example/apps/users/login?application_id=2&os=2";

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 21 and later, the requested URL is loaded in this same WebView instead of
            // leaving the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString()); //重定向地址
            } else {
                view.loadUrl(url);
            }
            return true; //如果为true,表示WebView不处理该URL；false表示WebView处理
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Remembers the page now loading for the fallback branch above.
            this.url = url;
            super.onPageStarted(view, url, favicon);
            // The bar is shown and animated from 0 to 1 at each page start.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.animateProgress(0,1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page finish and load error both end the progress animation, so the bar does not keep
            // running after a failed load.
            activity.finishProgressAnimation();
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            activity.finishProgressAnimation();
            super.onReceivedError(view, request, error);
        }

    };

    /**
     * 登录回调接口
     * 本地类-供js访问
     */
    public static final class LoginJsBridge {
        /**
         * Held separately from the controller, since this static class has no outer instance.
         */
        private RalvaRixLoginActivity activity;
        private String tag = RalvaRixLoginWebController.class.getSimpleName();

        public LoginJsBridge(RalvaRixLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * web页面接收登录成功回调
         */
        @JavascriptInterface
        public void loginSuccess(final String response) {
            // The page's response is passed back as the "resultText" extra.
            Bundle bundle = new Bundle();
            bundle.putString("resultText", response);
            Intent data = new Intent();
            data.putExtras(bundle);
            // The result is set before finish, so the calling screen receives RESULT_OK with the
            // data.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
