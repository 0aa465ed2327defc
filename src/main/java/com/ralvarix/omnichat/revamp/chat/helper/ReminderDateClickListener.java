/*
 * Dialog button callback that opens the reminder date and time picker for one message, starting
 * from the captured calendar and reporting to the given MessageDateListener. The activity is taken
 * from the handler at click time.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.utils.ReminderPicker;

import java.util.Calendar;

final class ReminderDateClickListener implements MaterialDialog.SingleButtonCallback {


    final ReminderHandler reminderHandler;
    final Calendar calendar;
    final MessageDateListener messageDateListener;
    final MessageInfo messageInfo;


    ReminderDateClickListener(
                          ReminderHandler reminderHandler, Calendar calendar,
                          MessageInfo messageInfo,
                          MessageDateListener messageDateListener) {

        this.reminderHandler = reminderHandler;
        this.calendar = calendar;
        this.messageInfo = messageInfo;
        this.messageDateListener = messageDateListener;
    }



    /**
     * Whichever button this callback is attached to opens the picker; which is not checked.
     */
    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        new ReminderPicker(
                reminderHandler.chatActivity,
                calendar,
                messageInfo,
                messageDateListener);
    }
}
