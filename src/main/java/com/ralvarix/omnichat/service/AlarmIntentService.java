/*
 * Raises a reminder alarm for one reminder passed as JSON in the intent: it posts a notification
 * and, when overlays may be drawn, shows a full-screen overlay with Stop and Open buttons and
 * plays a repeating sound with vibration. The ringtone and timer live on the application object. A
 * new alarm first stops the previous one, and the overlay buttons, the five-minute timeout task
 * and the sound loop all coordinate through these shared fields. The loop keeps the worker thread
 * busy until one of them sets the shared ringtone to null, so later intents wait in the
 * IntentService queue until then.
 */
package com.ralvarix.omnichat.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderDetailsActivity;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.OverlayPermissionUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmIntentService extends IntentService {

    /**
     * Passed to IntentService as the name of its worker thread.
     */
    public static final String serviceName = AlarmIntentService.class.getSimpleName();

    /**
     * Set on the main thread when the overlay is added, and used by the button handlers and by a
     * later alarm to remove the view.
     */
    WindowManager windowManager;
    /**
     * The overlay currently on screen, or null; it is replaced on each new alarm and cleared when
     * either button removes it.
     */
    View overlayView;
    /**
     * Obtained on each intent and used by the loop for a one-second buzz each time the ringtone is
     * restarted.
     */
    Vibrator vibrator;

    public AlarmIntentService() {
        super(serviceName);
    }

    @Override
    public void onCreate() {
        // The theme is set before super.onCreate so that layouts inflated with this service as
        // context, such as the overlay, pick up the full-screen style.
        setTheme(R.style.AppTheme_NoActionBar_FullScreen);
        super.onCreate();
    }

    /**
     * The same id is passed for every reminder notification this service posts.
     */
    private static int  notificationId = 158;

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Points to the alarm sound bundled in the app's raw resources.
        Uri alarmUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.reminder_alarm);
        // Stops a previous alarm's sound if it is still playing, so the new alarm does not play
        // over it.
        if (MyApplication.getInstance().ringtone != null && MyApplication.getInstance().ringtone.isPlaying()) {
            MyApplication.getInstance().ringtone.stop();
            MyApplication.getInstance().ringtone = null;
        }

        // Cancelling the old timer also drops its pending five-minute timeout before a fresh timer
        // is created for this alarm.
        if (MyApplication.getInstance().timer != null) {
            MyApplication.getInstance().timer.cancel();
            MyApplication.getInstance().timer = null;
        }

        MyApplication.getInstance().timer = new Timer();

        MyApplication.getInstance().ringtone = RingtoneManager.getRingtone(this, alarmUri);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        String reminderKey = intent.getStringExtra("reminderKey");
        if(TextUtils.isEmpty(reminderKey)) {
            // When the key is empty, the previous ringtone and timer have already been replaced by
            // this point, but no notification, overlay or sound is started.
            return;
        }

        // The extra carries the reminder as JSON, which is parsed here.
        Reminder reminder = Reminder.fromJson(reminderKey);

        // A reminder with a message shows the generic reminder string as its title and the message
        // body as its text; otherwise its own title and description are used, e.g. an empty
        // message with title "Call" shows "Call".
        String title = !TextUtils.isEmpty(reminder.getMessage()) ? getString(R.string.message_reminder) : reminder.getTitle();
        String message = !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageBody() : reminder.getDescription();

        Intent notificationIntent = new Intent(getBaseContext(), ReminderDetailsActivity.class);
        notificationIntent.putExtra("reminder", reminder.toJson());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, each alarm updates the same pending intent,
        // so its extras carry the latest reminder.
        PendingIntent intentBack = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper.showReminderNotification(this, title, message, intentBack, notificationId);

        // Without overlay permission only the notification is shown: no overlay, sound loop or
        // vibration.
        if (OverlayPermissionUtil.canDrawOverlays(this)) {
            // Views must be added on the main thread, while onHandleIntent runs on the service's
            // worker thread, so the overlay is built in a posted task.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        // A leftover overlay from an earlier alarm is removed before the new one
                        // is inflated.
                        if (overlayView != null) {
                            windowManager.removeView(overlayView);
                            overlayView = null;
                        }


                        overlayView = LayoutInflater.from(AlarmIntentService.this).inflate(R.layout.dialog_overlay_reminder_alert, null);
                        TextView titleView = overlayView.findViewById(R.id.title);
                        TextView descriptionView = overlayView.findViewById(R.id.description);
                        Button buttonStop = overlayView.findViewById(R.id.stop_btn);
                        Button buttonOpen = overlayView.findViewById(R.id.open_btn);

                        titleView.setText(title);
                        descriptionView.setText(message);

                        // Stop silences the alarm, cancels the shared timer and removes the
                        // overlay; nulling the shared ringtone is what ends playAlarmLoop on the
                        // worker thread.
                        buttonStop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MyApplication.getInstance().ringtone != null && MyApplication.getInstance().ringtone.isPlaying()) {
                                    MyApplication.getInstance().ringtone.stop();
                                }

                                if (MyApplication.getInstance().timer != null) {
                                    MyApplication.getInstance().timer.cancel();
                                }

                                MyApplication.getInstance().ringtone = null;
                                MyApplication.getInstance().timer = null;

                                if (overlayView != null) {
                                    windowManager.removeViewImmediate(overlayView);
                                    overlayView = null;
                                }

                            }
                        });

                        // Open does the same teardown as Stop, then opens the reminder's details
                        // in a new task, because it is started from a service context.
                        buttonOpen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (MyApplication.getInstance().ringtone != null && MyApplication.getInstance().ringtone.isPlaying()) {
                                    MyApplication.getInstance().ringtone.stop();
                                }

                                if (MyApplication.getInstance().timer != null) {
                                    MyApplication.getInstance().timer.cancel();
                                }

                                MyApplication.getInstance().ringtone = null;
                                MyApplication.getInstance().timer = null;

                                if (overlayView != null) {
                                    windowManager.removeViewImmediate(overlayView);
                                    overlayView = null;
                                }

                                Intent intent = new Intent(getBaseContext(), ReminderDetailsActivity.class);
                                intent.putExtra("reminder", reminder.toJson());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        // A full-screen, non-focusable window that can appear over the lock screen
                        // and wake the display; the window type comes from OverlayPermissionUtil.
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                /* WIDTH */     ViewGroup.LayoutParams.MATCH_PARENT,
                                /* HEIGHT */    ViewGroup.LayoutParams.MATCH_PARENT,
                                /* TYPE */      OverlayPermissionUtil.getOverlayWindowType(),
                                /* FLAGS */     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                ,
                                /* FORMAT */    PixelFormat.TRANSPARENT
                        );

                        params.gravity = Gravity.CENTER;
                        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                        // Stored in the field so the buttons and the next alarm can remove this
                        // view.
                        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(overlayView, params);
                    } catch (Exception e) {
                        // Any failure while building or adding the overlay is only logged; the
                        // sound loop on the worker thread still starts.
                        e.printStackTrace();
                    }
                }
            });

            // Called right after the post, so it may begin before the overlay is on screen; it
            // blocks this worker thread until the alarm ends.
            playAlarmLoop();
        }
    }

    /**
     * Keeps the alarm sounding until the shared ringtone becomes null, which happens when a button
     * is pressed, when the five-minute timeout runs, or when scheduling the timeout fails.
     */
    private void playAlarmLoop() {
        if (!OverlayPermissionUtil.canDrawOverlays(this)) {
            return;
        }

        // Because the clock starts here, the first play happens five seconds after the loop
        // begins, not at once.
        long now = System.currentTimeMillis();
        boolean timeoutScheduled = false;
        while (MyApplication.getInstance().ringtone != null) {
            long currentTime = System.currentTimeMillis();
            // Every five seconds the ringtone is restarted if it has finished, with a one-second
            // vibration; e.g. a 3 s sound plays at 5 s, 10 s, 15 s and so on.
            if (currentTime - now >= (5 * 1000)) {
                now = currentTime;
                // Read into a local because a button or the timer thread may null the shared field
                // between the check and the call.
                Ringtone ringtone = MyApplication.getInstance().ringtone;
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                    vibrator.vibrate(1000L);
                }
            }

            try {
                final Timer timer = MyApplication.getInstance().timer;
                // The timeout is scheduled once per loop run; after five minutes it clears the
                // shared ringtone and timer, which ends the loop.
                if (!timeoutScheduled && timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (MyApplication.getInstance().ringtone != null) {
                                MyApplication.getInstance().ringtone.stop();
                            }
                            MyApplication.getInstance().ringtone = null;
                            MyApplication.getInstance().timer = null;
                            // Cancels the captured timer, because the shared field was just set to
                            // null.
                            timer.cancel();
                            return;
                        }

                    }, 5 * 60 * 1000);
                    timeoutScheduled = true;
                }
            } catch (Exception e) {
                // Scheduling throws if the timer was already cancelled, e.g. by a button; the
                // alarm is then torn down so the loop exits.
                if (MyApplication.getInstance().ringtone != null) {
                    MyApplication.getInstance().ringtone.stop();
                }

                if (MyApplication.getInstance().timer != null) {
                    MyApplication.getInstance().timer.cancel();
                }

                MyApplication.getInstance().ringtone = null;
                MyApplication.getInstance().timer = null;
            }
        }
    }
}
