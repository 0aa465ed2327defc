/*
 * Base for helpers tied to one XMPPService, holding that service and the notification manager
 * fetched from it at construction.
 */
package com.ralvarix.omnichat.xmpp;

import android.app.NotificationManager;

public abstract class XMPPServiceComponent {
    XMPPService service;
    private NotificationManager notificationManager;

    public XMPPServiceComponent(XMPPService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(XMPPService.NOTIFICATION_SERVICE);
    }
}
