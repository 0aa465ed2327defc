/*
 * Callback reporting that the reminder at a list position was switched on or off.
 */
package com.ralvarix.omnichat.revamp.reminder.listener;

import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

public interface ReminderStatusListener {
    void onStatusChanged(boolean isActivated, Reminder reminder, int position);
}
