package app.notification;

import android.app.Notification;
import android.support.v4.app.ac;
import android.support.v4.app.z;

/**
 * Subclasses decide when post() runs; builder, notificationId and tag are fixed by the
 * constructor.
 */
public abstract class NotificationPoster {

    private static final String TAG = "a";

    protected z.c_2 builder;
    protected Notification notification;
    protected int notificationId;
    protected String tag;

    public NotificationPoster(z.c_2 builder, int notificationId, String tag){
        this.builder = builder;
        this.notificationId = notificationId;
        this.tag = tag;
    }

    /**
     * Must run before post(); until then notification is null, and post() passes that on.
     */
    public void build() {
        notification = builder.b();
    }

    // Posts the built notification using the shared application context.
    protected final Notification post() {
        if(tag != null) {
            // ContextSingleton.getInstance must have been called first, or instance is null here
            // and this throws NullPointerException.
            ac.a(ContextSingleton.instance.context).a(tag, notificationId, notification);
        } else {
            ac.a(ContextSingleton.instance.context).a(null, notificationId, notification);
        }
        return notification;
    }
}
