/*
 * Builds a layout by hand with the ids BaseFragment looks for: loading_layout holding loading,
 * retry_layout with network_error and retry_btn, and no_data_layout. It then checks that each
 * state call shows its own view and hides the others, and that the retry button calls the callback
 * once. It runs on the plain Application, so the app's own startup code does not run.
 */
package com.ralvarix.omnichat.base;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * The loading, empty and retry states a fragment shows in its layout's loading_layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    @Test
    public void statesShowOneViewAndRetryCallsBack() {
        // A bare Activity is enough, because the fragment is never attached; every state method is
        // given the root view directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout states = child(root, new FrameLayout(activity), R.id.loading_layout);
        View loading = child(states, new View(activity), R.id.loading);
        FrameLayout retry = child(states, new FrameLayout(activity), R.id.retry_layout);
        TextView error = child(retry, new TextView(activity), R.id.network_error);
        Button retryButton = child(retry, new Button(activity), R.id.retry_btn);
        View empty = child(states, new View(activity), R.id.no_data_layout);
        activity.setContentView(root);

        BaseFragment fragment = new BaseFragment() {
        };
        final int[] retries = {0};
        BaseFragment.RetryCallback callback = new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        };

        fragment.setLoadingVisible(root, true);
        // The looper is idled before each check so that any change the state methods post to the
        // main thread has run.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        fragment.showErrorState(root, "offline", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("offline", error.getText().toString());
        // performClick runs the click listener synchronously, so the count can be checked right
        // away.
        retryButton.performClick();
        assertEquals(1, retries[0]);

        fragment.setEmptyVisible(root, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        fragment.setEmptyVisible(root, false);
        ShadowLooper.idleMainLooper();
        // Turning the empty state off while nothing else is shown hides the whole loading_layout
        // container, not just the empty view.
        assertEquals(View.GONE, states.getVisibility());
    }

    private static <T extends View> T child(FrameLayout parent, T view, int id) {
        view.setId(id);
        parent.addView(view);
        return view;
    }
}
