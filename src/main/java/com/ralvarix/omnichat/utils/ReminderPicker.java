/*
 * Runs a picker flow of a date and then, optionally, a time, filling a shared Calendar and handing
 * it to a MessageDateListener. Every constructor opens a DatePickerDialog at once, starting from
 * the calendar's current fields. dateSetListener writes year, month and day; when timeFirst is set
 * it then opens a 12-hour TimePickerDialog whose listener writes hour and minute before calling
 * back, otherwise it calls back at once. The callback is onCalendarMessage when a MessageInfo was
 * given and onCalendarDate otherwise, and it receives the caller's own Calendar object, changed in
 * place.
 */
package com.ralvarix.omnichat.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.Calendar;

public final class ReminderPicker {
    public Context context;
    public Calendar calendar;
    MessageDateListener callback;
    private boolean defaultMode;
    MessageInfo message;
    /**
     * True while the current date dialog has not yet reported; dateSetListener clears it, so only
     * the first onDateSet starts the next step.
     */
    public boolean pendingDate;
    /**
     * Decides whether a time picker follows the date picker; only the constructor that takes just
     * a title sets it to false.
     */
    boolean timeFirst;

    public ReminderPicker(Context context, Calendar calendar, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDefaultReminder();
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    /**
     * Date-only flow: timeFirst ends up false, so the callback fires right after a date is picked,
     * with hour and minute as the calendar already had them.
     */
    public ReminderPicker(Context context, Calendar calendar, String title, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = false;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDatePicker(title, 0, 0);
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    /**
     * minDate and maxDate are epoch millis for the picker bounds; 0 leaves that side unbounded.
     */
    public ReminderPicker(Context context, Calendar calendar, String title, long minDate, long maxDate, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        if (this.defaultMode) {
            showDatePicker(title, minDate, maxDate);
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    /**
     * With a message attached, the final result goes to onCalendarMessage along with this message.
     */
    public ReminderPicker(Context context, Calendar calendar, MessageInfo messageInfo, MessageDateListener messageDateListener) {
        this.pendingDate = true;
        this.defaultMode = false;
        this.timeFirst = false;
        this.context = context;
        this.calendar = calendar;
        this.defaultMode = true;
        this.timeFirst = true;
        this.callback = messageDateListener;
        this.message = messageInfo;
        if (this.defaultMode) {
            showDefaultReminder();
        } else if (this.timeFirst) {
            showTimePicker();
        }
    }

    private void showDatePicker(String title, long minDate, long maxDate) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, this.dateSetListener, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != 0) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }
        datePickerDialog.setTitle(title);
        // The picker's child views cannot take focus.
        datePickerDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
        // Re-arms the guard each time a date dialog is shown, so the new dialog can again trigger
        // the next step.
        this.pendingDate = true;
    }

    private void showDefaultReminder() {
        showDatePicker(this.context.getString(R.string.reminder), 0, 0);
    }

    public final void showTimePicker() {
        // false selects the 12-hour view; the initial values come from the calendar, which the
        // date step may already have updated.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, this.timeSetListener, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle(R.string.meeting_dialog_start_time);
        timePickerDialog.show();
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            ReminderPicker.this.calendar.set(Calendar.YEAR, year);
            ReminderPicker.this.calendar.set(Calendar.MONTH, month);
            ReminderPicker.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Later calls while the flag is false still overwrite the date fields but start
            // nothing.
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
        public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Time choices are applied only while the picker view is shown; seconds and
            // milliseconds in the calendar are left unchanged.
            if (timePicker.isShown()) {
                ReminderPicker.this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                ReminderPicker.this.calendar.set(Calendar.MINUTE, minute);
                if (ReminderPicker.this.message != null) {
                    ReminderPicker.this.callback.onCalendarMessage(ReminderPicker.this.calendar, ReminderPicker.this.message);
                } else {
                    ReminderPicker.this.callback.onCalendarDate(ReminderPicker.this.calendar);
                }
            }
        }
    };
}
