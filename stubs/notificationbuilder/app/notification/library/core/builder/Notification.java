// Stand-in for the notification builder library (see NotificationBuilder.java): a built
// notification, posted by show() under its id and tag.
package app.notification.library.core.builder;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class Notification {

    private final Context context;
    private final android.app.Notification notification;
    private final int id;
    private final String tag;

    Notification(Context context, android.app.Notification notification, int id, String tag) {
        this.context = context;
        this.notification = notification;
        this.id = id;
        this.tag = tag;
    }

    public void show() {
        NotificationManagerCompat.from(context).notify(tag, id, notification);
    }
}
