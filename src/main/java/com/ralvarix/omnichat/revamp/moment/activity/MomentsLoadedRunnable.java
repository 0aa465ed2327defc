/*
 * When run, tells the activity's adapter to startFlip; the activity reference is the only state it
 * holds.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

public final class MomentsLoadedRunnable implements Runnable {
    final MyMomentActivity activity;


    public MomentsLoadedRunnable(MyMomentActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        activity.adapter.startFlip();
    }
}
