package com.ralvarix.omnichat.eventbusevent;

import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

/**
 * Posted when a stored reminder has changed, carrying the reminder so that a list can replace it.
 */
public class UpdateReminderEvent {
    private Reminder reminder;

    public UpdateReminderEvent(Reminder reminder) {
        this.reminder = reminder;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
