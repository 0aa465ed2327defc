/*
 * Base for objects that turn a NotificationCompat.Builder into a Notification and post it under an
 * ID and an optional tag. Subclasses must call build before post, because post sends whatever the
 * notification field holds, and it stays null until build runs.
 */
package app.notification;

import android.app.Notification;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

public abstract class NotificationPoster {

    private static final String TAG = "a";

    protected NotificationCompat.Builder builder;
    protected Notification notification;
    protected int notificationId;
    protected String tag;

    public NotificationPoster(NotificationCompat.Builder builder, int notificationId, String tag){
        this.builder = builder;
        this.notificationId = notificationId;
        this.tag = tag;
    }

    public void build() {
        notification = builder.build();
    }

    // Posts the built notification using the shared application context.
    protected final Notification post() {
        // The tag and notificationId together identify the notification, so posting again with the
        // same pair replaces the notification shown earlier.
        if(tag != null) {
            NotificationManagerCompat.from(ContextSingleton.instance.context).notify(tag, notificationId, notification);
        } else {
            NotificationManagerCompat.from(ContextSingleton.instance.context).notify(null, notificationId, notification);
        }
        return notification;
    }
}
