/*
 * Posts one notification built from the intent's extras and sets the launcher badge count through
 * ShortcutBadger. Each request first cancels the default notification through NotificationHelper.
 * It then posts under the fixed public notificationId, so a newer request replaces the previous
 * one.
 */
package com.ralvarix.omnichat.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.utils.NotificationHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {

    /**
     * Fetched in onStart, with a fallback in onHandleIntent in case it is still null.
     */
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private int count = 0;
    private int icon = 0;
    /**
     * Defaults are applied to the builder only when the extra differs from this value.
     */
    private int notificationDefaults = NotificationHelper.defaultMode;
    /**
     * Public so other code can cancel or update this notification.
     */
    public static int notificationId = 2323323;
    private String title;
    private String description;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            title = intent.getStringExtra("title");
            description = intent.getStringExtra("desc");
            count = intent.getIntExtra("count", 0);
            icon = intent.getIntExtra("icon", 0);
            contentIntent = intent.getParcelableExtra("pendingIntent");
            notificationDefaults = intent.getIntExtra("notificationDefault", NotificationHelper.defaultMode);

            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            NotificationHelper.cancelDefaultNotification(this);

            Notification notification;

            Notification.Builder builder = new Notification.Builder(getApplicationContext()).setContentTitle(title)
                    .setContentText(description).setSmallIcon(icon).setAutoCancel(true)
                    .setWhen(System.currentTimeMillis());
            if (notificationDefaults != NotificationHelper.defaultMode) {
                builder.setDefaults(notificationDefaults);
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }

            notification = builder.build();

            // The badge count, 0 when the extra is absent, is attached to the notification before
            // it is posted.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, count);

            notificationManager.notify(notificationId, notification);
        }
    }
}
