/*
 * Hosts a web sign-in page in a WebView with JavaScript turned on. The page can call a
 * LoginJsBridge exposed as "Android", and page events go to the controller's webViewClient. The
 * controller is created with this activity and pointed back at it on resume. The loading bar hooks
 * animateProgress and finishProgressAnimation are public and are not called from inside this
 * class. Back and the up arrow step through the web history before they close the screen.
 */
package com.ralvarix.omnichat.revamp.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.controller.RalvaRixLoginWebController;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ProgressAnimation;

public class RalvaRixLoginActivity extends AppCompatActivity {
    private RalvaRixLoginWebController helper;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is built before setContentView; the web client set further down comes
        // from it.
        helper = new RalvaRixLoginWebController(this);
        setContentView(R.layout.activity_webview);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected sends it to the same back handling as the
        // device key.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge through a global "Android" object, which only works
        // because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new RalvaRixLoginWebController.LoginJsBridge(this), "Android");
        webView.setWebViewClient(helper.webViewClient);
        webView.loadUrl("https://login.example/apps/users/login?application_id=2&os=2");

            // Pulling down reloads the current page. Within this class, the refresh spinner is
            // cleared only when finishProgressAnimation ends.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });

        AnalyticsUtils.logScreenView("RalvaRixLoginActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller survives a pause; its activity field is pointed back at this instance on
        // resume.
        if (helper==null){
            helper = new RalvaRixLoginWebController(this);
        } else {
            helper.activity = this;
        }
    }

    /**
     * Animates the bar from start to end over 100 ms and then chains further steps toward the
     * WebView's progress. It keeps chaining while the page is below 100 and not behind the bar.
     * For example, if the bar ends at 40 while the page reports 70, the next step runs from 40 to
     * 70.
     */
    public final void animateProgress(int start, int end) {
        ProgressAnimation anim = new ProgressAnimation(progressBar, start, end);
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // keep following the page's loading progress until it reaches 100
                if (webView.getProgress() < 100 && webView.getProgress() >= progressBar.getProgress()) {
                    animateProgress(progressBar.getProgress(), webView.getProgress());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar.startAnimation(anim);
    }

    public final void finishProgressAnimation() {
        // fills the bar up to 100% and then fades it out
        ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(), 100);
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Waits one second at full before the bar shrinks vertically and fades out
                // together over 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation scaleAnim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                        scaleAnim.setDuration(500);
                        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnim.setDuration(500);
                        // Passing true makes both animations in the set share one interpolator.
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(scaleAnim);
                        set.addAnimation(alphaAnim);

                        progressBar.startAnimation(set);
                        set.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hides the bar and resets its progress, vertical scale and alpha,
                                // so the next load starts from an empty, fully visible bar.
                                swipeRefreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                progressBar.setProgress(0);
                                progressBar.setScaleY(1.0f);
                                progressBar.setAlpha(1.0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar.startAnimation(anim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
