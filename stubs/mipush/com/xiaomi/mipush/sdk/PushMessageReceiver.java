// Stand-in for Xiaomi's MiPush SDK (see MiPushClient.java): the app's push receiver base. A
// broadcast of ACTION_RECEIVE_MESSAGE carries either a command result (KEY_COMMAND) or a message
// (KEY_MESSAGE) with its kind (KEY_MESSAGE_TYPE), and is handed to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String KEY_COMMAND = "key_command";
    /** The key the SDK also uses for the message in the intent that opens the app on a click. */
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_MESSAGE_TYPE = "key_message_type";
    public static final int MESSAGE_TYPE_PASS_THROUGH = 0;
    public static final int MESSAGE_TYPE_ARRIVED = 1;
    public static final int MESSAGE_TYPE_CLICKED = 2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
        if (message == null) {
            return;
        }
        switch (intent.getIntExtra(KEY_MESSAGE_TYPE, MESSAGE_TYPE_PASS_THROUGH)) {
            case MESSAGE_TYPE_ARRIVED:
                onNotificationMessageArrived(context, message);
                break;
            case MESSAGE_TYPE_CLICKED:
                onNotificationMessageClicked(context, message);
                break;
            default:
                onReceivePassThroughMessage(context, message);
                onReceiveMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** Every pass-through message also comes here. */
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
