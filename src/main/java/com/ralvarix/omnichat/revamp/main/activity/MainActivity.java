/*
 * Hosts the app's main screen after login: it wires up drawer, search bar, tab, upgrade-check and
 * text-to-speech helpers, registers one broadcast receiver for many app-private actions, and runs
 * a sequence of startup prompts. The helpers keep a reference back to this activity and read its
 * public fields, so onResume re-points each helper at the current instance. If no login is stored,
 * onCreate hands off to LoginActivity and stops early. The login result returns through
 * onActivityResult, which repeats the logged-in setup. Other results from settings, survey, QR
 * scan and upgrade flows are dispatched by request code in the same method.
 */
package com.ralvarix.omnichat.revamp.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.constants.PrefKeys;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.eventbusevent.ChangeLanguageEvent;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.TextToSpeechEvent;
import com.ralvarix.omnichat.eventbusevent.UpdateBadgeCountEvent;
import com.ralvarix.omnichat.eventbusevent.UpdateTabCountEvent;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.ServiceCallback;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.revamp.main.drawer.NavigationDrawerHelper;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.main.drawer.TabController;
import com.ralvarix.omnichat.revamp.main.qrscan.MainActivityReceiver;
import com.ralvarix.omnichat.revamp.main.qrscan.MainScreenHelper;
import com.ralvarix.omnichat.revamp.main.search.ChatRoomListFragment;
import com.ralvarix.omnichat.revamp.main.search.SettingFragment;
import com.ralvarix.omnichat.revamp.moment.fragment.SocialFragment;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.history.OfficialAccountSync;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.termsAndConditions.OmniPointTermsAndConditionsActivity;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;
import com.ralvarix.omnichat.revamp.setting.upgrade.UpgradeChecker;
import com.ralvarix.omnichat.survey.helper.SurveyHelper;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.utils.MessageResender;
import com.ralvarix.omnichat.utils.OverlayPermissionUtil;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.TextToSpeechHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import me.pushy.sdk.Pushy;

import org.apache.commons.lang3.math.NumberUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewSwitcher.ViewFactory so the drawer helper can pass this activity to its
 * background switcher, which then builds its child views through makeView.
 */
