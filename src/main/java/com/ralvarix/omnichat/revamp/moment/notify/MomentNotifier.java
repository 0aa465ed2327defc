package com.ralvarix.omnichat.revamp.moment.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.activity.MomentActivityLogActivity;
import com.ralvarix.omnichat.utils.BitmapLoader;
import com.ralvarix.omnichat.utils.NotificationHelper;

/**
 * Notifications about the activity on the user's own moments; each opens the moment activity log.
 * A like is posted under a tag of its moment and liker, so that taking the like back removes it.
 */
public final class MomentNotifier {

    public static void showMomentAdded(Context context, int shareId, String userId) {
        show(context, R.string.moment_notification_liked, shareId + "_" + userId);
    }

    public static void showMomentRemoved(Context context, int shareId, String userId) {
        NotificationHelper.cancelNotification(context, shareId + "_" + userId, NotificationHelper.messageNotificationId);
    }

    public static void showMomentUpdated(Context context) {
        show(context, R.string.moment_notification_commented, null);
    }

    private static void show(Context context, int textId, String tag) {
        Intent intent = new Intent(context, MomentActivityLogActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, textId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotificationWithExtras(context, NotificationHelper.messageNotificationId, context.getString(R.string.app_name),
                context.getString(textId), null, tag, BitmapLoader.decodeResource(context, R.drawable.app_logo), System.currentTimeMillis(), pendingIntent);
    }
}
