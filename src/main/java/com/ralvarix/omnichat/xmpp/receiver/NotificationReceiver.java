package com.ralvarix.omnichat.xmpp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.utils.NotificationHelper;

/**
 * A clicked or cleared notification (extra "id", default the default notification) is removed.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.ralvarix.omnichat.intent.action.SHOW_NOTIFICATION".equals(intent.getAction())) {
            NotificationHelper.cancelNotification(context, intent.getIntExtra("id", NotificationHelper.defaultNotificationId));
        }
    }
}
