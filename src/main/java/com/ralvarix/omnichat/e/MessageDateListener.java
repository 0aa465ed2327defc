/*
 * Date callbacks: one passes a selected date together with a message, the other passes only the
 * current date.
 */
package com.ralvarix.omnichat.e;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.Calendar;

public interface MessageDateListener {
    public void onCalendarMessage(Calendar selectedDate, MessageInfo messageInfo);
    public void onCalendarDate(Calendar currentDate);
}
