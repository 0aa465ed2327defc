package com.ralvarix.omnichat.eventbusevent;

import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

/**
 * Posted when a reminder has been set on a chat message, carrying the reminder to send.
 */
public class CreateReminderEvent {
    private Reminder reminder;

    public CreateReminderEvent(Reminder reminder) {
        this.reminder = reminder;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
