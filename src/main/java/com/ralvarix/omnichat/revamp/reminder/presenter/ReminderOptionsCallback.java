/*
 * Acts on the option chosen from a reminder's options dialog by matching its label
 * case-insensitively against the localized delete, activate and deactivate strings; a label that
 * matches none does nothing. Delete asks for confirmation, then disables the reminder, deletes it
 * by id and removes its row. Activate offers lead times trimmed to what still fits before the
 * reminder and schedules the chosen one, while deactivate cancels the alarm. Each path persists
 * through ReminderManager and ReminderData and refreshes the presenter's activity list at the
 * stored position.
 */
package com.ralvarix.omnichat.revamp.reminder.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class ReminderOptionsCallback implements MaterialDialog.SingleButtonCallback {

    final ReminderListPresenter presenter;
    /**
     * A raw list of the labels shown in the options dialog, indexed by the selection, in which
     * each entry must be a String.
     */
    final ArrayList options;
    final Reminder reminder;
    /**
     * The index of the reminder in the activity's reminders list, used to replace or remove that
     * row.
     */
    final int position;

    public ReminderOptionsCallback(ReminderListPresenter presenter, ArrayList options, Reminder reminder, int position) {
        this.presenter = presenter;
        this.options = options;
        this.reminder = reminder;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        String option = (String) options.get(dialog.getSelectedIndex());
        // Labels are compared with the current resource strings, so the options must be built from
        // those same resources to match.
        if (option.equalsIgnoreCase(presenter.activity.getString(R.string.delete))) {
            DialogUtils.showTwoButtonDialog(presenter.activity, R.string.reminder_prompt_delete_reminder,
                    R.string.reminder_prompt_delete_reminder_message, R.string.yes, R.string.no, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Disabling before deleting cancels the alarm and writes the disabled
                            // reminder into its message before the record itself is deleted by id.
                            reminder.setIsEnabled(false);
                            ReminderManager.disableReminder(presenter.activity, reminder);
                            ReminderData.deleteReminderById(presenter.activity, reminder.getId());
                            presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_deleted_reminder));

                            // Removes the row instead of replacing it, which shifts the later rows
                            // up by one.
                            presenter.activity.reminders.remove(position);
                            presenter.activity.adapter.notifyDataSetChanged();
                        }
                    }, null);
        } else if (option.equalsIgnoreCase(presenter.activity.getString(R.string.reminder_button_activate_reminder))) {
            // Needs at least seven remind_times entries. The nested thresholds below drop only
            // trailing entries, so the kept indices match the switch. Example: a reminder two
            // hours away drops 6 and 5, leaving 0 to 4.
            ArrayList<String> reminderTimes = new ArrayList<>(Arrays.asList(presenter.activity.getResources().getStringArray(R.array.remind_times)));
            long differenceInMillis = reminder.getReminderTime() - System.currentTimeMillis();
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
            DialogUtils.showListDialog(presenter.activity, R.string.reminder, reminderTimes, new MaterialDialog.SingleButtonCallback() {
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
                    // Milliseconds before the reminder, where an index outside 0 to 6 falls back
                    // to five minutes.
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
                    // The time is re-checked when an option is picked. A reminder 10 minutes 20
                    // seconds away keeps index 2, but picking it 30 seconds later puts the alarm
                    // 10 seconds in the past, so it is refused.
                    if ((reminder.getReminderTime()-beforeInMillis) < System.currentTimeMillis()) {
                        presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_invalid_alarm_time));
                    } else {
                        reminder.setAlarmDurationBeforeReminder(beforeInMillis);
                        reminder.setIsEnabled(true);

                        ReminderManager.enableReminder(presenter.activity, reminder);
                        ReminderData.setReminder(presenter.activity, reminder);
                        presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_enabled_reminder));
                        presenter.updateReminderAt(reminder, position);
                    }
                }
            });
        } else if (option.equalsIgnoreCase(presenter.activity.getString(R.string.reminder_button_deactivate_reminder))) {
            // Clearing the flag first means disableReminder saves the disabled state into the
            // message after cancelling the alarm.
            reminder.setIsEnabled(false);

            ReminderManager.disableReminder(presenter.activity, reminder);
            ReminderData.setReminder(presenter.activity, reminder);
            presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_disabled_reminder));
            presenter.updateReminderAt(reminder, position);
        }
    }
}
