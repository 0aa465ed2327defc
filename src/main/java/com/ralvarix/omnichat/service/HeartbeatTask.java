package com.ralvarix.omnichat.service;

import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.xmpp.callback.StatusNotifier;

/**
 * Sleeps in 5-minute steps (300000 ms) until running is set to false. The flag is checked only
 * between sleeps, and an interrupt is caught without ending the loop.
 */
public final class HeartbeatTask implements Runnable {
    private StatusNotifier xmppCallback;
    private Login profileData;
    public boolean running = true;

    public HeartbeatTask(StatusNotifier xmppCallback, Login profileData) {
        this.xmppCallback = xmppCallback;
        this.profileData = profileData;
    }

    @Override
    public void run() {
        while (running) {

            try {
                Thread.sleep(5 * 60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
