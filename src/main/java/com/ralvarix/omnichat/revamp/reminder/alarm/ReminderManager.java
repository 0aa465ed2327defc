package com.ralvarix.omnichat.revamp.reminder.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.reminder.alarm2.ReminderAlarm;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

/**
 * Manages the alarms of reminders. Also updates the reminder saved in the message table.
 */
public final class ReminderManager {

    /**
     * Sets an alarm for the reminder and also updates the reminder saved in
     * the reminder's associated message.
     *
     * @param context The Context to interact with.
     * @param reminder The Reminder to set the alarm for.
     */
    public static void enableReminder(Context context, Reminder reminder) {
        // Schedules the alarm at the reminder's alarm time under its alarm id. disableReminder
        // must cancel with that same id.
        ReminderAlarm.setAlarm(reminder.getAlarmTime(), reminder,
                reminder.getAlarmId(), context);
        // Persists the reminder into the chat message identified by its message tag, so the
        // message shows its current state.
        saveReminderToMessage(context, reminder);
    }

    /**
     * Cancels the alarm for the reminder and also updates the reminder
     * saved in the reminder's associated message.
     *
     * @param context The Context to interact with.
     * @param reminder The Reminder whose alarm to cancel.
     */
    public static void disableReminder(Context context, Reminder reminder) {
        // Cancels by alarm id only. If the id differs from the one used to set the alarm, the old
        // alarm keeps firing.
        ReminderAlarm.cancelAlarm(context, reminder.getAlarmId());
        saveReminderToMessage(context, reminder);
    }

    /**
     * Updates the reminder saved in the reminder's associated message.
     *
     * @param context The Context to interact with.
     * @param reminder The Reminder to save.
     */
    private static void saveReminderToMessage(Context context, Reminder reminder) {
        String messageTag = reminder.getMessageTag();
        DBHelper dbHelper = DBHelper.getInstance(context);
        // Opens a writable database on every save through the shared DBHelper instance.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MessageTable messageTable = new MessageTable(db);
        messageTable.updateReminderContent(messageTag, reminder);
    }
}
