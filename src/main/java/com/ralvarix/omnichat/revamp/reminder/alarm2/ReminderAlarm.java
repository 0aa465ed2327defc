/*
 * Schedules and cancels a system alarm that broadcasts to AlarmReceiver with the reminder's JSON
 * attached. Both methods key the PendingIntent by the caller's request code. cancelAlarm finds the
 * alarm only when it uses the same receiver and request code as setAlarm. Each call looks up
 * AlarmManager again and stores it in the shared static field.
 */
package com.ralvarix.omnichat.revamp.reminder.alarm2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralvarix.omnichat.receiver.AlarmReceiver;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

public final class ReminderAlarm {
	public static AlarmManager alarmManager;

	/**
	 * alarmTime is wall-clock epoch milliseconds, as each branch uses RTC_WAKEUP or an alarm
	 * clock.
	 */
	public static void setAlarm(long alarmTime, Reminder reminder, int requestCode, Context context) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = buildAlarmIntent(context, requestCode, reminder);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The same PendingIntent serves as both the alarm clock's show intent and the
			// operation that fires.
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent), pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		}
	}

	public static void cancelAlarm(Context context, int requestCode) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = buildCancelIntent(context, requestCode);

		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	private static PendingIntent buildAlarmIntent(Context context, int requestCode, Reminder reminder) {
		Intent receiverIntent = new Intent(context, AlarmReceiver.class);
		receiverIntent.putExtra("reminderKey", reminder.toJson());
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the new
		// JSON extra is delivered rather than a stale one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		return pendingIntent;
	}

	private static PendingIntent buildCancelIntent(Context context, int requestCode) {
		Intent receiverIntent = new Intent(context, AlarmReceiver.class);
		// PendingIntent matching ignores extras, so this finds the alarm that setAlarm made with
		// the same request code, even though the reminder JSON is absent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, 0);

		return pendingIntent;
	}
}
