/*
 * Shows one settings screen in two modes chosen by the "type" intent extra: 0 shows the privacy
 * section and 1 the notification section. Switch states come from the saved Login for manual
 * contact acceptance and from the NotificationSettings loaded through NotificationSettingsUtil,
 * and every switch reports to onCheckedChanged. Notification and suggestion switches are saved at
 * once, and the local copy is replaced by what the save returns. The manual-accept switch goes
 * through NotificationPrivacyPresenter, which calls the server, updates the Login on success and
 * calls onValidFriendUpdateFailed to put the switch back when the response has a failure code or
 * cannot be parsed.
 */
package com.ralvarix.omnichat.revamp.notificationPrivacySettings.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.model.NotificationSettings;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.presenter.NotificationPrivacyPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class NotificationPrivacySettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private LinearLayout privacyLayout;
    private RelativeLayout manualAcceptContactLayout;
    private RelativeLayout suggestionContactsLayout;
    private LinearLayout notificationLayout;
    private RelativeLayout receiveNotificationLayout;
    private RelativeLayout notificationSoundLayout;
    private RelativeLayout notificationVibrationLayout;

    /**
     * Public because the presenter reads and flips isValidFriendAppley on this object after a
     * successful server call and then saves it; the switch reset in onValidFriendUpdateFailed
     * reads the same field.
     */
    public Login login;

    /**
     * Section selector read from the intent in onCreate; it is 0, the privacy section, when the
     * extra is absent.
     */
    private int type;
    private NotificationPrivacyPresenter presenter;

    SwitchCompat manualAcceptContactSwitch;
    private SwitchCompat suggestionContactsSwitch;
    private SwitchCompat receiveNotificationSwitch;
    private SwitchCompat notificationSoundSwitch;
    private SwitchCompat notificationVibrationSwitch;

    /**
     * Working copy of the saved notification settings; each change sets a flag on it, saves it,
     * and replaces it with the object the save returns.
     */
    private NotificationSettings settings;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_notification_privacy_settings;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.privacy_settings_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(NotificationPrivacySettingsActivity.class.getSimpleName());

        presenter = new NotificationPrivacyPresenter(this);

        type = getIntent().getIntExtra("type", 0);
        // Login and settings must be loaded before the setChecked calls below, because those calls
        // can run onCheckedChanged, which reads both.
        login = UserApi.loadLogin(activityContext);

        settings = NotificationSettingsUtil.getNotificationSettings(this);

        privacyLayout = findViewById(R.id.linear_layout_privacy);
        manualAcceptContactLayout = findViewById(R.id.relative_layout_manual_accept_contact);
        manualAcceptContactSwitch = findViewById(R.id.tgl_manual_accept_contact);
        suggestionContactsLayout = findViewById(R.id.relative_layout_suggestion_contacts);
        suggestionContactsSwitch = findViewById(R.id.tgl_suggestion_contacts);
        notificationLayout = findViewById(R.id.linear_layout_notification);
        receiveNotificationLayout = findViewById(R.id.relative_layout_receive_notification);
        receiveNotificationSwitch = findViewById(R.id.tgl_receive_notification);
        notificationSoundLayout = findViewById(R.id.relative_layout_notification_sound);
        notificationSoundSwitch = findViewById(R.id.tgl_notification_sound);
        notificationVibrationLayout = findViewById(R.id.relative_layout_notification_vibration);
        notificationVibrationSwitch = findViewById(R.id.tgl_notification_vibration);

        // Listeners are attached before the initial setChecked calls, so any call that changes a
        // switch's state runs onCheckedChanged; the guards there skip the case where a switch
        // turns on and its stored value is already on.
        manualAcceptContactSwitch.setOnCheckedChangeListener(this);
        suggestionContactsSwitch.setOnCheckedChangeListener(this);
        receiveNotificationSwitch.setOnCheckedChangeListener(this);
        notificationSoundSwitch.setOnCheckedChangeListener(this);
        notificationVibrationSwitch.setOnCheckedChangeListener(this);

        manualAcceptContactSwitch.setChecked(login.isValidFriendAppley);
        suggestionContactsSwitch.setChecked(settings.isSuggestionFromContacts());
        receiveNotificationSwitch.setChecked(settings.isReceviceNotification());
        notificationSoundSwitch.setChecked(settings.isOpenSound());
        notificationVibrationSwitch.setChecked(settings.isOpenVibration());

        // The sound and vibration rows are shown only while receiving notifications is on;
        // onCheckedChanged applies the same rule when that switch flips.
        if (settings.isReceviceNotification()) {
            notificationSoundLayout.setVisibility(View.VISIBLE);
            notificationVibrationLayout.setVisibility(View.VISIBLE);
        } else {
            notificationSoundLayout.setVisibility(View.GONE);
            notificationVibrationLayout.setVisibility(View.GONE);
        }

        // Any other type value leaves both sections at their layout visibility and the title from
        // getToolbarTitle.
        if(type == 0) {
            setToolbarTitle(getString(R.string.privacy_settings_title));
            privacyLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            setToolbarTitle(getString(R.string.notification_settings_title));
            privacyLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points an existing presenter at this instance again, so its callbacks reach the activity
        // that is now showing.
        if (presenter == null) {
            presenter = new NotificationPrivacyPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    // Called when the server rejects the change; restores the switch on the UI thread.
    public void onValidFriendUpdateFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is removed while the switch is reset to the stored flag; otherwise
                // the reset would run onCheckedChanged and send another toggle request.
                manualAcceptContactSwitch.setOnCheckedChangeListener(null);
                manualAcceptContactSwitch.setChecked(login.isValidFriendAppley);
                manualAcceptContactSwitch.setOnCheckedChangeListener(NotificationPrivacySettingsActivity.this);
                showToast(getString(R.string.multi_usage_error));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean value) {
        switch (view.getId()) {
            // The presenter inverts isValidFriendAppley on success instead of copying the switch
            // value. For example, with the flag false, turning the switch on sends one request,
            // and the flag becomes true once the server accepts it.
            case (R.id.tgl_manual_accept_contact): {
                if (!(value && login.isValidFriendAppley))
                    presenter.updateValidFriend();
            }
            break;
            case (R.id.tgl_suggestion_contacts): {
                if (!(value && settings.isSuggestionFromContacts())) {
                    settings.setSuggestionFromContacts(value);
                    settings = NotificationSettingsUtil.saveNotificationSettings(this, settings);
                }
            }
            break;
            case (R.id.tgl_receive_notification): {
                // Turning this off hides the sound and vibration rows and stops the push service;
                // turning it on shows them and starts the push service. Both happen before the
                // change is saved.
                if (!(value && settings.isReceviceNotification())) {
                    settings.setReceviceNotification(value);
                    if (!settings.isReceviceNotification()) {
                        notificationSoundLayout.setVisibility(View.GONE);
                        notificationVibrationLayout.setVisibility(View.GONE);
                        MyApplication.getInstance().stopPushService();
                    } else {
                        notificationSoundLayout.setVisibility(View.VISIBLE);
                        notificationVibrationLayout.setVisibility(View.VISIBLE);
                        MyApplication.getInstance().initPushService();
                    }
                    settings = NotificationSettingsUtil.saveNotificationSettings(this, settings);
                }
            }
            break;
            case (R.id.tgl_notification_sound): {
                if (!(value && settings.isOpenSound())) {
                    settings.setOpenSound(value);
                    settings = NotificationSettingsUtil.saveNotificationSettings(this, settings);
                }
            }
            break;
            case (R.id.tgl_notification_vibration): {
                if (!(value && settings.isOpenVibration())) {
                    settings.setOpenVibration(value);
                    settings = NotificationSettingsUtil.saveNotificationSettings(this, settings);
                }
            }
            break;
        }
    }
}
