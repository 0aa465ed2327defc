/*
 * Variant of NotificationPoster whose build step also posts at once, so a single build call both
 * creates the Notification and sends it.
 */
package app.notification;

import android.support.v4.app.NotificationCompat;

public final class ImmediateNotificationPoster extends NotificationPoster {

    public ImmediateNotificationPoster(NotificationCompat.Builder builder, int notificationId, String tag) {
        super(builder, notificationId, tag);
    }

    @Override
    public final void build() {
        super.build();
        super.post();
    }
}
