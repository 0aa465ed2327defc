/*
 * Fades an activity's status bar from one colour to another while a ValueAnimator runs. Each RGB
 * channel is blended linearly by the animated fraction, and the result is applied only on API 21
 * and above.
 */
package com.ralvarix.omnichat.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

public final class StatusBarColorTransitionListener implements ValueAnimator.AnimatorUpdateListener {
    final int fromColor;
    final int toColor;
    final Activity activity;
    
    public StatusBarColorTransitionListener(int fromColor, int toColor,Activity activity) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.activity=activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        int colorFrom = fromColor;
        int colorTo = toColor;
        // Alpha is dropped, so the result is always opaque. For example, at fraction 0.25 a red
        // channel going from 200 to 40 gives 200*0.75 + 40*0.25 = 160.
        int color = Color.rgb((int) (Color.red(colorFrom) * (1.0F - fraction) + Color.red(colorTo) * fraction), (int) (Color.green(colorFrom) * (1.0F - fraction) + Color.green(colorTo) * fraction), (int) (Color.blue(colorFrom) * (1.0F - fraction) + Color.blue(colorTo) * fraction));
        // setStatusBarColor exists only from LOLLIPOP. Older devices compute the colour but apply
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
