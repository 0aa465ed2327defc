package com.ralvarix.omnichat.revamp.moment.activity;

public final class MyMomentActivity$7 implements Runnable {
    final MyMomentActivity activity;


    public MyMomentActivity$7(MyMomentActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        activity.adapter.startFlip();
    }
}
