/*
 * Animation listener for the photo screen's bottom bar. It makes the bar visible as the slide-in
 * animation starts, through the activity held by the shared PhotoPagerListeners.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.view.View;
import android.view.animation.Animation;

/**
 * The bottom bar slides back up: it shows from the animation's start.
 */
public final class BottomBarShowListener implements Animation.AnimationListener {
    final PhotoPagerListeners listeners;

    public BottomBarShowListener(PhotoPagerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set at the start, not the end, because a GONE view would draw nothing during the
        // slide-in.
        listeners.activity.bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
