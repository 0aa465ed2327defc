/*
 * Animation listener that makes the overlay's bottom bar visible as soon as its slide-in starts,
 * so the bar is seen while it moves. End and repeat do nothing.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.view.View;
import android.view.animation.Animation;

/**
 * The overlay's bottom bar slides back in: it shows from the animation's start.
 */
public final class ChatMediaBottomBarShowListener implements Animation.AnimationListener {
    final ChatMediaPresenter presenter;

    public ChatMediaBottomBarShowListener(ChatMediaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This is skipped when the presenter has no view attached.
        if (presenter.view != null) presenter.view.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
