/*
 * Entry points from the chat screen into reminders: a blank reminder form, a picker-driven
 * reminder on a message, and writing an edited reminder back into its message. A message reminder
 * is stored through ReminderData and then armed through ReminderManager, in that order, and
 * confirmed with a toast. handleReminderResult changes a message only when the returned position
 * is inside the list and the message's tag matches.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.reminder.dialog.CreateReminderDialog;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ReminderPicker;

import java.util.Calendar;

public final class ReminderHandler {

    public ChatMainActivity chatActivity;

    public ReminderHandler(ChatMainActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /** The attachment sheet's reminder entry: the new-reminder form, which posts CreateReminderEvent on send. */
    public final void handle() {
        new CreateReminderDialog().show(chatActivity.getSupportFragmentManager(), CreateReminderDialog.class.getSimpleName());
    }

    /** The reminder option of a message: picks the date and time, then handleMessageReminder(Calendar, MessageInfo). */
    public final void handleMessageReminder(MessageInfo message, MessageDateListener listener) {
        new ReminderPicker(chatActivity, Calendar.getInstance(), message, listener);
    }

    /** Keeps a reminder of the message at the picked time and sets its alarm; it shows in the reminders list. */
    public final void handleMessageReminder(Calendar time, MessageInfo message) {
        // The group flag is true when typechat is 300; the picked time goes in as milliseconds
        // next to the message's own time, and the content is URL-decoded first.
        Reminder reminder = new Reminder(message.fromid, message.typechat == 300, message.fromurl, message.fromname,
                message.time, time.getTimeInMillis(), true, 0, AppUtils.decodeUrl(message.content), "", true);
        // Tag and id are copied from the message; handleReminderResult later matches messages by
        // tag.
        reminder.setMessageTag(message.tag);
        reminder.setMessageId(message.id);
        ReminderData.setReminder(chatActivity, reminder);
        ReminderManager.enableReminder(chatActivity, reminder);
        chatActivity.showToast(chatActivity.getString(R.string.reminder_toast_enabled_reminder));
    }

    /**
     * 같은 tag 를 가진 메시지의 리마인더 내용을 업데이트 한다.
     *
     */
    public final void handleReminderResult(Intent data) {
        data.getBooleanExtra("isActivated", false);
        // -1 when absent, which the bounds check below rejects.
        int position = data.getIntExtra("position", -1);

        // A missing or empty tag becomes empty, which never matches, since messages with an empty
        // tag are skipped.
        String tag = TextUtils.isEmpty(data.getStringExtra("tag")) ? "" : data.getStringExtra("tag");

        if (chatActivity.presenter.messages != null) {
            if (chatActivity.presenter.messages.size() > 0) {
                if (position != -1 && position <= chatActivity.presenter.messages.size() - 1) {
                    if (!TextUtils.isEmpty(chatActivity.presenter.messages.get(position).tag)) {
                        if (chatActivity.presenter.messages.get(position).tag.equals(tag)) {
                            Reminder reminder = (Reminder) data.getSerializableExtra("reminder");
                            // The message content is replaced by the reminder serialized to JSON
                            // with Gson, then the row is redrawn.
                            chatActivity.presenter.messages.get(position).content = new Gson().toJson(reminder);

                            chatActivity.messageAdapter.updateMessage(position, chatActivity.presenter.messages.get(position), "");
                        }
                    }
                }
            }
        }
    }

}
