/*
 * Keeps one process-wide holder of the application context, created lazily under double-checked
 * locking, and hands out new NotificationBuilder objects. NotificationPoster.post reads the public
 * instance field directly, so getInstance must have been called before any notification is posted.
 */
package app.notification;

import android.content.Context;

import app.notification.library.core.builder.NotificationBuilder;

public class ContextSingleton {

    private static final String TAG = "c";

    public static ContextSingleton instance;
    public final Context context;

    private ContextSingleton(Context context) {
        this.context = context;
    }

    /**
     * Only the first successful call's context is kept, and later calls ignore their argument; a
     * null context throws IllegalArgumentException only while no instance exists yet.
     */
    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (ContextSingleton.class) {
                if (instance == null) {
                    ContextHolder holder = new ContextHolder(context);
                    instance = new ContextSingleton(holder.appContext);
                }
            }
        }
        return instance;
    }

    public static NotificationBuilder createBuilder() {
        return new NotificationBuilder();
    }

    /**
     * Stores the application context rather than the given one, so the singleton never holds on to
     * an activity or service context.
     */
    static final class ContextHolder {
        final Context appContext;

        public ContextHolder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            appContext = context.getApplicationContext();
        }
    }
}
