/*
 * Animation listener that leaves the overlay's bottom bar invisible once its slide-out animation
 * ends. Start and repeat do nothing.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.view.View;
import android.view.animation.Animation;

/**
 * The overlay's bottom bar has slid out: it stays hidden.
 */
public final class ChatMediaBottomBarHideListener implements Animation.AnimationListener {
    final ChatMediaPresenter presenter;

    public ChatMediaBottomBarHideListener(ChatMediaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no view attached the end is ignored. INVISIBLE keeps the bar's space in the layout.
        if (presenter.view != null) presenter.view.bottomLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
