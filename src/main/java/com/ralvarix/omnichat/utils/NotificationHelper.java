/*
 * Posts and cancels the app's notifications through static methods that take a Context. Each show
 * method first checks that the title and text are non-empty. The general methods then cancel any
 * earlier notification with the same id and ask getNotificationMode for a mode read from the saved
 * notification settings. silentMode stops posting, defaultMode takes a path that sets no defaults
 * flags, and any other value is passed on as Notification defaults flags. On API 26 and later a
 * NotificationChannelHelper builds and posts the notification; older versions use the
 * ContextSingleton builder, or a NotificationCompat builder posted straight to NotificationManager
 * for the ringtone id. The reminder method skips the settings and the cancel, and posts whenever
 * title and text are set.
 */
package com.ralvarix.omnichat.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.notification.ContextSingleton;
import app.notification.library.core.builder.NotificationBuilder;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.model.NotificationSettings;


/**
 * Static helpers that post and cancel notifications. Every show method returns without posting
 * when the title or text is empty, and API 26+ goes through NotificationChannelHelper while older
 * versions build directly.
 */
public class NotificationHelper
{

    /**
     * Ids count down from Integer.MAX_VALUE so each kind has its own fixed slot: ringtone is
     * MAX_VALUE-1, message MAX_VALUE-2, call MAX_VALUE-3, reminder MAX_VALUE-4. Posting again
     * under the same id replaces the earlier notification. The fields are not final, and the
     * derived ids keep the values computed at class initialisation even if defaultNotificationId
     * is reassigned later.
     */
    public static int defaultNotificationId = Integer.MAX_VALUE;//Notification Id
    public static int ringtoneNotificationId = defaultNotificationId - 1;//Notification Id
    public static int messageNotificationId = ringtoneNotificationId - 1;//Notification Id
    public static int callNotificationId = defaultNotificationId - 3;//Notification Id
    public static int reminderNotificationId = defaultNotificationId - 4;//Notification Id

    /**
     * Sentinel modes returned by getNotificationMode. Both are negative values other than
     * Notification.DEFAULT_ALL (-1), so they cannot be confused with the DEFAULT_ALL,
     * DEFAULT_SOUND or DEFAULT_VIBRATE flags that the same method can return.
     */
    public static int defaultMode = -2;//Default setting
    public static int silentMode = -3;//No notification

    private static String logTag = "ad";

    public static void cancelDefaultNotification(Context context)
    {
        cancelNotification(context, defaultNotificationId);
    }


    /**
     * Cancels only the untagged notification with this id. If no NotificationManager is available
     * the call does nothing instead of throwing.
     */
    public static void cancelNotification(Context context, int id)
    {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(id);

    }

