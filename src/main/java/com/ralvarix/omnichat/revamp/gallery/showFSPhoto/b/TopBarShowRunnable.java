/*
 * Shows the viewer's top bar again; it is the counterpart of TopBarHideListener's hide.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Brings the top bar back: it slides down from above the screen over 200 ms.
 */
public final class TopBarShowRunnable implements Runnable {
    final PhotoPagerListeners listeners;

    public TopBarShowRunnable(PhotoPagerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void run() {
        // The work is posted through runOnUiThread, so this runnable can be run from any thread.
        listeners.activity.runOnUiThread(() -> {
            View topView = listeners.activity.topView;
            topView.setVisibility(View.VISIBLE);
            // Starting at minus the height puts the bar just above its final place; for example, a
            // 56px bar starts at -56 and slides to 0.
            Animation animation = new TranslateAnimation(0.0F, 0.0F, -topView.getHeight(), 0.0F);
            animation.setDuration(200L);
            topView.startAnimation(animation);
        });
    }
}