public class MainActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
    /**
     * Helpers are public because they reach back through this activity: for example, the drawer
     * helper reads activity.isNewLayout, and code here reaches upgradeChecker through
     * mIntentHandler.mainActivity.
     */
    public MainScreenHelper mIntentHandler; 
    public NavigationDrawerHelper mCoverSwitcher;
    public SearchBarHelper mSearchController;
    public TabController mTabController;
    /**
     * Owns the TextToSpeech engine used by the TextToSpeechEvent handler; it is recreated in
     * onResume if its engine is missing and shut down in onDestroy.
     */
    private TextToSpeechHelper mTtsHelper;
    public UpgradeChecker upgradeChecker;
    public Menu optionsMenu;
    public int meetingBadgeCount = 0;
    public boolean sessionFlag;
    /**
     * Receives every action added to the IntentFilter in onCreate; onResume re-points it at the
     * current activity.
     */
    private MainActivityReceiver mReceiver;
    /**
     * Set only after registerReceiver succeeds and cleared before unregistering, so onDestroy
     * unregisters at most once and never unregisters a receiver that was not registered.
     */
    private boolean receiverRegistered = false;
    public ImageView menuIcon;
    public TextView notificationBadge;
    public boolean isCompactMode = false;
    /**
     * Computed from two fixed strings; with the strings shown it is true, which selects
     * R.layout.activity_main_new and every isNewLayout branch below.
     */
    public boolean isNewLayout = "omnichat".contains("omnichat");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.wtf(tag, "MainActivity onCreate");

        // Runs on every creation, before the login check, so a stale token is gone whether or not
        // a login is found.
        PrefsUtil.putString(this, "KEY_LAST_TOKEN_V2", null); // Clear last saved token in preferences

        // Pushy.listen is started only when the application instance has push enabled; otherwise
        // this activity does nothing for that service.
        if (MyApplication.getInstance().pushyEnabled) {
            Pushy.listen(this);
        }

        if (mReceiver == null) {
            mReceiver = new MainActivityReceiver(this);
        }

        // Most actions here are app-private strings, and the broadcasts sent later in this class
        // (research_action_show_found_new_tip, research_switch_tab) are in this list, so mReceiver
        // gets them too.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_exit");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_REFRESH_NOTIFIY");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_CALLBACK");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_REFRESH_FRIEND");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_LOGIN_OUT");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.sns.notify.ACTION_VIP_STATE");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.cancel.complete.userinfo");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.show.toast");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.register.request");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_hide_found_new_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_show_contact_new_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_hide_contact_new_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_LOGIN_CANCEL");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_BACK_FROM_MEETING");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_BADGE_COUNT");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.join_room_kicked_action");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.action_capture_qr_code");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_RECONNECT_XMPP");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_COVER");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_switch_tab");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_REFRESH_LOGIN_DETAIL");

        // From Android 13 the flag-taking overload is used with RECEIVER_NOT_EXPORTED, so other
        // apps cannot deliver these actions; newer platforms require an export flag for receivers
        // registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
        receiverRegistered = true;

        // Initialize components
        mIntentHandler = new MainScreenHelper(this);

        // Accounts with a low uid have to log in again
        boolean isNewLoginRequired = "omnichat".contains("emchat");
        // The dialog appears only when the flag is set and the stored login has a non-empty uid
        // that parses as a decimal integer below 1700. Confirming it clears the app badge and logs
        // out.
        if (isNewLoginRequired && mIntentHandler != null && mIntentHandler.currentLogin != null && !TextUtils.isEmpty(mIntentHandler.currentLogin.uid)
                && Integer.parseInt(mIntentHandler.currentLogin.uid) < 1700) {
            DialogUtils.showMessageDialog(activityContext, R.string.login_required_msg, R.string.confirm, new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog dialog, DialogAction which) {
                    AppUtils.setBadgeCount(MainActivity.this, 0);
                    LogoutUtil.logout(activityContext);
                }
            });
        }

        mCoverSwitcher = new NavigationDrawerHelper(this);
        mSearchController = new SearchBarHelper(this);
        mTabController = new TabController(this);
        upgradeChecker = new UpgradeChecker(this);
        mTtsHelper = new TextToSpeechHelper(this);

        menuIcon = (ImageView) findViewById(R.id.menu);
        notificationBadge = (TextView) findViewById(R.id.total_notification_badge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        // Setup UI components
        NavigationDrawerHelper coverSwitcher = mCoverSwitcher;
        // Drawer setup runs only for the old layout. The switcher gets this activity as its view
        // factory, which makes makeView supply its children, plus fade animations. Its handler is
        // bound to the main looper, and onPause later uses that handler to remove the background
        // updater.
        if (!coverSwitcher.activity.isNewLayout) {
            coverSwitcher.loadFeatureFlags();
            coverSwitcher.bindHeader();
            if (!coverSwitcher.activity.isNewLayout) {
                coverSwitcher.backgroundSwitcher.setFactory(coverSwitcher.activity);
                coverSwitcher.backgroundSwitcher.setInAnimation(AnimationUtils.loadAnimation(coverSwitcher.activity, R.anim.user_cover_fade_in));
                coverSwitcher.backgroundSwitcher.setOutAnimation(AnimationUtils.loadAnimation(coverSwitcher.activity, R.anim.user_cover_fade_out));
                coverSwitcher.handler = new Handler(coverSwitcher.activity.getMainLooper());
            }
            coverSwitcher.setupDrawer();
        }
        mTabController.setupTabViews();
        mSearchController.initSearch();

        // Under the new layout the top-left icon becomes a new-chat button and the combined badge
        // is hidden. The click listener below branches on the same flag: it opens
        // ChooseUserNewActivity, or opens the drawer in the old layout.
        if (isNewLayout) {
            menuIcon.setImageResource(R.drawable.ic_chat_create_new);
            notificationBadge.setVisibility(View.GONE);
        }
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (isNewLayout) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ChooseUserNewActivity.class);
                    startActivity(intent);
                } else {
                    if (mCoverSwitcher.drawer != null) {
                        mCoverSwitcher.drawer.openDrawer();
                    }
                }
            }
        });
        // With no stored login, LoginActivity is launched with request code 2312 and this activity
        // finishes at once. loginAvailable then stays false, so the early return below skips every
        // later step. The case for 2312 in onActivityResult repeats the logged-in setup from the
        // else branch.
        boolean loginAvailable;
        if (mCoverSwitcher.login == null) {
            Intent intent = new Intent(activityContext, LoginActivity.class);
            MainActivity.this.overridePendingTransition(0, 0);
            startActivityForResult(intent, 2312);
            MainActivity.this.finish();
            loginAvailable = false;
        } else {
            // Initialize QB session
            mIntentHandler.startQbSession();

            // Select tab and setup chat
            mIntentHandler.selectHomeTab();

            // Sent to the app's own receiver, whose filter includes this action; the found_type
            // extra is fixed at 4 here and in both onActivityResult branches that resend it.
            Intent foundTipIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
            foundTipIntent.putExtra("found_type", 4);
            activityContext.sendBroadcast(foundTipIntent);

            // The argument is 2 under the new layout and 1 otherwise; onActivityResult makes the
            // same choice after login and after request 6542.
            mTabController.updateBadges(isNewLayout ? 2 : 1);
            // Update notification badge
            EventBusUtils.postEvent(new UpdateBadgeCountEvent(1, true));

            // Request permissions
            mIntentHandler.requestStoragePermission();

            // Initialize push notification service
            MyApplication.getInstance().initPushService();

            loginAvailable = true;
        }

        // Everything after this point assumes a logged-in user.
        if (!loginAvailable) return;

        // Handle language change
        Bundle extras = getIntent().getExtras();
        // A CHANGED_LANGUAGE extra on the launching intent sends the user on to SettingActivity
        // with request code 6544. The 6544 case in onActivityResult then reloads the login and
        // refreshes the header and settings page.
        if (extras != null && extras.getBoolean("CHANGED_LANGUAGE", false)) {
            Intent settingIntent = new Intent(activityContext, SettingActivity.class);
            settingIntent.putExtra("CHANGED_LANGUAGE", true);
            settingIntent.putExtra("login", mIntentHandler.currentLogin);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            MainActivity.this.overridePendingTransition(0, 0);
            startActivityForResult(settingIntent, 6544);
        }

        // Fetch announcements
        fetchAnnouncements();

        // Check if we need to show overlay permission dialog
        if (mIntentHandler.currentLogin != null && !OverlayPermissionUtil.hasOverlayPermission(this) && !PrefsUtil.getBoolean(this, "KEY_IS_OVERLAY_PERMISSION_ENABLE")) {
            // This condition insures that we show the overlay permission dialog only once
            PrefsUtil.putBoolean(this, "KEY_IS_OVERLAY_PERMISSION_ENABLE", true);

            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.overlay_permission_title))
                        .setMessage(getString(R.string.overlay_permission_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                OverlayPermissionUtil.requestOverlayPermission(MainActivity.this, 1001);
                            }
                        })
                        .show();
            }
        }

        // Refresh current login info
        mIntentHandler.currentLogin = UserApi.loadLogin(this);

        // Check for app updates
        if (mIntentHandler.currentLogin != null && !TextUtils.isEmpty(mIntentHandler.currentLogin.uid)) {
            // The update check runs only when the reloaded login has a uid.
            mIntentHandler.mainActivity.upgradeChecker.checkUpdate();
        }

        // The uid is taken from the drawer helper's login, not the reloaded one, and is skipped
        // when that login or its uid is empty.
        if (mCoverSwitcher.login != null && !TextUtils.isEmpty(mCoverSwitcher.login.uid)) {
            UserApi.setUid(mCoverSwitcher.login.uid);
        }

        // Called for both layouts, unlike the call inside the old-layout block above.
        mCoverSwitcher.setupDrawer();

        // Back up chat messages
        if (getResources().getBoolean(R.bool.is_backup_enable) && mIntentHandler.mainActivity != null) {
            // The backup runs only when the resource flag allows it; the callback ignores the
            // success value, so backup failures have no effect on this screen.
            BackUpManager.startBackUp(mIntentHandler.mainActivity, new ServiceCallback() {
                @Override
                public void callback(boolean success) {

                }
            });
        }

        // To check if registered user is eligible to participate in the survey, and ask participation
        if (mIntentHandler.currentLogin != null && !TextUtils.isEmpty(mIntentHandler.currentLogin.uid)) {
            // NumberUtils.toLong returns 0 for a null or non-numeric createtime, so a bad value
            // reaches isSurveyDue as 0 rather than throwing.
            if (SurveyHelper.isSurveyDue(mIntentHandler.mainActivity, mIntentHandler.currentLogin.nickname, NumberUtils.toLong(mIntentHandler.currentLogin.createtime), SurveyHelper.CURRENT_SURVEY)) {
                String nickname = mIntentHandler.currentLogin.nickname;
                String surveyHash;
                // Both operands are fixed strings; with those shown, the else branch picks the
                // hash by language code. For example "ms" gives the Ms hash, "zh" the Zh hash, and
                // any other code such as "fr" the En hash.
                if ("international".equals("china")) {        // CHINA VERSION
                    surveyHash = SurveyHelper.CURRENT_SURVEY.getZhHash();
                }
                else {                                                      // OTHER VERSIONS
                    if (LanguageData.getLanguageCode(mIntentHandler.mainActivity).equals("ms")) surveyHash = SurveyHelper.CURRENT_SURVEY.getMsHash();
                    else if (LanguageData.getLanguageCode(mIntentHandler.mainActivity).equals("zh")) surveyHash = SurveyHelper.CURRENT_SURVEY.getZhHash();
                    else surveyHash = SurveyHelper.CURRENT_SURVEY.getEnHash();
                }

                // Open dialog
                if (mIntentHandler.mainActivity != null && !mIntentHandler.mainActivity.isFinishing()) {
                    // The dialog is not cancelable, so one of three buttons must be chosen. Yes
                    // starts the survey and No marks it done. Later does nothing, which leaves the
                    // survey due for a later check. The dialog is stored on mIntentHandler so
                    // onPause can dismiss it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mIntentHandler.mainActivity);
                    builder.setMessage(mIntentHandler.mainActivity.getString(
                            R.string.survey_dialog_text, nickname))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mIntentHandler.startSurvey(surveyHash);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SurveyHelper.markSurveyDone(mIntentHandler.mainActivity, mIntentHandler.currentLogin.nickname, SurveyHelper.CURRENT_SURVEY);
                                }
                            })
                            .setNeutralButton(R.string.survey_do_later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setCancelable(false);

                    mIntentHandler.alertDialog = builder.create();
                    mIntentHandler.alertDialog.show();
                }
            }
        }

        // Runs the official-account sync only when the resource flag enables that feature.
        if (getResources().getBoolean(R.bool.is_official_account_enable)) {
            new OfficialAccountSync(this).refresh();
        }

        // Manufacturer auto-run settings
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 there is no battery-optimization exemption, so the code instead
            // looks for a device maker's own auto-start settings screen. The check is skipped once
            // the preference is true. Any exception in this block is swallowed, so an unexpected
            // device simply gets no prompt.
            try {
                boolean isUpdateAutoRun = PrefsUtil.getBoolean(this, "KEY_IS_UPDATE_AUTO_RUN");
                if (!isUpdateAutoRun) {
                    ComponentName componentName = null;
                    // Build.BRAND is lowercased before matching, so the case labels must be
                    // lowercase; an unmatched brand leaves componentName null and no dialog is
                    // shown.
                    String manufacturer = Build.BRAND.toLowerCase();
                    switch (manufacturer) {
                        case "asus":
                            componentName = new ComponentName("com.asus.mobilemanager",
                                    "com.asus.mobilemanager.entry.FunctionActivity");
                            break;
                        case "huawei":
                            componentName = new ComponentName("com.huawei.systemmanager",
                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                            break;
                        case "xiaomi":
                            componentName = new ComponentName("com.miui.securitycenter",
                                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
                            break;
                        case "oppo":
                            componentName = new ComponentName("com.coloros.oppoguardelf",
                                    "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                            break;
                        case "vivo":
                            componentName = new ComponentName("com.iqoo.secure",
                                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                            break;
                        case "meizu":
                            componentName = new ComponentName("com.meizu.safe",
                                    "com.meizu.safe.permission.SmartBGActivity");
                            break;
                        case "360":
                            componentName = new ComponentName("com.yulong.android.coolsafe",
                                    "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                            break;
                        case "oneplus":
                            componentName = new ComponentName("com.oneplus.security",
                                    "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                            break;
                        case "samsung":
                            componentName = new ComponentName("com.samsung.android.sm",
                                    "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                            break;
                        default:
                            break;
                    }

                    if (componentName != null) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // For the first brand in the switch, a data URI pointing at its auto-start
                        // entry is set alongside the component.
                        if (Build.BRAND.toLowerCase().equals("asus")) {
                            Uri uri = Uri.parse("mobilemanager://function/entry/AutoStart");
                            intent.setData(uri);
                        }
                        intent.setComponent(componentName);
                        // queryIntentActivities with MATCH_DEFAULT_ONLY confirms the named
                        // component exists on this device before the user is offered it; an empty
                        // list means the activity is absent, and nothing is shown.
                        List<ResolveInfo> info = com.thefinestartist.Base.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info.size() != 0) {
                            DialogUtils.showTextDialogNotCancelable(this, getString(R.string.dialog_notification_service_title),
                                    getString(R.string.dialog_notification_service_message, getString(R.string.app_name)),
                                    getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            startActivity(intent);
                                        }
                                    }, null);
                        }
                    }
                }
            } catch (Exception e) { }
        } else if (!((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
            // Ask to leave battery optimization
            String title = getString(R.string.dialog_notification_service_title);
            String message = getString(R.string.dialog_notification_service_message, getString(R.string.app_name));
            String positiveText = getString(R.string.ok);
            MaterialDialog.SingleButtonCallback onPositive = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The direct request screen for this package is tried first. If nothing
                    // resolves it, the data is cleared and the general optimization list is tried.
                    // If neither resolves, the click does nothing.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);
                    else {
                        intent.setData(null);
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        if (intent.resolveActivity(getPackageManager()) != null)
                            startActivity(intent);
                    }
                }
            };
            // The dialog is skipped while finishing, and failures in building or showing it are
            // caught so onCreate continues to the resend step.
            try {
                if (!isFinishing()) {
                    new MaterialDialog.Builder(this).title(title).content(message).positiveText(positiveText).onPositive(onPositive).cancelable(false).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // Refresh message resend
        MessageResender.resendFailedMessages(this);
    }

    // -------------------- Layout/Menu/Lifecycle --------------------
    @Override
    public final int getLayoutResId() {
        // Read by the base class to pick the content view; with isNewLayout true this is
        // activity_main_new, whose ids the findViewById calls in onCreate expect.
        return isNewLayout ? R.layout.activity_main_new : R.layout.activity_main;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    /**
     * menu.clear() before inflating keeps items from doubling when the menu is rebuilt. Visibility
     * depends on the current page under the new layout. For example, on page 1 only the add item
     * shows, and on page 0 only search and scan show. With a null mTabController or the old
     * layout, add stays hidden and the other two keep their inflated visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.menu_add).setVisible(false);
        if (mTabController != null && isNewLayout) {
            Drawable searchIcon = new IconDrawable(this, MaterialCommunityIcons.mdi_magnify)
                    .colorRes(android.R.color.white)
                    .actionBarSize();
            menu.findItem(R.id.menu_search).setIcon(searchIcon);

            Drawable scanIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu_scan);
            menu.findItem(R.id.menu_scan).setIcon(scanIcon);
            Drawable addIcon = new IconDrawable(this, MaterialCommunityIcons.mdi_account_plus)
                    .colorRes(android.R.color.white)
                    .actionBarSize();
            menu.findItem(R.id.menu_add).setIcon(addIcon);
            menu.findItem(R.id.menu_add).setVisible(mTabController.currentPage == 1);
            menu.findItem(R.id.menu_search).setVisible(mTabController.currentPage == 0);
            menu.findItem(R.id.menu_scan).setVisible(mTabController.currentPage == 0);
        } else {
            Drawable searchIcon = new IconDrawable(this, MaterialCommunityIcons.mdi_magnify)
                    .colorRes(android.R.color.white)
                    .actionBarSize();
            menu.findItem(R.id.menu_search).setIcon(searchIcon);

            Drawable scanIcon = ContextCompat.getDrawable(this, R.drawable.ic_menu_scan);
            menu.findItem(R.id.menu_scan).setIcon(scanIcon);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event; unknown ids go to the base class.
        int n = item.getItemId();
        if (n == R.id.menu_search) {
            mSearchController.openSearch(activityContext);
            return true;
        } else if (n == R.id.menu_scan) {
            // Scanning is gated on camera permission; the scan itself is started from the helper's
            // callback.
            PermissionUtils.requestCameraPermission(activityContext, mIntentHandler.scanPermissionCallback);
            return true;
        } else if (n == R.id.menu_add) {
            Intent intent = new Intent();
            intent.setClass(this, AddFriendActivity.class);
            // An empty searchContent extra opens AddFriendActivity with no prefilled query.
            intent.putExtra("searchContent", "");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // -------------------- Cover/UI Helpers --------------------
    @Override
    public View makeView() {
        // ViewSwitcher calls its factory once for each of its two children, so each call must
        // return a new ImageView. The view fills its parent and crops the default header
        // background.
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.drawer_header_bg);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }


    //-----------------------------------------Inherited Methods------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // Each helper is either created or re-pointed at this instance, so none keeps driving a
        // stale activity after recreation or a return to the screen.
        if (mIntentHandler == null) {
            mIntentHandler = new MainScreenHelper(this);
        } else {
            mIntentHandler.mainActivity = this;
            mIntentHandler.currentLogin = UserApi.loadLogin(this);
        }

        if (mCoverSwitcher == null) {
            mCoverSwitcher = new NavigationDrawerHelper(this);
        } else {
            mCoverSwitcher.activity = this;
            // The drawer's login is refreshed from the reloaded one before loadFeatureFlags, so
            // flags are evaluated for the current user.
            mCoverSwitcher.login = mIntentHandler.currentLogin;
            mCoverSwitcher.loadFeatureFlags();
        }

        if (mSearchController == null) {
            mSearchController = new SearchBarHelper(this);
        } else {
            mSearchController.activity = this;
        }

        if (mTabController == null) {
            mTabController = new TabController(this);
        } else {
            ChatRoomListFragment.class.getSimpleName();
            mTabController.activity = this;

            if (mTabController.pagerAdapter != null) {
                // getItem's return value is discarded; any effect of this loop comes from getItem
                // itself for each index from 0 to getCount() - 1.
                mTabController.pagerAdapter.activity = this;
                // Visit every page of the adapter
                for (int i = 0; i < mTabController.pagerAdapter.getCount(); i++) {
                    mTabController.pagerAdapter.getItem(i);
                }
            }
        }

        if (upgradeChecker == null) {
            upgradeChecker = new UpgradeChecker(this);
        } else {
            upgradeChecker.activity = this;
        }

        if (mReceiver == null) {
            mReceiver = new MainActivityReceiver(this);
        } else {
            mReceiver.activity = this;
        }

        if (mTtsHelper == null) {
            mTtsHelper = new TextToSpeechHelper(this);
        } else {
            mTtsHelper.context = this;

            // The helper is passed as the TextToSpeech init listener, so it is notified when the
            // new engine is ready.
            if (mTtsHelper.tts == null) {
                mTtsHelper.tts = new TextToSpeech(mTtsHelper.context, mTtsHelper);
            }
        }

        mIntentHandler.currentLogin = UserApi.loadLogin(this);

        // The drawer login is replaced and the uid pushed only if the drawer already held a login
        // with a uid. If it held none, it stays null here even when currentLogin is now set.
        if (mIntentHandler.currentLogin != null && mCoverSwitcher.login != null && !TextUtils.isEmpty(mCoverSwitcher.login.uid)) {
            mCoverSwitcher.login = mIntentHandler.currentLogin;
            UserApi.setUid(mCoverSwitcher.login.uid);
        }

        // Handle intent data if present
        mIntentHandler.handleIntent();

        // Schedule connection check
        mIntentHandler.scheduleConnectionCheck();

        // Show update dialog if available
        upgradeChecker.showUpdateDialog(mIntentHandler.currentLogin);

        // Runs after all intent handling and dialogs, as the final step of each resume.
        LocaleUtils.applyLocale(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Close the drawer on pause
        if (mCoverSwitcher.drawer != null && mCoverSwitcher.drawer.getDrawerLayout() != null) {
            // 3 is the value of Gravity.LEFT, so this closes a left-side drawer before the
            // activity leaves the foreground.
            mCoverSwitcher.drawer.getDrawerLayout().closeDrawer(3);
        }
        // Removing the background updater stops queued cover changes from running while the screen
        // is paused.
        if (mCoverSwitcher.handler != null && mCoverSwitcher.backgroundUpdater != null) {
            mCoverSwitcher.handler.removeCallbacks(mCoverSwitcher.backgroundUpdater);
        }

        // Dismissing a showing dialog here keeps it from outliving the window; the survey dialog
        // from onCreate is stored in this field.
        if (mIntentHandler.alertDialog != null && mIntentHandler.alertDialog.isShowing() && !mIntentHandler.mainActivity.isFinishing()) {
            mIntentHandler.alertDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // Back is handled in order: close the old-layout drawer, then close an open search bar,
        // then move toward the first tab, and only then send the task to the background.
        if (!mCoverSwitcher.activity.isNewLayout && mCoverSwitcher.drawer.isDrawerOpen()) {
            mCoverSwitcher.drawer.closeDrawer();
            return;
        }
        MainActivity activity = mIntentHandler.mainActivity;
        if (activity.mSearchController.toolbar != null && activity.mSearchController.toolbar.getVisibility() == View.VISIBLE) {
            activity.mSearchController.closeSearch(activity);
            // Clearing the text after closing means the next search starts empty.
            if (activity.mSearchController.searchText != null) {
                activity.mSearchController.searchText.setText(null);
            }
        } else {
            // Only the old layout's page 1 has special handling. The social fragment's keyboard is
            // hidden, and an expanded sliding panel is collapsed rather than leaving the tab.
            // Exceptions from the cast or from null views are caught, so Back then does nothing.
            if (!activity.isNewLayout && activity.mTabController.currentPage == 1) {
                try {
                    SocialFragment social = (SocialFragment) activity.mTabController.pagerAdapter.socialFragment;
                    KeyboardUtils.hideKeyboard(social);
                    if (social.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        if (social.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            social.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        } else {
                            social.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    } else if (social.getActivity() instanceof MainActivity) {
                        if (((MainActivity) social.getActivity()).mTabController.viewPager.getCurrentItem() != 0) {
                            ((MainActivity) social.getActivity()).mTabController.viewPager.setCurrentItem(0);
                        } else {
                            // moveTaskToBack(true) keeps this activity alive instead of finishing
                            // it, so returning to the app does not repeat onCreate's startup
                            // prompts.
                            social.getActivity().moveTaskToBack(true);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } else {
                // Any page other than 0 goes back to page 0 first; for example, Back on page 2
                // shows page 0, and a second Back then backgrounds the task.
                if (activity.mTabController.viewPager.getCurrentItem() != 0) {
                    activity.mTabController.viewPager.setCurrentItem(0);
                } else {
                    activity.moveTaskToBack(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before unregistering, so a second call skips the unregister.
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(mReceiver);
        }

        if (mTtsHelper != null) {
            // stop() ends current speech and shutdown() releases the engine; both run before
            // super.onDestroy.
            if (mTtsHelper.tts != null) {
                mTtsHelper.tts.stop();
                mTtsHelper.tts.shutdown();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        new StringBuilder("onActivityResult requestCode = ").append(requestCode)
                .append(" , resultCode = ").append(resultCode);

        // Each case reacts to a request code used when starting another activity. Every path
        // except result 702 for 2312 falls through to super.onActivityResult after the switch.
        switch (requestCode) {
            case 6541:
                if (resultCode == RESULT_OK) {
                    // On success the update check is run again.
                    upgradeChecker.checkUpdate();
                }
                break;
            case 1311:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The respondent JSON is only parsed, and a parse error is printed without
                        // blocking the steps below. Any OK result therefore marks the survey done,
                        // clears its reminder and thanks the user.
                        String respondent = data.getStringExtra("smRespondent");
                        new JSONObject(respondent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SurveyHelper.markSurveyDone(mIntentHandler.mainActivity, mIntentHandler.currentLogin.nickname, SurveyHelper.CURRENT_SURVEY);
                    SurveyHelper.clearReminder(mIntentHandler.mainActivity);
                    DialogUtils.showMessage(mIntentHandler.mainActivity, R.string.survey_thank_you);
                } else {
                    try {
                        // A null data intent or a missing error extra throws inside the try and is
                        // caught. Only error code 7 marks the survey done; any other code leaves
                        // it due.
                        com.surveymonkey.surveymonkeyandroidsdk.utils.SMError surveyError = (com.surveymonkey.surveymonkeyandroidsdk.utils.SMError) data.getSerializableExtra("smError");
                        if (surveyError.getErrorCode() == 7) {
                            SurveyHelper.markSurveyDone(mIntentHandler.mainActivity, mIntentHandler.currentLogin.nickname, SurveyHelper.CURRENT_SURVEY);
                            SurveyHelper.clearReminder(mIntentHandler.mainActivity);
                        }
                        new StringBuilder("Error occurred for survey: ").append(surveyError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2312:
                // Result 702 from the login flow finishes this activity and returns before
                // super.onActivityResult runs.
                if (resultCode == 702) {
                    finish();
                    return;
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        // The backup-restore offer is posted to the main looper 2000 ms later, so
                        // it appears after the setup below has run.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIntentHandler.offerBackupRestore();
                            }
                        }, 2000L);

                        mIntentHandler.startQbSession();

                        mCoverSwitcher.setupDrawer();
                        // The adapter is set again and the tab layout re-linked before
                        // setupTabViews, so the tab views are built for the now logged-in user.
                        mTabController.viewPager.setAdapter(mTabController.pagerAdapter);
                        mTabController.tabLayout.setupWithViewPager(mTabController.viewPager);
                        mTabController.setupTabViews();

                        // Sent to this activity's own receiver, which registered this action in
                        // onCreate; selectHomeTab runs right after the broadcast is sent.
                        sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_switch_tab"));
                        mIntentHandler.selectHomeTab();

                        Intent foundTipIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
                        foundTipIntent.putExtra("found_type", 4);
                        sendBroadcast(foundTipIntent);

                        mTabController.updateBadges(isNewLayout ? 2 : 1);
                        // Update notification badge
                        EventBusUtils.postEvent(new UpdateBadgeCountEvent(1, true));

                        mIntentHandler.requestStoragePermission();

                        MyApplication.getInstance().initPushService();
                    }
                }
                break;
            case 1301:
                if (resultCode == Activity.RESULT_OK) {
                    mIntentHandler.handleQrScanResult(data);
                }
                break;
            case 6542:
                // Only result code 6543 triggers the refresh. Both the drawer and the intent
                // helper reload the stored login before the header, drawer and tabs are rebuilt,
                // so every view shows the new account.
                if (resultCode == 6543) {
                    mIntentHandler.startQbSession();

                    mIntentHandler.mainActivity.mCoverSwitcher.login = UserApi.loadLogin(mIntentHandler.mainActivity);
                    mIntentHandler.mainActivity.mIntentHandler.currentLogin = UserApi.loadLogin(mIntentHandler.mainActivity);
                    mIntentHandler.mainActivity.mCoverSwitcher.bindHeader();
                    mIntentHandler.mainActivity.mCoverSwitcher.setupDrawer();
                    mIntentHandler.mainActivity.mTabController.viewPager.setAdapter(mIntentHandler.mainActivity.mTabController.pagerAdapter);
                    mIntentHandler.mainActivity.mTabController.tabLayout.setupWithViewPager(mIntentHandler.mainActivity.mTabController.viewPager);
                    mIntentHandler.mainActivity.mTabController.setupTabViews();
                    mIntentHandler.selectHomeTab();

                    Intent foundTipIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
                    foundTipIntent.putExtra("found_type", 4);
                    mIntentHandler.mainActivity.sendBroadcast(foundTipIntent);

                    mIntentHandler.mainActivity.mTabController.updateBadges(!mIntentHandler.mainActivity.isNewLayout ? 1 : 2);
                    // Update notification badge
                    EventBusUtils.postEvent(new UpdateBadgeCountEvent(1, true));

                    // fetchAnnouncements reads the drawer login reloaded just above, so its null
                    // check sees the new account.
                    mIntentHandler.mainActivity.fetchAnnouncements();
                }
                break;
            case 6544:
                if (resultCode == Activity.RESULT_OK) {
                    // Three separate loads of the stored login feed the drawer, the intent helper
                    // and the settings fragment.
                    mCoverSwitcher.login = UserApi.loadLogin(activityContext);
                    mIntentHandler.currentLogin = UserApi.loadLogin(activityContext);
                    mCoverSwitcher.bindHeader();
                    ChatRoomListFragment.clearUnreadCount();
                    final SettingFragment settingFragment = mTabController.pagerAdapter.meFragment;
                    final Login login = UserApi.loadLogin(activityContext);
                    // The fragment refresh is queued on the UI thread of the activity the fragment
                    // holds.
                    settingFragment.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingFragment.refreshSettings(login);
                        }
                    });
                    // This action is not in the IntentFilter registered in onCreate, so mReceiver
                    // does not receive it.
                    sendBroadcast(new Intent("research_refresh_action"));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A null intent is ignored and the current one is kept.
        if (intent == null) {
            return;
        }

        // setIntent makes later getIntent() calls return this intent rather than the one that
        // first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Called by the event bus when the language changes. The app restarts through SplashActivity
     * with CHANGED_LANGUAGE set. Transitions are disabled on both sides of finish() so the restart
     * does not animate.
     */
    @Subscribe
    public void onEvent(ChangeLanguageEvent event) {

        Intent intent = new Intent(activityContext, SplashActivity.class);
        intent.putExtra("CHANGED_LANGUAGE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        MainActivity.this.overridePendingTransition(0, 0);
        MainActivity.this.finish();
        MainActivity.this.overridePendingTransition(0, 0);
        startActivity(intent);

    }

    /**
     * Nothing is sent without a login on the drawer helper. All four callbacks are empty, so the
     * daily-login post's outcome, success or failure, has no effect here.
     */
    private void fetchAnnouncements() {
        if (mCoverSwitcher.login == null) return;
        AnnouncementApi.postDailyLogin(this, new LoadCallback() {
            @Override
            public final void onFailure(int statusCode, String message) {

            }

            @Override
            public final void onSuccess(String response) {

            }

            @Override
            public final void onException(String message, Exception ex, int errorCode) {

            }

            @Override
            public final void onMessage(String message) {

            }
        });
    }

    /**
     * Shown only when the helper's redirectToDashboard returns true; otherwise the method returns
     * without building the dialog.
     */
    public final void showTermsDialog() {
        if (!mIntentHandler.redirectToDashboard()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_omnipoint_tnc, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box_tnc);
        TextView textView = (TextView) view.findViewById(R.id.text_view_tnc);
        // Tapping the terms text logs an analytics event and opens the full terms screen without
        // closing the dialog.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context context = activityContext;
                AnalyticsUtils.logCustomEvent(getString(R.string.event_category_others),
                        getString(R.string.view_TnC));
                Intent intent = new Intent(MainActivity.this, OmniPointTermsAndConditionsActivity.class);
                startActivity(intent);
            }
        });

        if (!isFinishing()) {
            // The positive button gets a null listener here and is rewired in the show listener,
            // because AlertDialog.getButton returns a button only once the dialog is shown. The
            // replacement listener does not dismiss the dialog on its own, so the dialog stays
            // open until the box is checked.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.dialog_omnipoint_tnc)
                    .setView(view)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface dialogInterface) {
                    Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (!checkBox.isChecked()) {
                                showToast(getString(R.string.toast_omnipoint_agree_terms_n_condition));
                                return;
                            }
                            // Acceptance is recorded by storing the current uid under the terms
                            // key, then the dialog closes and the dashboard opens.
                            PrefsUtil.putString(MainActivity.this, PrefKeys.KEY_OMNIPOINT_TNC, mIntentHandler.currentLogin.uid);
                            dialog.dismiss();

                            Intent intent = new Intent(activityContext, DashboardActivity.class);
                            startActivity(intent);

                        }
                    });
                }
            });

            dialog.show();
        }
    }

    /**
     * Acts only while page 1 is current: true hides the floating button, false shows it. status is
     * unboxed, so it must not be null when that page is current.
     */
    public final void toggleTab(Boolean status) {
        if (mTabController != null && mTabController.currentPage == 1) {
            if (status) {
                mTabController.setFabVisible(false);
            } else {
                mTabController.setFabVisible(true);
            }
        }
    }

    @Subscribe
    public void onEvent(UpdateTabCountEvent event) {
        // Both indexes 1 and 2 are refreshed, whatever the current layout.
        mTabController.updateBadges(1);
        mTabController.updateBadges(2);
    }

    @Subscribe
    public void onEvent(TextToSpeechEvent event) {
        // Null events, empty text and a missing helper are dropped without speaking.
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.getText())) {
            return;
        }

        if (mTtsHelper == null) {
            return;
        }

        String display = getString(R.string.texttospeech_merchant_receive_credit, event.getText());
        Log.wtf(tag, "display : " + display);

        // Speech is skipped while the engine is already speaking, so an event that arrives during
        // speech is dropped rather than queued. Pitch and rate 1.0 are the normal values.
        if (mTtsHelper.tts != null && !mTtsHelper.tts.isSpeaking()) {
            mTtsHelper.tts.setPitch(1.0F);
            mTtsHelper.tts.setSpeechRate(1.0F);
            // 0 is TextToSpeech.QUEUE_FLUSH, and the params argument is null.
            mTtsHelper.tts.speak(display, 0, null);
        }
    }

}
