package com.ralvarix.omnichat.service;

import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.xmpp.XMPPService;
import com.ralvarix.omnichat.xmpp.XmppConnectionManager;
import com.ralvarix.omnichat.xmpp.notifier.StatusNotifier;

import org.jivesoftware.smackx.ping.PingManager;

/**
 * Every 5 minutes (300000 ms), until running is set to false, pings the XMPP server while the
 * connection is logged in (a failed ping restarts it), or connects again when it is not. The flag
 * is checked only between sleeps, and an interrupt is caught without ending the loop.
 */
public final class HeartbeatTask implements Runnable {
    private StatusNotifier xmppCallback;
    private Login profileData;
    public volatile boolean running = true;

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
            XmppConnectionManager manager = XMPPService.getConnection();
            if (!running || manager == null || profileData == null) {
                continue;
            }
            try {
                if ("xsauth".equals(xmppCallback.status) && manager.isAuthenticated()) {
                    PingManager.getInstanceFor(manager.connection).pingMyServer();
                } else {
                    manager.connect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
