/*
 * Passes the context to UserUtils.onBootCompleted. The intent's action is not checked, so any
 * broadcast delivered to this receiver triggers it.
 */
package com.ralvarix.omnichat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.customutils.UserUtils;

/**
 * Receive boot broadcast
 */
public class BootBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        UserUtils.onBootCompleted(context);
    }

}
