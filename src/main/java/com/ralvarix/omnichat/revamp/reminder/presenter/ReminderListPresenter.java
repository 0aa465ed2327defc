/*
 * Drives the reminder list screen by loading reminders through ReminderData and reacting to status
 * toggles from list rows. Switching a reminder on shows a list of lead times trimmed to those that
 * still fit before the reminder, then schedules and persists the chosen one. Switching it off
 * cancels the alarm and persists the disabled state. Both paths write the changed reminder back
 * into the activity's reminders list at the given position and refresh the adapter.
 */
package com.ralvarix.omnichat.revamp.reminder.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderActivity;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.listener.ReminderStatusListener;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ReminderListPresenter {

    private static final String TAG = "b";

    public ReminderActivity activity;
    public ReminderStatusListener statusListener = new ReminderStatusListener() {
        @Override
        public void onStatusChanged(boolean isActivated, final Reminder reminder, final int position) {
            if (isActivated) {
                // The remind_times array must hold at least seven entries, ordered like the switch
                // below, or remove(6) throws.
                ArrayList<String> reminderTimes = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.remind_times)));
                long differenceInMillis = reminder.getReminderTime() - System.currentTimeMillis();
                // The thresholds are nested and checked from the largest down, so only trailing
                // entries are removed and each remaining index still matches its switch case.
                // Example: a reminder 45 minutes away loses entries 6, 5 and 4, leaving indices 0
                // to 3. A reminder already past keeps only index 0.
                if (differenceInMillis < 604800000L) {
                    reminderTimes.remove(6);
                }
                if (differenceInMillis < 86400000L) {
                    reminderTimes.remove(5);
                }
                if (differenceInMillis < 3600000L) {
                    reminderTimes.remove(4);
                }
                if (differenceInMillis < 1800000L) {
                    reminderTimes.remove(3);
                }
                if (differenceInMillis < 600000L) {
                    reminderTimes.remove(2);
                }
                if (differenceInMillis < 300000L) {
                    reminderTimes.remove(1);
                }
                // Time moves on while the dialog is open, so the check below can still refuse an
                // option that the trimmed list offered.
                DialogUtils.showListDialog(activity, R.string.reminder, reminderTimes, new MaterialDialog.SingleButtonCallback() {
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
                                // Any index outside 0 to 6 falls back to five minutes.
                                beforeInMillis = 300000L;
                                break;
                        }
                        // The alarm moment is the reminder time minus the offset, and it must not
                        // be earlier than now.
                        if ((reminder.getReminderTime()-beforeInMillis) < System.currentTimeMillis()) {
                            activity.showToast(activity.getString(R.string.reminder_toast_invalid_alarm_time));
                        } else {
                            reminder.setAlarmDurationBeforeReminder(beforeInMillis);
                            reminder.setIsEnabled(true);

                            ReminderManager.enableReminder(activity, reminder);
                            ReminderData.setReminder(activity, reminder);
                            activity.showToast(activity.getString(R.string.reminder_toast_enabled_reminder));
                            updateReminderAt(reminder, position);
                        }
                    }
                });
            } else {
                // The flag is cleared first because disableReminder writes this reminder object
                // into its message after cancelling the alarm.
                reminder.setIsEnabled(false);

                ReminderManager.disableReminder(activity, reminder);
                ReminderData.setReminder(activity, reminder);
                activity.showToast(activity.getString(R.string.reminder_toast_disabled_reminder));
                updateReminderAt(reminder, position);
            }
        }
    };

    public ReminderListPresenter(ReminderActivity activity) {
        this.activity = activity;
    }

    /**
     * isIncoming is forwarded unchanged to ReminderData.getReminders.
     */
    public ArrayList<Reminder> getReminders(boolean isIncoming) {
        return ReminderData.getReminders(activity, isIncoming);
    }

    /**
     * Replaces the element at position, which must be a valid index of activity.reminders, and
     * then refreshes every row rather than only that one.
     */
    void updateReminderAt(Reminder reminder, int position) {
        activity.reminders.set(position, reminder);
        activity.adapter.notifyDataSetChanged();
    }
}
