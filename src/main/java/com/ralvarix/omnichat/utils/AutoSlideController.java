package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Plays a pager on its own while something is waiting (the red packet's open button turns while a
 * grab is sent): every interval it moves to the next page, back to the first after the last, and
 * turns the given view a quarter. Pausing stops it where it is.
 */
public final class AutoSlideController {
    private final Activity activity;
    private final ViewPager viewPager;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean playing;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (!playing || activity.isFinishing()) {
                return;
            }
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount(), true);
            }
            view.setRotationY((view.getRotationY() + 90f) % 360f);
            handler.postDelayed(this, interval);
        }
    };

    public AutoSlideController(Activity activity, ViewPager viewPager, View view) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.view = view;
    }

    public void startAutoPlay(long interval) {
        this.interval = interval;
        handler.removeCallbacks(slide);
        playing = true;
        handler.postDelayed(slide, interval);
    }

    public void pauseAutoPlay() {
        playing = false;
        handler.removeCallbacks(slide);
        view.setRotationY(0f);
    }
}
