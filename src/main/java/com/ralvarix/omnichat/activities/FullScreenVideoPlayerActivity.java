package com.ralvarix.omnichat.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * An activity which leverages the {@link android.view.View#SYSTEM_UI_FLAG_HIDE_NAVIGATION} and related flags in
 * order to hide the Navigation and Status bar.
 */
public class FullScreenVideoPlayerActivity extends FullscreenVideoActivity {

    /**
     * Created only on Honeycomb and up. setImmersiveMode acts only on ICS and up, so it never
     * registers a null listener.
     */
    private SystemUiVisibilityListener uiVisibilityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the system visibility listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            uiVisibilityListener = new SystemUiVisibilityListener();
        }

        // Adds a listener to the video controls so it can show the navigation bar when the controls are shown
        if (videoView.getVideoControls() != null) {
            // Without video controls this activity never hides the system bars, because only the
            // controls listener enters immersive mode.
            videoView.getVideoControls().setVisibilityListener(new ControlsVisibilityListener());
        }

        AnalyticsUtils.logScreenView("FullScreenVideoPlayerActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the system bars
        setImmersiveMode(false);
    }

    /**
     * Sets the current fullscreen mode.
     *
     * @param immersive True if we should be in fullscreen mode
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setImmersiveMode(boolean immersive) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Passing 0 clears every flag and brings the bars back. The listener is
                // re-registered on each call.
                decorView.setSystemUiVisibility(immersive ? getImmersiveFlags() : 0);
                decorView.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
            }
        }
    }

    /**
     * Retrieves the system ui visibility flags that are used for the fullscreen experience.
     *
     * @return The system ui visibility flags used to make the app go into fullscreen mode
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getImmersiveFlags() {
        // These two flags exist from ICS on. The rest need Jelly Bean. The LAYOUT_* flags keep the
        // content laid out as if the bars were hidden, so it does not jump when they show or hide.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        return flags;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Updates the status of the video controls
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                //If the status bar is currently visible, we want to show the video controls if they aren't
                videoView.showControls();
            }
        }
    }

    private class ControlsVisibilityListener implements VideoControlsVisibilityListener {

        @Override
        public void onControlsHidden() {
            // Up to KitKat the bars are always restored here. Only later releases enter immersive
            // mode when the controls report.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                setImmersiveMode(false);
            } else {
                setImmersiveMode(true);
            }
        }
    }

}
