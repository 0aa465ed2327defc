/*
 * Forwards each broadcast it receives to AlarmIntentService. It retargets that same intent, so the
 * intent's extras are kept, and it holds a wake lock while the service starts.
 */
package com.ralvarix.omnichat.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvarix.omnichat.service.AlarmIntentService;

public class AlarmReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ComponentName comp = new ComponentName(context.getPackageName(), AlarmIntentService.class.getName());
        // startWakefulService keeps the wake lock until the service calls completeWakefulIntent
        // with this intent.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
