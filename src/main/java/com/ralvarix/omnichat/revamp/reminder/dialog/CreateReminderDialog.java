/*
 * Builds a dialog for writing a reminder from a title, a description and a date-time that starts
 * half an hour ahead. Tapping the date-time text opens a ReminderPicker seeded with the shared
 * Calendar field. The picker reports back through onCalendarDate, which replaces that Calendar.
 * The send button checks the inputs against that Calendar, posts a CreateReminderEvent on the
 * default EventBus for whatever subscriber stores the reminder, and then closes the dialog.
 */
package com.ralvarix.omnichat.revamp.reminder.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.e.MessageDateListener;
import com.ralvarix.omnichat.eventbusevent.CreateReminderEvent;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.ReminderPicker;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public final class CreateReminderDialog extends DialogFragment implements MessageDateListener {

    View view;
    EditText titleInput;
    EditText descriptionInput;
    TextView dateTimeText;
    Button cancelButton;
    Button sendButton;

    /**
     * The chosen reminder moment, read by the send check and the label and replaced as a whole by
     * onCalendarDate.
     */
    Calendar c;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_create_reminder, null, false);
        dateTimeText = (TextView) view.findViewById(R.id.text_view_date_time_value);
        titleInput = (EditText) view.findViewById(R.id.edit_text_title);
        descriptionInput = (EditText) view.findViewById(R.id.edit_text_description);
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        sendButton = (Button) view.findViewById(R.id.button_send);

        dateTimeText.setOnClickListener(dateTimeClickListener);
        cancelButton.setOnClickListener(cancelListener);
        sendButton.setOnClickListener(sendListener);

        // The default is the current time with seconds cleared plus 30 minutes, so 14:07:42
        // becomes 14:37, shown in the first of LocalizedDateUtils.dateFormats.
        c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.MINUTE, 30);
        dateTimeText.setText(LocalizedDateUtils.formatLocalized(c.getTime(), LocalizedDateUtils.dateFormats[0]));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = titleInput.getText().toString().trim();
            String description = descriptionInput.getText().toString().trim();
            // The checks run title, then description, then time, each on the trimmed text. The
            // first failure shows a toast and returns with the dialog still open. The cast
            // requires the host activity to be a BaseActivity.
            if (TextUtils.isEmpty(title)) {
                ((BaseActivity) getActivity()).showToast(getActivity().getString(R.string.reminder_invalid_title));
                return;
            }
            if (TextUtils.isEmpty(description)) {
                ((BaseActivity) getActivity()).showToast(getActivity().getString(R.string.reminder_invalid_description));
                return;
            }

            // The time is compared when send is tapped, so a moment equal to now passes, while a
            // default left untouched for more than 30 minutes is refused.
            if (System.currentTimeMillis() > c.getTimeInMillis()) {
                ((BaseActivity) getActivity()).showToast(getActivity().getString(R.string.reminder_invalid_date_time));
                return;
            }

            // Only the title, description and reminder time are filled in here, and the event
            // carries this partial reminder to its subscriber.
            Reminder reminder = new Reminder();
            reminder.setTitle(title);
            reminder.setDescription(description);
            reminder.setReminderTime(c.getTimeInMillis());

            CreateReminderEvent createReminderEvent = new CreateReminderEvent(reminder);
            EventBus.getDefault().post(createReminderEvent);

            getContext();
            AnalyticsUtils.logCustomEvent(getString(R.string.event_category_chat), getString(R.string.send_reminder));

            // The dialog is dismissed only after posting, because the early returns above keep it
            // open for correction.
            dismiss();
        }
    };

    private View.OnClickListener dateTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the picker opens. The picker gets this dialog as its
            // listener so that onCalendarDate receives the result.
            KeyboardUtils.hideKeyboard(CreateReminderDialog.this);
            new ReminderPicker(getActivity(), c, CreateReminderDialog.this);
        }
    };

    @Override
    public void onCalendarDate(Calendar calendar) {
        // Keeps the picker's Calendar instance itself rather than copying its fields, and
        // refreshes the label in the same format as the default.
        c = calendar;
        dateTimeText.setText(LocalizedDateUtils.formatLocalized(c.getTime(), LocalizedDateUtils.dateFormats[0]));
    }

    /**
     * Ignored here, because this dialog acts only on plain date results.
     */
    @Override
    public void onCalendarMessage(Calendar calendar, MessageInfo messageInfo) {}
}
