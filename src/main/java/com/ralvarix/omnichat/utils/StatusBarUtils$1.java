package com.ralvarix.omnichat.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * On every animation frame, blends the two colours channel by channel and applies the result to
 * the status bar.
 */
public final class StatusBarUtils$1 implements ValueAnimator.AnimatorUpdateListener {
    final int val$fromColor;
    final int val$toColor;
    final Activity val$activity;
    
    public StatusBarUtils$1(int i, int i2,Activity activity) {
        val$fromColor = i;
        val$toColor = i2;
        val$activity=activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        int colorFrom = val$fromColor;
        int colorTo = val$toColor;
        // Alpha is dropped, so the colour is always opaque. For example, red 200 fading to 100 at
        // fraction 0.5 gives 150.
        int color = Color.rgb((int) (Color.red(colorFrom) * (1.0F - fraction) + Color.red(colorTo) * fraction), (int) (Color.green(colorFrom) * (1.0F - fraction) + Color.green(colorTo) * fraction), (int) (Color.blue(colorFrom) * (1.0F - fraction) + Color.blue(colorTo) * fraction));
        // setStatusBarColor needs API 21, so on older devices the frames change nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            val$activity.getWindow().setStatusBarColor(color);
        }
    }
}
