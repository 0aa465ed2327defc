/*
 * Animates a ProgressBar from startProgress to endProgress by setting its progress on every frame
 * of a standard view Animation.
 */
package com.ralvarix.omnichat.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressAnimation extends Animation{
    private ProgressBar progressBar;

    private float startProgress;
    private float endProgress;

    public ProgressAnimation(ProgressBar progressBar, float startProgress, float endProgress) {
        this.progressBar = progressBar;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear interpolation between the two bounds. For example, 20 to 80 at interpolatedTime
        // 0.5 gives 50, and the int cast drops any fraction.
        float progress = startProgress + (endProgress - startProgress) * interpolatedTime;
        progressBar.setProgress((int) progress);
    }
}
