/*
 * Displays one reminder, which arrives as JSON in the "reminder" intent extra, in one of two
 * layouts. A message reminder (non-empty message) shows a bordered content box with text, an image
 * or a voice clip parsed from the message JSON. A plain reminder shows its title, description,
 * status and a button that toggles the alarm. Voice clips play through one MediaPlayer: a handler
 * starts playback after a delay, and a Timer drives the progress bar. The button listeners reach
 * the activity through presenter.activity, which onResume keeps pointing at this instance, and
 * deactivation hands the changed reminder back to the caller as the activity result.
 */
package com.ralvarix.omnichat.revamp.reminder.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.reminder.alarm.ReminderManager;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderMessage;
import com.ralvarix.omnichat.revamp.reminder.presenter.ReminderDetailsPresenter;
import com.ralvarix.omnichat.revamp.reminder.presenter.DurationSelectedCallback;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ReminderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    /**
     * Created once in onCreate; the completion listener and onClick reuse it, and onDestroy
     * releases it.
     */
    private TextView usernameView, dateTimeView, statusView, alarmTimeView, titleView, descriptionView, voiceDurationView;
    TextView contentTextView;
    ImageView contentImageView;
    private Button setAlarmButton;
    private RelativeLayout contentLayout;
    Button playVoiceButton;
    private ProgressBar voiceProgressBar;
    LinearLayout voiceLayout;
    private Reminder reminder;
    private ReminderDetailsPresenter presenter;
    private String imageUrl, voiceUrl;
    private MediaPlayer mediaPlayer = null;
    /**
     * True from a play tap until a stop tap, playback completion or a failed prepare.
     */
    boolean playing;
    /**
     * Created for each playback inside the delayed start; cancelPlayTasks cancels it and sets it
     * back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * While true, the progress task skips updating the bar.
     */
    private boolean seeking = false;
    /**
     * Used only to post the delayed playback start, so clearing all of its callbacks cancels just
     * that start.
     */
    private final Handler handler = new Handler();

    @Override
    public final String getToolbarTitle() {
        // Parses the extra here and assigns the field, so the title does not depend on onCreate
        // having already set it.
        reminder = Reminder.fromJson(getIntent().getStringExtra("reminder"));
        // Plain reminders get "Reminder: <title>", while message reminders get a fixed heading.
        if (TextUtils.isEmpty(reminder.getMessage())) {
            return getString(R.string.reminder) + ": " + reminder.getTitle();
        }
        return getString(R.string.message_reminder);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_reminder_details;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        presenter = new ReminderDetailsPresenter(this);

        String reminderJson = getIntent().getStringExtra("reminder");
        // With no extra the activity finishes, yet the rest of this method still runs.
        if (TextUtils.isEmpty(reminderJson)) {
            showToast(getString(R.string.multi_usage_error));
            finish();
        } else {
            this.reminder = Reminder.fromJson(reminderJson);
        }

        avatarView = (ImageView) findViewById(R.id.image_view_reminder_avatar);
        usernameView = (TextView) findViewById(R.id.text_view_reminder_username);
        dateTimeView = (TextView) findViewById(R.id.text_view_reminder_date_time);
        statusView = (TextView) findViewById(R.id.text_view_status);
        alarmTimeView = (TextView) findViewById(R.id.text_view_alarm_time);
        titleView = (TextView) findViewById(R.id.text_view_reminder_title);
        descriptionView = (TextView) findViewById(R.id.text_view_reminder_description);
        setAlarmButton = (Button) findViewById(R.id.button_set_reminder_alarm);
        contentLayout = (RelativeLayout) findViewById(R.id.relative_layout_content);
        contentImageView = (ImageView) findViewById(R.id.image_view_reminder_content);
        contentImageView.setOnClickListener(this);
        contentTextView = (TextView) findViewById(R.id.text_view_reminder_content);
        voiceLayout = (LinearLayout) findViewById(R.id.linear_layout_reminder_voice);
        playVoiceButton = (Button) findViewById(R.id.button_play_voice);
        playVoiceButton.setOnClickListener(this);
        voiceDurationView = (TextView) findViewById(R.id.text_view_reminder_voice_duration);
        voiceProgressBar = (ProgressBar) findViewById(R.id.progress_bar_reminder_voice);

        mediaPlayer = new MediaPlayer();
        // At the end of a clip, stops the progress timer and restores the play icon so the next
        // tap starts playback again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cancelPlayTasks();
                playing = false;
                playVoiceButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.play_voice_btn));
            }
        });

        String avatarUrl = reminder.getProfileImageUrl();
        String avatarName = reminder.getProfileName();
        String initialName = AppUtils.getInitials(avatarName);
        ContextCompat.getColor(activityContext, R.color.colorAccent);
        ImageUtils.loadAvatar(this, avatarUrl, avatarView, true, initialName, reminder.getFromId());
        usernameView.setText(reminder.getProfileName());
        // Message reminders show when the message was sent, and plain reminders show when the
        // reminder was received.
        dateTimeView.setText(AppDateUtils.formatDateInZone(LocalizedDateUtils.dateFormats[1],
                AppDateUtils.defaultZone, AppDateUtils.defaultZone,
                !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));

        if (!TextUtils.isEmpty(reminder.getMessage())) {
            contentLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            setAlarmButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            descriptionView.setText(getString(R.string.reminder_message) + ": ");
            // The alarm time is hidden when the reminder is expired or disabled, and its text is
            // empty when it is disabled.
            alarmTimeView.setVisibility(reminder.isExpired() || !reminder.getIsEnabled() ? View.GONE : View.VISIBLE);
            alarmTimeView.setText((reminder.getIsEnabled() ? getString(R.string.reminder_alarm_time) + " " +
                    LocalizedDateUtils.formatLocalized(new Date(reminder.getAlarmTime()), LocalizedDateUtils.dateFormats[1]) : ""));
            AppUtils.setStrokedCornerBackground(contentLayout, android.R.color.black, ReminderDetailsActivity.this, 2, 1);

            MessageInfo messageInfo = null;
            // Tries the MessageInfo shape first. If parsing throws, it tries ReminderMessage and
            // wraps it. If both fail, messageInfo stays null and the content box remains visible
            // but empty.
            try {
                messageInfo = new Gson().fromJson(reminder.getMessage(), MessageInfo.class);
            } catch (Exception e) {
                try {
                    ReminderMessage reminderMessage = new Gson().fromJson(reminder.getMessage(), ReminderMessage.class);
                    if (reminderMessage != null) {
                        messageInfo = new MessageInfo(reminderMessage);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            if (messageInfo != null) {
                final int typefile = messageInfo.typefile;
                // Chooses which single content view is visible. Type 1 shows text, 2 shows the
                // image and 3 shows the voice row, and any other type leaves all three as the
                // layout defines them.
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (typefile) {
                            case 1:
                                contentTextView.setVisibility(View.VISIBLE);
                                contentImageView.setVisibility(View.GONE);
                                voiceLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                contentTextView.setVisibility(View.GONE);
                                contentImageView.setVisibility(View.VISIBLE);
                                voiceLayout.setVisibility(View.GONE);
                                break;
                            case 3:
                                contentTextView.setVisibility(View.GONE);
                                contentImageView.setVisibility(View.GONE);
                                voiceLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                        }
                    }
                });
                switch (messageInfo.typefile) {
                    case 1:
                        contentTextView.setText(messageInfo.getContent());
                        break;
                    case 2:
                        // Prefers imgUrlL and falls back to imgUrlS. The local variable shadows
                        // the field, so the field is assigned through this.
                        String imageUrl = messageInfo.imgUrlL;
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = messageInfo.imgUrlS;
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageUtils.loadImageWithPlaceholder(activityContext, imageUrl, contentImageView, R.drawable.placeholder);
                            // Stored for the full-screen viewer. If both URLs are empty the field
                            // stays null, and a tap on the image passes null.
                            this.imageUrl = imageUrl;
                        }
                        break;
                    case 3:
                        // Shows voicetime as the raw number, with no formatting.
                        voiceDurationView.setText(String.valueOf(messageInfo.voicetime));
                        // Read later by the play button, where an empty or null URL ends playback
                        // setup early.
                        voiceUrl = messageInfo.voiceUrl;
                        break;
                    default:
                }
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.meeting_detail_meeting_title) + ": \n" + reminder.getTitle());
            descriptionView.setText(getString(R.string.reminder_description) + ": \n" + AppUtils.decodeUrl(reminder.getDescription()));
            // Expired takes priority over the enabled flag when picking the status text.
            statusView.setText(reminder.isExpired() ? R.string.reminder_status_expired :
                    (reminder.getIsEnabled() ? R.string.reminder_status_enabled : R.string.reminder_status_disabled));
            alarmTimeView.setVisibility(reminder.isExpired() || !reminder.getIsEnabled() ? View.GONE : View.VISIBLE);
            alarmTimeView.setText((reminder.getIsEnabled() ? getString(R.string.reminder_alarm_time) + " " +
                    LocalizedDateUtils.formatLocalized(new Date(reminder.getAlarmTime()), LocalizedDateUtils.dateFormats[1]) : ""));
            // Expired reminders get no toggle button. Otherwise the label and listener match the
            // current enabled state, and updateStatus swaps them after each toggle.
            setAlarmButton.setVisibility(reminder.isExpired() ? View.GONE : View.VISIBLE);
            setAlarmButton.setText(reminder.getIsEnabled() ? R.string.reminder_button_deactivate_reminder : R.string.reminder_button_activate_reminder);
            setAlarmButton.setOnClickListener(reminder.getIsEnabled() ? deactivateListener : activateListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners act through presenter.activity, so an existing presenter is pointed back
        // at this instance.
        if (presenter == null) {
            presenter = new ReminderDetailsPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onDestroy() {
        // The pending start and the progress timer are cancelled before release, so no new run
        // reaches the released player.
        cancelPlayTasks();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /** Drops the delayed start and stops the progress timer. */
    private void cancelPlayTasks() {
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called when preparing the clip throws, to undo the stop icon and the playing flag set just
     * before.
     */
    private void resetPlayState() {
        playing = false;
        playVoiceButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.play_voice_btn));
    }

    private View.OnClickListener activateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReminderDetailsPresenter presenter = ReminderDetailsActivity.this.presenter;
            Reminder reminder = ReminderDetailsActivity.this.reminder;
            // Needs at least seven entries in remind_times, because indices up to 6 are removed.
            ArrayList<String> remindTimes = new ArrayList<>(Arrays.asList(presenter.activity.getResources()
                    .getStringArray(R.array.remind_times)));
            // Remove options that do not fit in the time left before the reminder
            long remaining = reminder.getReminderTime() - System.currentTimeMillis();
            // Thresholds in milliseconds are 7 days, 1 day, 1 hour, 30, 10 and 5 minutes. Indices
            // are removed from highest to lowest so earlier removals do not shift the ones still
            // to check. Example: 45 minutes left (2,700,000) removes entries 6, 5 and 4 and keeps
            // 0 to 3. A past reminder time removes 6 down to 1, leaving only entry 0.
            if (remaining < 604800000L) {
                remindTimes.remove(6);
            }
            if (remaining < 86400000L) {
                remindTimes.remove(5);
            }
            if (remaining < 3600000L) {
                remindTimes.remove(4);
            }
            if (remaining < 1800000L) {
                remindTimes.remove(3);
            }
            if (remaining < 600000L) {
                remindTimes.remove(2);
            }
            if (remaining < 300000L) {
                remindTimes.remove(1);
            }
            // The chosen entry is handled by DurationSelectedCallback with this presenter and
            // reminder.
            DialogUtils.showListDialog(presenter.activity, R.string.reminder, remindTimes,
                    new DurationSelectedCallback(presenter, reminder));
        }
    };

    private View.OnClickListener deactivateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReminderDetailsPresenter presenter = ReminderDetailsActivity.this.presenter;
            Reminder reminder = ReminderDetailsActivity.this.reminder;
            // The disabled flag is set before the alarm is cancelled and the reminder is stored,
            // so both see the new state.
            reminder.setIsEnabled(false);
            ReminderManager.disableReminder(presenter.activity, reminder);
            ReminderData.setReminder(presenter.activity, reminder);
            presenter.activity.showToast(presenter.activity.getString(R.string.reminder_toast_disabled_reminder));
            // Switches the status text, hides the alarm time and rebinds the button to
            // activateListener.
            presenter.activity.updateStatus("Disable");
            Intent intent = new Intent();
            // The caller gets the reminder, its list position (-1 if none came in) and tag. The
            // activity does not finish here, so this result is delivered whenever the user leaves.
            intent.putExtra("isActivated", true);
            intent.putExtra("reminder", reminder);
            intent.putExtra("position", presenter.activity.getIntent().getIntExtra("position", -1));
            intent.putExtra("tag", presenter.activity.getIntent().getStringExtra("tag"));
            presenter.activity.setResult(RESULT_OK, intent);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_play_voice:
                // A tap while playing stops the player and the timers and shows the play icon,
                // then returns without starting anything.
                if (playing) {
                    playing = false;
                    cancelPlayTasks();
                    mediaPlayer.stop();
                    playVoiceButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.play_voice_btn));
                    return;
                }
                playVoiceButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.stop_voice_btn));
                playing = true;
                // Clears any leftover start or timer from an earlier tap. The reset lets
                // setDataSource be called again on the same player.
                cancelPlayTasks();
                mediaPlayer.reset();
                // With no voice URL it returns here, after the flag and icon have already switched
                // to playing.
                if (voiceUrl == null || voiceUrl.equals("")) {
                    return;
                }
                try {
                    mediaPlayer.setDataSource(voiceUrl);
                    mediaPlayer.prepare(); // might take long! for buffering
                    // Playback starts one second after preparing. The bar's maximum is the clip
                    // duration in milliseconds, and the timer polls the position every 10 ms on
                    // its own thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            voiceProgressBar.setMax(mediaPlayer.getDuration());
                            mediaPlayer.start();
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                public void run() {
                                    if (seeking) return;
                                    voiceProgressBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            };
                            timer.schedule(timerTask, 0, 10);
                        }
                    }, 1000);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    resetPlayState();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    resetPlayState();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    resetPlayState();
                } catch (IOException e) {
                    e.printStackTrace();
                    resetPlayState();
                }
                break;
            case R.id.image_view_reminder_content:
                // Opens the stored image URL full screen with type 2.
                Intent intent = new Intent(activityContext, ShowImageActivity.class);
                intent.putExtra("imageurl", imageUrl);
                intent.putExtra("type", 2);
                // From API 21 the tapped view is animated into the viewer as the shared element
                // "single_image".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) activityContext), view, "single_image");
                    activityContext.startActivity(intent, options.toBundle());
                } else {
                    activityContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only the exact string "Enable" counts as enabled, and any other value is shown as disabled.
     * Unlike onCreate, it does not check expiry. It posts to the UI thread, so callers on other
     * threads may use it.
     */
    public final void updateStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(status.equals("Enable") ? R.string.reminder_status_enabled : R.string.reminder_status_disabled);
                alarmTimeView.setVisibility(status.equals("Enable") ? View.VISIBLE : View.GONE);
                // The alarm text is always rebuilt from the reminder's alarm time, even when the
                // view is being hidden.
                alarmTimeView.setText(getString(R.string.reminder_alarm_time) + " " + LocalizedDateUtils.formatLocalized(new Date(reminder.getAlarmTime()),
                        LocalizedDateUtils.dateFormats[1]));
                setAlarmButton.setText((status.equals("Enable") ? R.string.reminder_button_deactivate_reminder : R.string.reminder_button_activate_reminder));
                setAlarmButton.setOnClickListener(status.equals("Enable") ? deactivateListener : activateListener);
            }
        });
    }
}
