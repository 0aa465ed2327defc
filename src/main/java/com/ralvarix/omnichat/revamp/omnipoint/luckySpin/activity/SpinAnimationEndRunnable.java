/*
 * Starts the given rotation on the wheel, deducts the spin cost from the shown balance, and
 * disables spinning along with the history menu.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity;

import android.view.animation.RotateAnimation;

public final class SpinAnimationEndRunnable implements Runnable {

    final LuckySpinActivity activity;
    final RotateAnimation animation;

    public SpinAnimationEndRunnable(LuckySpinActivity spinActivity, RotateAnimation animation) {
        activity = spinActivity;
        this.animation = animation;
    }

    @Override
    public final void run() {
        activity.wheelImage.startAnimation(animation);
        // For example, 500 points and a spin cost of 100 leave 400.
        activity.points = activity.points - activity.lastSpinAmount;
        activity.updateBalance();
        activity.setSpinEnabled(false);
    }
}
