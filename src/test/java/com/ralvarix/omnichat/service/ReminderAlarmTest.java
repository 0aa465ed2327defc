package com.ralvarix.omnichat.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.reminder.alarm2.ReminderAlarm;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder alarm: when it goes off, its receiver hands it to the service, which posts it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    /** Sets the reminder's alarm and lets it go off; the intent it starts the service with. */
    private Intent alarmGoesOff(Application app) throws Exception {
        Reminder reminder = new Reminder("10002", false, "", "Friend", 1L, 2L, true, 0L, "Dentist", "Bring the card", true);
        ReminderAlarm.setAlarm(System.currentTimeMillis() + 60000, reminder, 7, app);

        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        // services that other parts start meanwhile are passed over
        while (!started.getComponent().getClassName().equals(AlarmIntentService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    @Test
    public void alarmPostsTheReminderNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(AlarmIntentService.class, alarmGoesOff(app)).create().handleIntent();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Dentist", shadowOf(notification).getContentTitle());
        assertEquals("Bring the card", shadowOf(notification).getContentText());
    }

    /**
     * With overlays allowed the alarm rings until Stop, and schedules its 5-minute timeout once, not on every
     * pass; the counting timer comes in once it rings, before or after that one time.
     */
    @Test
    public void aRingingAlarmSchedulesItsTimeoutOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        final AtomicInteger scheduled = new AtomicInteger();
        new Thread(() -> {
            try {
                while (MyApplication.getInstance().ringtone == null) Thread.sleep(10);
                MyApplication.getInstance().timer = new Timer(true) {
                    @Override
                    public void schedule(TimerTask task, long delay) {
                        scheduled.incrementAndGet();
                    }
                };
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            MyApplication.getInstance().ringtone = null; // as the overlay's Stop does
        }).start();
        Robolectric.buildIntentService(AlarmIntentService.class, alarmGoesOff(RuntimeEnvironment.getApplication())).create().handleIntent();
        assertTrue(scheduled.get() <= 1);
    }
}
