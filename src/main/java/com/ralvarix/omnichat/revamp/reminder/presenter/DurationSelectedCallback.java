/*
 * Handles the choice made in a lead-time list on the reminder details screen, turning the chosen
 * index into an offset before the reminder time. If the resulting alarm moment is already past, it
 * only shows a toast. Otherwise it stores the offset, enables the reminder, schedules it through
 * ReminderManager and persists it through ReminderData. It then updates the status shown and sets
 * an OK result carrying the reminder, its list position and its tag for the screen that opened the
 * details activity.
 */
package com.ralvarix.omnichat.revamp.reminder.presenter;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;

public final class DurationSelectedCallback implements MaterialDialog.SingleButtonCallback {

    final ReminderDetailsPresenter presenter;
    final Reminder reminder;

    public DurationSelectedCallback(ReminderDetailsPresenter presenter, Reminder reminder) {
        this.presenter = presenter;
        this.reminder = reminder;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // 0 -> At Time of Event
        // 1 -> 5 minutes before event
        // 2 -> 10 minutes before event
        // 3 -> 30 minutes before event
        // 4 -> 1 hour before event
        // 5 -> 1 day before event
        // 6 -> 1 week before event

        int selectedIndex = dialog.getSelectedIndex();
        // Offsets are in milliseconds, and any index outside 0 to 6 falls back to five minutes.
        long beforeInMillis;
        switch (selectedIndex) {
            case 0:
                beforeInMillis = 0L;
                break;
            case 1:
                beforeInMillis = 300000L;
                break;
            case 2:
                beforeInMillis = 600000L;
                break;
            case 3:
                beforeInMillis = 1800000L;
                break;
            case 4:
                beforeInMillis = 3600000L;
                break;
            case 5:
                beforeInMillis = 86400000L;
                break;
            case 6:
                beforeInMillis = 604800000L;
                break;
            default:
                beforeInMillis = 300000L;
                break;
        }
        // Example: for a reminder 20 minutes away, index 3 puts the alarm 30 minutes earlier, 10
        // minutes in the past, so it is refused and nothing changes.
        if ((reminder.getReminderTime()-beforeInMillis) < System.currentTimeMillis()) {
            presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_invalid_alarm_time));
        } else {
            // The offset and the flag are set before enableReminder, because it schedules and
            // writes this same reminder object into its message.
            reminder.setAlarmDurationBeforeReminder(beforeInMillis);
            reminder.setIsEnabled(true);

            ReminderManager.enableReminder(presenter.activity, reminder);
            ReminderData.setReminder(presenter.activity, reminder);
            presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_enabled_reminder));
            presenter.activity.updateStatus("Enable");

            Intent resultIntent = new Intent();
            resultIntent.putExtra("isActivated", true);
            resultIntent.putExtra("reminder", reminder);
            // Position and tag are echoed from the launching intent, and position is -1 when that
            // extra was absent.
            resultIntent.putExtra("position", presenter.activity.getIntent().getIntExtra("position", -1));
            resultIntent.putExtra("tag", presenter.activity.getIntent().getStringExtra("tag"));
            presenter.activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
