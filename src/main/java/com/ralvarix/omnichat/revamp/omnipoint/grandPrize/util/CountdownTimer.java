/*
 * Counts down in one-second steps on a java.util.Timer thread, notifying the listener on each step
 * and on finish. start begins the countdown, and callbacks arrive off the UI thread.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util;

import java.util.Timer;
import java.util.TimerTask;

//  타이머 클래스
public final class CountdownTimer {
    CountdownListener listener;
    long remainingMillis = 0;
    public Timer timer;

    public CountdownTimer(long initialRemainingMillis, CountdownListener listener) {
        this.remainingMillis = initialRemainingMillis;
        this.listener = listener;
    }

    public final void start() {
        timer = new Timer();
        // Delay 0 means the first run subtracts 1000 at once: 3500 ms reports 2500, 1500, 500 and
        // -500, then finishes on the fourth run.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                remainingMillis -= 1000;
                listener.onTick(remainingMillis);

                if (remainingMillis <= 0) {
                    timer.cancel();
                    listener.onFinish();
                }
            }
        }, 0, 1000);
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
