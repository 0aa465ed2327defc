package com.ralvarix.omnichat.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.Calendar;

/**
 * Always opens the date picker first and mutates the supplied Calendar in place. Depending on
 * timeFirst, it either chains to the time picker or reports right after the date is chosen.
 */
public final class ReminderPicker {
    public Context context;
    public Calendar calendar;
    MessageDateListener callback;
    private boolean defaultMode;
    MessageInfo message;
    public boolean pendingDate;
    boolean timeFirst;

    public ReminderPicker(Context context, Calendar calendar, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        // defaultMode is forced true, so every constructor opens the date dialog and the
        // time-first branch below is not reached.
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDefaultReminder();
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    public ReminderPicker(Context context, Calendar calendar, String str, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        // timeFirst is false only in this constructor, so the callback fires straight after the
        // date is set and no time is asked for.
        this.timeFirst = false;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDatePicker(str, 0, 0);
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    public ReminderPicker(Context context, Calendar calendar, String str, long j, long j2, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDatePicker(str, j, j2);
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    public ReminderPicker(Context context, Calendar calendar, MessageInfo messageInfo, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        // With a message set, results go to onCalendarMessage instead of onCalendarDate.
        this.message = messageInfo;
        if (this.defaultMode) {
            showDefaultReminder();
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    /**
     * A bound of 0 means unbounded. Non-zero bounds are epoch millis.
     */
    private void showDatePicker(String str, long j, long j2) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, this.dateSetListener, this.calendar.get(1), this.calendar.get(2), this.calendar.get(5));
        if (j != 0) {
            datePickerDialog.getDatePicker().setMinDate(j);
        }
        if (j2 != 0) {
            datePickerDialog.getDatePicker().setMaxDate(j2);
        }
        datePickerDialog.setTitle(str);
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the picker's child views cannot take
        // focus.
        datePickerDialog.getDatePicker().setDescendantFocusability(393216);
        datePickerDialog.show();
        this.pendingDate = true;
    }

    private void showDefaultReminder() {
        showDatePicker(this.context.getString(R.string.reminder), 0, 0);
    }

    public final void showTimePicker() {
        // false selects 12-hour display.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, this.timeSetListener, this.calendar.get(11), this.calendar.get(12), false);
        timePickerDialog.setTitle(R.string.meeting_dialog_start_time);
        timePickerDialog.show();
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
            ReminderPicker.this.calendar.set(1, i);
            ReminderPicker.this.calendar.set(2, i2);
            ReminderPicker.this.calendar.set(5, i3);
            // Only the first onDateSet after a showing advances the flow. Further calls just
            // update the calendar fields.
            if (ReminderPicker.this.pendingDate) {
                ReminderPicker.this.pendingDate = false;
                if (ReminderPicker.this.timeFirst) {
                    ReminderPicker.this.showTimePicker();
                } else if (ReminderPicker.this.message != null) {
                    ReminderPicker.this.callback.onCalendarMessage(ReminderPicker.this.calendar, ReminderPicker.this.message);
                } else {
                    ReminderPicker.this.callback.onCalendarDate(ReminderPicker.this.calendar);
                }
            }
        }
    };

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public final void onTimeSet(TimePicker timePicker, int i, int i2) {
            // Ignores callbacks that arrive when the picker view is not on screen.
            if (timePicker.isShown()) {
                ReminderPicker.this.calendar.set(11, i);
                ReminderPicker.this.calendar.set(12, i2);
                if (ReminderPicker.this.message != null) {
                    ReminderPicker.this.callback.onCalendarMessage(ReminderPicker.this.calendar, ReminderPicker.this.message);
                } else {
                    ReminderPicker.this.callback.onCalendarDate(ReminderPicker.this.calendar);
                }
            }
        }
    };
}
