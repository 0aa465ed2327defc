/*
 * Builds a form for creating a meeting from a title, a topic, start and end times and an optional
 * avatar image, then sends it to MeetingApi. The two Calendar fields hold the chosen times and
 * start at now plus 30 and 60 minutes. Tapping a time row opens a date dialog and then a time
 * dialog; their listeners write into the matching Calendar and refresh both time labels. The
 * confirm menu item checks the values, turns the label text back into milliseconds, and calls
 * MeetingApi.addMeeting with a MeetingCreateCallback that wraps the presenter. The avatar path
 * arrives through onActivityResult after an image is chosen and cropped.
 */
package com.ralvarix.omnichat.revamp.meeting.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ImageSourceDialog;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.meeting.controller.AddMeetingPresenter;
import com.ralvarix.omnichat.revamp.meeting.controller.AddMeetingPresenter.MeetingCreateCallback;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.Calendar;
import java.util.Date;

public class AddMeetingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and created again or re-pointed at this activity in onResume; the
     * confirm handler reaches the activity through presenter.activity.
     */
    private AddMeetingPresenter presenter;

    private EditText topicInput;
    private EditText titleInput;
    private TextView startTimeView;
    private TextView endTimeView;
    private String meetingTopic;

    /**
     * Calendars the pickers read from and write to; the confirm handler compares them with the
     * current time before it checks any text.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    private String meetingTitle;

    /**
     * Filled only in the last validation branch, by parsing the label text, so they can differ
     * from the Calendars by whatever the label format drops.
     */
    private long startTimeMillis;
    private long endTimeMillis;

    /**
     * Set only by a successful crop result and passed to addMeeting as it stands, so it stays null
     * when no picture was chosen.
     */
    private String avatarPath;

    private ImageView avatarImage;

    private LinearLayout avatarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddMeetingPresenter(this);
        // Sends the picker's result callback to the presenter's callback, so image selection
        // results reach the presenter.
        picker.callback = presenter.callback;

        topicInput = findViewById(R.id.edit_text_meeting_topic);
        titleInput = findViewById(R.id.edit_text_meeting_title);
        startTimeView = findViewById(R.id.text_view_start_time_content);
        endTimeView = findViewById(R.id.text_view_end_time_content);
        avatarImage = findViewById(R.id.image_meeting_avatar);
        avatarLayout = findViewById(R.id.linear_layout_meeting_avatar);

        avatarLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // Caps the title at 30 characters as it is typed.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // While a finger is down on the topic field, its parent is told not to intercept the
        // gesture, and on ACTION_UP it may intercept again; returning false lets the EditText
        // still handle the touch itself.
        topicInput.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

        // The defaults put the end 30 minutes after the start, so both pre-checks in
        // onOptionsItemSelected pass if the user confirms at once.
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.MINUTE, 30);
        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MINUTE, 60);
        updateTimeTexts();

        AnalyticsUtils.logScreenView("AddMeetingActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new AddMeetingPresenter(this);
        } else {
            // Points the existing presenter back at this instance, because the confirm handler
            // shows its progress dialog through presenter.activity.
            presenter.activity = this;
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_meeting_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_add_meeting;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        // Adds the confirm item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            meetingTopic = topicInput.getText().toString().trim();
            // These three Calendar checks return false before any text is read; equal start and
            // end pass here because before() is strict.
            if (startCalendar.getTime().before(new Date())) {
                showToast(getString(R.string.meeting_start_current_time_error));
                return false;
            }
            if (endCalendar.getTime().before(new Date())) {
                showToast(getString(R.string.meeting_end_current_time_error));
                return false;
            }
            if (endCalendar.getTime().before(startCalendar.getTime())) {
                showToast(getString(R.string.meeting_end_start_time_error));
                return false;
            }

            String messageString = "";

            boolean isConfirm = false;

            String startTime = startTimeView.getText().toString().trim();
            String endTime = endTimeView.getText().toString().trim();
            meetingTitle = titleInput.getText().toString().trim();

            // A title that is not empty but from which AppUtils.removeEmoji leaves nothing gets
            // the no-emoji message; an empty title gets the missing-title message.
            if (TextUtils.isEmpty(AppUtils.removeEmoji(meetingTitle))) {
                if(!TextUtils.isEmpty(meetingTitle))
                    messageString = activityContext.getResources().getString(R.string.user_info_meeting_toast_meeting_title_no_emoji);
                else
                    messageString = activityContext.getResources().getString(R.string.add_meeting_toast_input_title);
            } else if (TextUtils.isEmpty(startTime)) {
                messageString = activityContext.getResources().getString(R.string.add_meeting_toast_input_start_time);
            } else if (TextUtils.isEmpty(endTime)) {
                messageString = activityContext.getResources().getString(R.string.add_meeting_toast_input_end_time);

            } else if (meetingTopic == null || meetingTopic.equals("")) {
                messageString = activityContext.getResources().getString(R.string.add_meeting_toast_input_subject);
            } else {
                // The label text is read as 12-hour time with an AM/PM marker and rewritten as
                // 24-hour time, so 09:15 PM becomes 21:15, before it is parsed to milliseconds.
                String convertedStartString = LocalizedDateUtils.convertDateFormat(startTime, "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm");
                String convertedEndString = LocalizedDateUtils.convertDateFormat(endTime, "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm");
                startTimeMillis = AppUtils2.parseDateTimeToMillis(convertedStartString);
                endTimeMillis = AppUtils2.parseDateTimeToMillis(convertedEndString);

                // Equal times are rejected here: a 10:00 start and a 10:00 end pass the before()
                // check above but fail this one.
                if (startTimeMillis >= endTimeMillis) {
                    messageString = activityContext.getString(R.string.add_meeting_toast_end_time_error);
                } else {
                    isConfirm = true;
                }
            }

            // Each failing branch sets a message, so a toast appears whenever confirmation did not
            // succeed.
            if (!isConfirm && !TextUtils.isEmpty(messageString)) {
                showToast(messageString);
            }

            if (isConfirm) {
                AddMeetingPresenter meetingPresenter = presenter;
                meetingPresenter.activity.showProgressDialog(meetingPresenter.activity.getString(R.string.multi_usage_sending_request));
                // The meeting API expects times in seconds.
                long startTimeSeconds = startTimeMillis / 1000L;
                // Integer division drops the sub-second part, so 90,500 ms becomes 90 s.
                long endTimeSeconds = endTimeMillis / 1000L;
                if (meetingPresenter.activity != null) {
                    // The MeetingCreateCallback wraps the presenter, so the API's reply is handled
                    // by the presenter, not by this activity.
                    MeetingApi.addMeeting(meetingPresenter.activity, avatarPath, meetingTitle, meetingTopic,
                            startTimeSeconds, endTimeSeconds, new MeetingCreateCallback(meetingPresenter));
                }
            }

            // Validation failures after the Calendar checks still report the item as handled.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Hides the soft keyboard when a touch ends outside the focused input field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // The focused view is captured before the event is dispatched, and only an EditText
        // focused at that point leads to the keyboard check.
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates; with the
            // view at screen x 100 and left 20, a raw x of 50 gives 50 + 20 - 100 = -30, which is
            // left of 20 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(AddMeetingActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow((this.getWindow().getCurrentFocus().getWindowToken()), 0);
            }
        }
        return ret;
    }

    /**
     * DatePicker months start at 0, like Calendar.MONTH, so the values are copied over unchanged.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The flag is cleared once it is used, so only one time dialog follows each tap on a
            // time row.
            if (shouldShowTimePicker) {
                shouldShowTimePicker = false;
                // The final false opens the time dialog in 12-hour mode, starting from the
                // Calendar's current hour and minute.
                TimePickerDialog startPicker = new TimePickerDialog(activityContext, startTimeListener,
                        startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), false);
                startPicker.setTitle(R.string.meeting_dialog_start_time);
                startPicker.show();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (shouldShowTimePicker) {
                shouldShowTimePicker = false;
                TimePickerDialog endPicker = new TimePickerDialog(activityContext, endTimeListener,
                        endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false);
                endPicker.setTitle(R.string.meeting_dialog_end_time);
                endPicker.show();
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Only hour and minute change; seconds and milliseconds keep the values from when the
            // Calendar was created.
            startCalendar.set(Calendar.HOUR_OF_DAY, hour);
            startCalendar.set(Calendar.MINUTE, minute);
            updateTimeTexts();
        }
    };

    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            endCalendar.set(Calendar.HOUR_OF_DAY, hour);
            endCalendar.set(Calendar.MINUTE, minute);
            updateTimeTexts();
        }
    };


    /**
     * Both labels are redrawn together from the two Calendars; the confirm handler later parses
     * this text back to milliseconds.
     */
    private void updateTimeTexts() {
        startTimeView.setText(LocalizedDateUtils.formatLocalized(startCalendar.getTime(), LocalizedDateUtils.dateFormats[5]));
        endTimeView.setText(LocalizedDateUtils.formatLocalized(endCalendar.getTime(), LocalizedDateUtils.dateFormats[5]));
    }

    /**
     * Set to true each time a date dialog is opened and cleared by that dialog's date listener.
     */
    boolean shouldShowTimePicker = true;

    @Override
    public void onClick(View v) {
        int resourceId = v.getId();
        if (resourceId == R.id.linear_layout_meeting_avatar) {
            ImageSourceDialog.showImageSourceDialog(activityContext, R.string.add_meeting_meeting_picture, picker);
        } else if (resourceId == R.id.text_view_end_time_content) {
            DatePickerDialog endPicker = new DatePickerDialog(this, endDateListener, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                    endCalendar.get(Calendar.DAY_OF_MONTH));
            endPicker.setTitle(R.string.meeting_dialog_end_date);
            // Blocking descendant focus keeps the date fields from taking keyboard focus, so dates
            // are picked rather than typed.
            endPicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            endPicker.show();
            shouldShowTimePicker = true;
        } else if (resourceId == R.id.text_view_start_time_content) {
            DatePickerDialog startPicker = new DatePickerDialog(this, startDateListener, startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
            startPicker.setTitle(R.string.meeting_dialog_start_date);
            startPicker.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            startPicker.show();
            shouldShowTimePicker = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker gets the first chance at each result; if it handles it, the crop check below
        // is skipped.
        if (picker.handleActivityResult(requestCode, resultCode, intent))
            return;

        // Request code 81 with RESULT_OK carries the cropped image path, which is stored for
        // addMeeting and shown in the avatar view, with the group chat icon as the fallback.
        if (requestCode == 81 && resultCode == RESULT_OK) {
            avatarPath = intent.getStringExtra("KEY_CROPPED_IMAGE_PATH");
            ImageUtils.loadImageWithFallback(activityContext, avatarPath, avatarImage, true,
                    R.drawable.ic_chat_group);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
