/*
 * Shows the latest round's winning numbers in a list, with an overlay that a tap dismisses.
 * onCreate binds the views, hides the overlay and attaches a WinningNumberAdapter. Each onResume
 * points the ResultController back at this instance and sends a winner-list request, and its
 * ResultControllerCallback fills the screen. Between onStart and onStop the activity is registered
 * on the event bus, and any GrandPrizeEvent closes it. onPause cancels the countdown's timer when
 * one has been assigned.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.adapter.WinningNumberAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.api.WinnerListApi;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.event.GrandPrizeEvent;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.ResultController;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.ResultControllerCallback;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.CountdownTimer;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;

public class ResultGrandPrizeActivity extends BaseActivity implements View.OnClickListener {
    public TextView roundText;

    public WinningNumberAdapter adapter;

    public CountdownTimer countdown;

    private RecyclerView recyclerView;
    private ImageView resultImage;
    private TextView resultText;
    private RelativeLayout resultLayout;

    ResultController presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_result_grand_prize;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.grand_prize_result_activity_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is created here because the request in onResume reads its activity field.
        presenter = new ResultController(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_result);

        roundText = (TextView) findViewById(R.id.text_view_round);
        resultImage = (ImageView) findViewById(R.id.image_view_result);
        resultText = (TextView) findViewById(R.id.text_view_result);
        resultLayout = (RelativeLayout) findViewById(R.id.relative_layout_result);

        // The overlay starts hidden; ResultUpdateRunnable calls setResultVisible(true) when the
        // controller has not yet marked the round as opened.
        resultLayout.setVisibility(View.GONE);
        resultImage.setOnClickListener(this);
        resultText.setOnClickListener(this);

        adapter = new WinningNumberAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a controller exists, its activity field is re-pointed at this instance, so callbacks
        // from the request below update the screen that is current now.
        if (presenter == null) {
            presenter = new ResultController(this);
        } else {
            presenter.activity = this;
        }
        ResultController controller = presenter;
        // The request is sent on every resume, so coming back to the screen reloads the list.
        WinnerListApi.requestWinnerList(controller.activity, new ResultControllerCallback(controller));
    }

    @Override
    public void onPause() {
        if (countdown != null) {
            // countdown stays null until something assigns it, hence the check before cancelling.
            countdown.timer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with unregistration in onStop, so events are delivered only while
        // the activity is started.
        EventBusUtils.registerSafely(this);
    }

    @Override
    public void onStop() {
        EventBusUtils.unregisterSafely(this);

        super.onStop();
    }

    @Subscribe
    public void onEvent(GrandPrizeEvent event) {
        // Any GrandPrizeEvent finishes the screen, whatever it is showing.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_result:
            case R.id.text_view_result:
                // Tapping either the image or the text starts a fade-out on the overlay, and the
                // controller's animationListener is notified of the animation's progress.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                animation.setAnimationListener(presenter.animationListener);
                resultLayout.startAnimation(animation);
                break;
        }
    }

    public final void setResultVisible(final boolean visible) {
        // The change is posted to the UI thread, so callers on other threads can show or hide the
        // overlay.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                resultLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
