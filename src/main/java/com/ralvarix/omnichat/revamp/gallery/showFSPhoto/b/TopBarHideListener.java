/*
 * Finishes hiding the top bar once its slide-out animation ends. Only the end callback does any
 * work.
 */
package com.ralvarix.omnichat.revamp.gallery.showFSPhoto.b;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * The top bar has slid up: it is hidden and the photo takes the whole screen.
 */
public final class TopBarHideListener implements Animation.AnimationListener {
    final PhotoPagerListeners listeners;

    public TopBarHideListener(PhotoPagerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the bar stops taking layout space and the photo can fill
        // it.
        listeners.activity.topView.setVisibility(View.GONE);
        // On Lollipop and newer, the status and navigation bar tints are turned off and the window
        // gets FLAG_FULLSCREEN, which hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listeners.activity.statusBarManager.setStatusBarTintEnabled(false);
            listeners.activity.statusBarManager.setNavigationBarTintEnabled(false);
            listeners.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
