/*
 * Wraps a Context to register Android notification channels, build NotificationCompat builders
 * tied to them, and post the results. Each constructor registers one channel: the one-argument
 * form creates "default" at default importance, and the Uri form creates "voiceVideoCall" at high
 * importance with its own sound. The builders only name a channel ID, so the matching constructor
 * must already have run. NotificationChannel exists only from API 26, which these constructors
 * therefore need.
 */
package com.ralvarix.omnichat.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;

public final class NotificationChannelHelper extends ContextWrapper{
    /**
     * Filled lazily by getNotificationManager; read it only through that method.
     */
    private NotificationManager notificationManager;

    public NotificationChannelHelper(Context base) {
        super(base);

        NotificationChannel channel  = new NotificationChannel("default",
                "default", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLightColor(Color.GREEN);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its content.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationChannelHelper(Context base, Uri soundUri) {
        super(base);

        NotificationChannel channel  = new NotificationChannel("voiceVideoCall",
                "voiceVideoCall", NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // A channel's sound and importance are fixed once the system has created it. A later call
        // with a different soundUri re-registers the same ID without changing its sound.
        channel.setSound(soundUri, null);

        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Builds against the "voiceVideoCall" channel, so the NotificationChannelHelper(Context, Uri)
     * constructor must have run at least once to create it.
     */
    public NotificationCompat.Builder buildVoiceCallNotification(final String title, final String content, final Bitmap largeIcon, long timestamp, Uri sound, PendingIntent pendingIntent) {
        // On API 26 and above the channel's sound and importance apply, and the setSound and
        // setDefaults values here affect only older releases.
        final NotificationCompat.Builder targetBuilder = new NotificationCompat.Builder(getApplicationContext(), "voiceVideoCall")
                .setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.app_logo).setLargeIcon(largeIcon).setWhen(timestamp).setSound(sound).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        targetBuilder.setContentIntent(pendingIntent);
        targetBuilder.setAutoCancel(true);
        return targetBuilder;
    }

    public NotificationCompat.Builder buildDefaultNotification(final String title, final String content, final Bitmap largeIcon, long timestamp, PendingIntent pendingIntent) {
        // BigTextStyle lets long content expand when the notification is opened, and the ticker
        // repeats the content for accessibility services and older releases.
        final NotificationCompat.Builder targetBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.app_logo).setTicker(content).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setLargeIcon(largeIcon).setWhen(timestamp);
        targetBuilder.setContentIntent(pendingIntent);
        targetBuilder.setAutoCancel(true);
        return targetBuilder;
    }

    /**
     * Same as buildDefaultNotification, except that the caller passes the defaults flags, for
     * example Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE.
     */
    public NotificationCompat.Builder buildDefaultNotificationWithDefaults(final String title, final String content, final Bitmap largeIcon, long timestamp, PendingIntent pendingIntent, int defaults)
    {
        final NotificationCompat.Builder targetBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title).setContentText(content).setTicker(content).setSmallIcon(R.drawable.app_logo).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setLargeIcon(largeIcon).setWhen(timestamp).setDefaults(defaults);
        targetBuilder.setContentIntent(pendingIntent);
        targetBuilder.setAutoCancel(true);
        return targetBuilder;
    }

    /**
     * The smallest form: no large icon, ticker or expandable style.
     */
    public NotificationCompat.Builder buildSimpleNotification(final String title, final String content, long timestamp,
                                                              PendingIntent pendingIntent) {
        final NotificationCompat.Builder targetBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.app_logo).setWhen(timestamp);
        // Auto-cancel removes the notification when the user taps it and the content intent fires.
        targetBuilder.setContentIntent(pendingIntent);
        targetBuilder.setAutoCancel(true);
        return targetBuilder;
    }

    public NotificationCompat.Builder buildSimpleNotificationWithDefaults(final String title, final String content, long timestamp,
                                                                          PendingIntent pendingIntent, int defaults) {
        final NotificationCompat.Builder targetBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.app_logo).setWhen(timestamp).setDefaults(defaults);
        targetBuilder.setContentIntent(pendingIntent);
        targetBuilder.setAutoCancel(true);
        return targetBuilder;
    }

    public void showNotification(final String tag, final int id, NotificationCompat.Builder builder)
    {
        // The ringtone notification ignores the tag and is posted under its id alone.
        // FLAG_INSISTENT is added to the Notification built here, not to the builder given to
        // MyApplication, and makes the sound repeat until the notification is cancelled or opened.
        if(id == NotificationHelper.ringtoneNotificationId)
        {
            Notification notification = builder.build();
            MyApplication.getInstance().showNotification(builder);
            notification.flags |= Notification.FLAG_INSISTENT;
            getNotificationManager().notify(id, notification);
        }
        else
        {
            // An empty or null tag posts by id only. With a tag, the (tag, id) pair identifies the
            // notification, so the same id under different tags does not replace an earlier one.
            if (TextUtils.isEmpty(tag)) {
                getNotificationManager().notify(id, builder.build());
            } else {
                getNotificationManager().notify(tag, id, builder.build());
            }
        }

    }

    /**
     * Looks up the system service on first use and reuses it afterwards.
     */
    private NotificationManager getNotificationManager()
    {
        if(notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
