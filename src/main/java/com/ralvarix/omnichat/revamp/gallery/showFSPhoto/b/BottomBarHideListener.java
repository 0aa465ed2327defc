/*
 * Animation listener for the photo screen's bottom bar. When the slide-out animation ends, it
 * hides the bar through the activity held by the shared PhotoPagerListeners.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.view.View;
import android.view.animation.Animation;

/**
 * The bottom bar has slid down out of view: it is hidden.
 */
public final class BottomBarHideListener implements Animation.AnimationListener {
    final PhotoPagerListeners listeners;

    public BottomBarHideListener(PhotoPagerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the bar stops taking layout space once it is hidden.
        listeners.activity.bottomView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