    /**
     * Use this for notifications posted with a tag, since both the tag and the id must match the
     * posted notification for it to be removed.
     */
    public static void cancelNotification(Context context, String tag, int id)
    {
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(tag, id);
        }
    }


    /**
     * Ignores the user's notification settings and does not cancel an earlier notification, so a
     * reminder shows even when notifications are turned off. Callers pick the id, so reminders
     * with different ids can be on screen together.
     */
    public static void showReminderNotification(Context context, String title, String text, PendingIntent pendingIntent, int notificationId)
    {

        if (TextUtils.isEmpty(title))
            return;
        if (TextUtils.isEmpty(text))
            return;

        Uri sound;

        // Without overlay permission the long reminder ringtone is chosen, otherwise the short
        // one. Only the pre-26 branch below applies this sound.
        if (!OverlayPermissionUtil.canDrawOverlays(context))
        {
            sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.reminder_ringtone_long);
        }
        else
        {
            sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.reminder_ringtone_short);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            android.support.v4.app.NotificationCompat.Builder notification;

            // A new helper is created on every call; nothing is cached between notifications.
            NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);

            notification = channelHelper.buildSimpleNotification(title, text, System.currentTimeMillis(), pendingIntent);

            channelHelper.showNotification(null, notificationId, notification);

        }
        else
        {
            // The return value is ignored; the call comes before createBuilder, which takes no
            // context.
            ContextSingleton.getInstance(context);
            // Lights and vibration come from the system defaults. Sound is set separately on the
            // wrapped builder below so that the chosen ringtone is used.
            NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setTitle(title).setId(notificationId).setText(text).setTicker(text).setLargeIcon(R.drawable.app_logo)
                    .setSmallIcon((R.drawable.app_logo_white))
                    .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setAutoCancel().setContentIntent(pendingIntent);
            notificationBuilder.builder.setSound(sound);
            app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
            main_notification.show();

        }

    }


    /**
     * Always posts under defaultNotificationId, so each call replaces the previous default
     * notification.
     */
    public static void showNotification(Context context, String title, String text, Bitmap bitmap, long time, PendingIntent pendingIntent)
    {
        showNotificationWithExtras(context, defaultNotificationId, title, text, null, null, bitmap, time, pendingIntent);
    }


    public static void showNotification(Context context, int id, String title, String text, Bitmap bitmap, long time, PendingIntent pendingIntent)
    {

        showNotificationWithExtras(context, id, title, text, null, null, bitmap, time, pendingIntent);
    }

    /**
     * Order matters: validate the input, cancel the old notification with this id, decode the
     * text, read the mode, and only then build. subText and tag are optional, and an empty value
     * is treated as absent.
     */
    public static void showNotificationWithExtras(Context context, int id, String title, String text, String subText, String tag, Bitmap bitmap, long time, PendingIntent pendingIntent)
    {
        if (TextUtils.isEmpty(title))
            return;
        if (TextUtils.isEmpty(text))
            return;
        // A timestamp of zero or less counts as missing, and nothing is posted.
        if (time <= 0)
            return;

        // The cancel runs before the mode check, so in silentMode an earlier notification with
        // this id is still removed even though no new one is posted. It does not remove a
        // notification that was posted with a tag.
        cancelNotification(context, id);
        text = AppUtils.decodeUrl(text);
        // One of defaultMode, silentMode, DEFAULT_ALL, DEFAULT_SOUND or DEFAULT_VIBRATE; the three
        // branches below follow that split.
        int defaults = getNotificationMode(context);
        android.support.v4.app.NotificationCompat.Builder notification;

        // Only the ringtone-id branches use this sound.
        Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.message_rington);
        if (defaults == silentMode)
        {
            return;
        }
        else if (defaults == defaultMode)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                notification = channelHelper.buildDefaultNotification(title, text, bitmap, time, pendingIntent);
                // An empty tag is posted as untagged (null), so cancelNotification(context, id)
                // can later remove it.
                if (TextUtils.isEmpty(tag))
                    channelHelper.showNotification(null, id, notification);
                else
                    channelHelper.showNotification(tag, id, notification);

            }
            else
            {
                ContextSingleton.getInstance(context);
                NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(id).setTitle(title).setText(text).setTextAndSubText(text, TextUtils.isEmpty(subText) ? null : subText).setSmallIcon(R.drawable.app_logo).setLargeIcon(bitmap).setWhen(time).setContentIntent(pendingIntent).setAutoCancel();
                notificationBuilder.tag = TextUtils.isEmpty(tag) ? null : tag;
                app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                main_notification.show();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // The ringtone id gets a helper built with the message sound and a voice-call
                // notification. Every other id gets the settings-derived defaults.
                if (id == ringtoneNotificationId)
                {

                    // The sound is passed both to the helper's constructor and to the builder
                    // call.
                    NotificationChannelHelper channelHelper = new NotificationChannelHelper(context, sound);
                    notification = channelHelper.buildVoiceCallNotification(title, text, bitmap, time, sound, pendingIntent);
                    channelHelper.showNotification(null, id, notification);
                }
                else
                {
                    NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                    notification = channelHelper.buildDefaultNotificationWithDefaults(title, text, bitmap, time, pendingIntent, defaults);
                    if (TextUtils.isEmpty(tag))
                        channelHelper.showNotification(null, id, notification);
                    else
                        channelHelper.showNotification(tag, id, notification);

                }

            }
            else
            {
                if (id == ringtoneNotificationId)
                {
                    android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
                    notificationBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_logo).setContentTitle(title).setContentText(text).setTicker(text)
                            .setVibrate(new long[]{0, 500, 1000}).setDefaults(Notification.FLAG_INSISTENT).setSound(sound);
                    android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationBuilder.setContentIntent(pendingIntent);
                    Notification builtNotification = notificationBuilder.build();
                    MyApplication.getInstance().showNotification(notificationBuilder);
                    // FLAG_INSISTENT is set on the built object's flags, which makes the sound
                    // repeat until the notification is cancelled or the notification shade is
                    // opened.
                    builtNotification.flags |= Notification.FLAG_INSISTENT;
                    notificationManager.notify(id, builtNotification);
                }
                else
                {
                    ContextSingleton.getInstance(context);
                    // Here defaults is DEFAULT_ALL, DEFAULT_SOUND or DEFAULT_VIBRATE from
                    // getNotificationMode, because the silent and default modes were handled
                    // above.
                    NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(id).setTitle(title).setText(text).setTextAndSubText(text, TextUtils.isEmpty(subText) ? null : subText).setSmallIcon(R.drawable.app_logo).setLargeIcon(bitmap).setWhen(time).setContentIntent(pendingIntent).setDefaults(defaults).setAutoCancel();
                    notificationBuilder.tag = TextUtils.isEmpty(tag) ? null : tag;
                    app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                    main_notification.show();
                }
            }
        }


    }


    /**
     * Follows the same flow as showNotificationWithExtras but always uses defaultNotificationId
     * and the simple layout with no bitmap. On older versions the large icon is the app icon
     * resource.
     */
    public static void showTimedNotification(Context context, String title, String text, long time, PendingIntent pendingIntent)
    {
        if (TextUtils.isEmpty(title))
            return;
        if (TextUtils.isEmpty(text))
            return;
        if (time <= 0)
            return;
        cancelNotification(context, defaultNotificationId);
        // Decoding happens after the emptiness check, so the decoded text is not checked again.
        text = AppUtils.decodeUrl(text);
        int defaults = getNotificationMode(context);
        if (defaults == silentMode)
        {
            return;
        }
        else if (defaults == defaultMode)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                android.support.v4.app.NotificationCompat.Builder notification = channelHelper.buildSimpleNotification(title, text, time, pendingIntent);
                channelHelper.showNotification(null, defaultNotificationId, notification);
            }
            else
            {
                ContextSingleton.getInstance(context);
                NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(defaultNotificationId).setTitle(title).setText(text).setTicker(text).setSmallIcon(R.drawable.app_logo)
                        .setLargeIcon(R.drawable.app_icon)
                        .setWhen(time).setContentIntent(pendingIntent).setAutoCancel();
                app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                main_notification.show();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                android.support.v4.app.NotificationCompat.Builder notification = channelHelper.buildSimpleNotificationWithDefaults(title, text, time, pendingIntent, defaults);
                channelHelper.showNotification(null, defaultNotificationId, notification);
            }
            else
            {
                ContextSingleton.getInstance(context);
                NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(defaultNotificationId).setTitle(title).setText(text).setTicker(text).setSmallIcon(R.drawable.app_logo)
                        .setLargeIcon(R.drawable.app_icon)
                        .setWhen(time).setContentIntent(pendingIntent).setDefaults(defaults).setAutoCancel();
                app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                main_notification.show();
            }
        }

    }


    /**
     * Same flow as showTimedNotification, but it stamps the current time instead of taking one, so
     * there is no timestamp check. Note that title comes before context in the parameter list.
     */
    public static void showNotificationWithTitle(String title, Context context, String newMessage, PendingIntent pendingIntent)
    {
        if (TextUtils.isEmpty(title))
            return;
        if (TextUtils.isEmpty(newMessage))
            return;
        cancelNotification(context, defaultNotificationId);
        // Decoding happens after the emptiness check, as in the other show methods.
        newMessage = AppUtils.decodeUrl(newMessage);
        int defaults = getNotificationMode(context);
        if (defaults == silentMode)
        {
            return;
        }
        else if (defaults == defaultMode)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                android.support.v4.app.NotificationCompat.Builder notification = channelHelper.buildSimpleNotification(title, newMessage, System.currentTimeMillis(), pendingIntent);
                channelHelper.showNotification(null, defaultNotificationId, notification);
            }
            else
            {
                ContextSingleton.getInstance(context);
                NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(defaultNotificationId).setTitle(title).setText(newMessage).setTicker(newMessage).setSmallIcon(R.drawable.app_logo)
                        .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setAutoCancel();
                app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                main_notification.show();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper channelHelper = new NotificationChannelHelper(context);
                android.support.v4.app.NotificationCompat.Builder notification = channelHelper.buildSimpleNotificationWithDefaults(title, newMessage, System.currentTimeMillis(), pendingIntent, defaults);
                channelHelper.showNotification(null, defaultNotificationId, notification);
            }
            else
            {
                ContextSingleton.getInstance(context);
                NotificationBuilder notificationBuilder = ContextSingleton.createBuilder().setId(defaultNotificationId).setTitle(title).setText(newMessage).setTicker(newMessage).setSmallIcon(R.drawable.app_logo)
                        .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setDefaults(defaults).setAutoCancel();
                app.notification.library.core.builder.Notification main_notification = notificationBuilder.build();
                main_notification.show();
            }
        }

    }

    /**
     * Maps the saved settings to a mode. Notifications off gives silentMode. Otherwise the sound
     * and vibration switches pick a defaults flag, and if neither is on the result stays
     * defaultMode.
     */
    private static int getNotificationMode(Context context)
    {

        // This is also what the method returns when reading the settings throws, because every
        // assignment comes after the calls that can fail.
        int defaults = defaultMode;
        try
        {
            NotificationSettings notificationSettings = NotificationSettingsUtil.getNotificationSettings(context);
            // Turning notifications off takes priority over the sound and vibration switches.
            if (!notificationSettings.isReceviceNotification())
            {
                defaults = silentMode;
            }
            else if (notificationSettings.isOpenSound() && notificationSettings.isOpenVibration())
            {
                // Example: sound on and vibration on gives DEFAULT_ALL (-1); sound on and
                // vibration off gives DEFAULT_SOUND (1); vibration only gives DEFAULT_VIBRATE (2);
                // both off matches no branch and returns defaultMode (-2).
                defaults = Notification.DEFAULT_ALL;
            }
            else if (!notificationSettings.isOpenVibration() && notificationSettings.isOpenSound())
                defaults = Notification.DEFAULT_SOUND;
            else if (notificationSettings.isOpenVibration() && !notificationSettings.isOpenSound())
                defaults = Notification.DEFAULT_VIBRATE;
        } catch (Exception e)
        {
            // The exception is printed and swallowed, so callers always get a mode back rather
            // than an exception.
            e.printStackTrace();
            e.getMessage();
        }
        return defaults;
    }

}
