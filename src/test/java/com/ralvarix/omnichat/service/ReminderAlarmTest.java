package com.ralvarix.omnichat.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.reminder.alarm2.ReminderAlarm;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The reminder alarm: when it goes off, its receiver hands it to the service, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void alarmPostsTheReminderNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Reminder reminder = new Reminder("10002", false, "", "Friend", 1L, 2L, true, 0L, "Dentist", "Bring the card", true);
        ReminderAlarm.setAlarm(System.currentTimeMillis() + 60000, reminder, 7, app);

        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        // services that other parts start meanwhile are passed over
        while (!started.getComponent().getClassName().equals(AlarmIntentService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(AlarmIntentService.class, started).create().handleIntent();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Dentist", shadowOf(notification).getContentTitle());
        assertEquals("Bring the card", shadowOf(notification).getContentText());
    }
}
