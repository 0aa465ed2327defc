package com.ralvarix.omnichat.xmpp.notifier;

import android.content.Context;

/**
 * Holds the latest connection status the service broadcast ("xsstart", "xsauth", "xserauth",
 * "xsreauth", "xsstop"), for the heartbeat to act on.
 */
public final class StatusNotifier {
    public String status = "";

    public StatusNotifier(Context context) {
    }

    public void notifyStatus(String status) {
        this.status = status;
    }
}
