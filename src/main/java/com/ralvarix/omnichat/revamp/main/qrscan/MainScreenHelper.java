/*
 * Keeps MainActivity's chat and XMPP services bound, refreshes the signed-in user's data, routes
 * notification intents and acts on scanned QR codes. scheduleConnectionCheck starts a Timer whose
 * ConnectionWatchdog runs every five seconds. Each tick binds a service whose field is null and
 * rebinds the XMPP service when its connection is missing or dropped; the two ServiceConnection
 * objects fill those fields, and unbindXmppService and unbindChatService clear them. currentLogin
 * is loaded from storage, replaced by refreshLogin and read by the QR handlers for ids and
 * merchant rights. handleQrScanResult decrypts a scan, checks its hash and dispatches on its type
 * to one handler per kind, falling back to opening the raw text as a web address.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.constants.PrefKeys;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.customutils.ChatRoomSerializer;
import com.ralvarix.omnichat.customutils.LogoutUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.UpdateBadgeCountEvent;
import com.ralvarix.omnichat.hardware.camera.CameraSupportChecker;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chat.helper.WallpaperController;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCredit;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditByCust;
import com.ralvarix.omnichat.revamp.loyaltyprogram.utils.LoyaltyQrUtils;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.profileInfo.activity.ProfileInfoActivity;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeScanActivity;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.revamp.webView.activity.WebViewActivity;
import com.ralvarix.omnichat.helper.UserDetailsHelper;
import com.ralvarix.omnichat.utils.ActivityTracker;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.xmpp.XMPPService;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainScreenHelper {

    /**
     * Tag used only by the redeem-URL log line in handleVoucherQr.
     */
    private static final String logTag = "c";
    public AlertDialog alertDialog;
    public MainActivity mainActivity;
    /**
     * Set by xmppConnection once the service binds and cleared by unbindXmppService; the watchdog
     * reads null as "bind XMPPService again".
     */
    public XMPPService xmppService = null;
    /**
     * Set by chatServiceConnection and cleared by unbindChatService; the watchdog starts and binds
     * MyService whenever this is null.
     */
    public MyService chatService = null;
    /**
     * Drives the watchdog every 5000 ms. scheduleConnectionCheck cancels the timer held here
     * before storing a new one, so repeated calls do not stack ticks.
     */
    public Timer refreshTimer;
    public Dialog restoreDialog;
    public String pendingRestoreId;
    /**
     * Used by startSurvey to open the survey screen.
     */
    SurveyMonkey surveyClient = new SurveyMonkey();
    /**
     * Cached login of the user: loaded by the constructor and by promptProfileIfIncomplete,
     * replaced by a successful refreshLogin. A null value or empty uid makes refreshLogin and
     * scheduleConnectionCheck return early, and makes handleUserQr stop after its own-profile
     * check.
     */
    public Login currentLogin;
    private ConnectionWatchdog connectionWatchdog;
    /**
     * Binds XMPPService for the watchdog; its callbacks keep xmppService and
     * mainActivity.sessionFlag in step with the bound service.
     */
    private ServiceConnection xmppConnection = new ServiceConnection() {

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing the field here means the next watchdog tick sees null and starts and binds
            // the service again.
            unbindXmppService();
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Only XMPPService's own LocalBinder that carries a service is used; any other binder,
            // or one whose getService() is null, falls through to the stop below.
            if (service != null && service instanceof XMPPService.LocalBinder) {
                XMPPService.LocalBinder binder = (XMPPService.LocalBinder) service;

                if (binder.getService() != null) {
                    xmppService = binder.getService();

                    // Works on the XMPPService singleton rather than the field: initialize() is
                    // tried first, connect() runs only when it returns false, and a second
                    // initialize() result becomes sessionFlag. The watchdog rebinds a connected
                    // service while sessionFlag is false, so this line decides whether that loop
                    // ends.
                    try {
                        if (!XMPPService.getInstance().initialize()) {
                            XMPPService.getInstance().connect();
                        }
                        mainActivity.sessionFlag = XMPPService.getInstance().initialize();
                    } catch (Exception e) {
                        // A failure here is printed and leaves xmppService set, so the watchdog
                        // goes on to its network checks on later ticks.
                        e.printStackTrace();
                    }
                    // Returning skips the stopService below, which is meant only for a binder
                    // without a service.
                    return;
                }
            }
            // the binder did not deliver a service: stop it
            if (mainActivity != null) {
                // xmppService is not assigned on this path, so a later tick that finds it null
                // starts and binds the service again.
                Intent serviceIntent = new Intent(mainActivity, XMPPService.class);
                mainActivity.stopService(serviceIntent);
            }
        }
    };

    private ServiceConnection chatServiceConnection = new ServiceConnection() {

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            unbindChatService();
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast straight to MyService.LocalBinder, the type the watchdog's
            // MyService intent binds to.
            chatService = ((MyService.LocalBinder) binder).getService();
        }
    };
    private CountDownTimer delayedShowTimer = new CountDownTimer(500, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public final void onFinish() {
            try {
                mainActivity.mTabController.selectTab(0);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Loads the stored login at once so currentLogin can be used before any network refresh.
     */
    public MainScreenHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.currentLogin = UserApi.loadLogin(mainActivity);
    }

    /**
     * Fetches the current user's details from the server for currentLogin.uid. On success it
     * stores the new login, updates the drawer and profile tab, and may force a logout; on any
     * failure it tells the profile tab through onLoginFailed. Nothing is requested without an
     * activity and a uid.
     */
    public final void refreshLogin() {
        if (mainActivity == null) {
            return;
        }

        if (currentLogin == null || TextUtils.isEmpty(currentLogin.uid)) {
            return;
        }

        UserApi.fetchUserDetail(
                mainActivity,
                currentLogin.uid,
                new LoadCallback() {

                    @Override
                    public void onSuccess(String result) {
                        // mainActivity is a public field, so each callback checks it again before
                        // use, since the reply can arrive after the field changed.
                        if (mainActivity == null) {
                            return;
                        }
                        // LoginResult parses the raw reply; a null mLogin is treated like a failed
                        // request and goes to the else branch.
                        LoginResult r = new LoginResult(result);
                        if (r.mLogin != null) {
                            //Save login
                            UserApi.saveLogin(mainActivity, r.mLogin);
                            currentLogin = r.mLogin;

                            //Update UI
                            if (mainActivity.mCoverSwitcher != null) {
                                mainActivity.mCoverSwitcher.login = currentLogin;
                                mainActivity.mCoverSwitcher.setupDrawer();
                            }
                            if (mainActivity.mTabController != null
                                    && mainActivity.mTabController.profileTab != null
                                    && mainActivity.mTabController.profileTab.loginListener != null) {
                                mainActivity.mTabController.profileTab.loginListener.onLoginUpdated(currentLogin);
                            }

                            // Only the exact status "inactive" triggers this. The dialog is posted
                            // to the main looper whatever thread the callback runs on, and its
                            // confirm button clears the app badge to 0 before logging out.
                            if (!TextUtils.isEmpty(r.mLogin.status) && r.mLogin.status.equals("inactive")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        DialogUtils.showMessageDialog(mainActivity, R.string.inactive_acc_msg, R.string.confirm, new MaterialDialog.SingleButtonCallback() {

                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                AppUtils.setBadgeCount(mainActivity, 0);
                                                LogoutUtil.logout(mainActivity);
                                            }
                                        });
                                    }
                                });
                            }
                            //success, refresh the payment assistant chat row from the fresh login
                            com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.storage.PaymentAssistantStorage.refreshPaymentSession(mainActivity, currentLogin, null);
                        } else {
                            //failed
                            if (mainActivity.mTabController != null
                                    && mainActivity.mTabController.profileTab != null
                                    && mainActivity.mTabController.profileTab.loginListener != null) {
                                mainActivity.mTabController.profileTab.loginListener.onLoginFailed();
                            }
                        }
                    }

                    // The three error callbacks behave the same: show the message as a toast and
                    // report onLoginFailed to the profile tab when it is listening.
                    @Override
                    public void onMessage(String message) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                        if (mainActivity.mTabController != null
                                && mainActivity.mTabController.profileTab != null
                                && mainActivity.mTabController.profileTab.loginListener != null) {
                            mainActivity.mTabController.profileTab.loginListener.onLoginFailed();
                        }
                    }

                    @Override
                    public void onException(String message, Exception reason, int statusCode) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                        if (mainActivity.mTabController != null
                                && mainActivity.mTabController.profileTab != null
                                && mainActivity.mTabController.profileTab.loginListener != null) {
                            mainActivity.mTabController.profileTab.loginListener.onLoginFailed();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(msg);
                        if (mainActivity.mTabController != null
                                && mainActivity.mTabController.profileTab != null
                                && mainActivity.mTabController.profileTab.loginListener != null) {
                            mainActivity.mTabController.profileTab.loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * Does nothing in compact mode. Order matters: promptProfileIfIncomplete reloads currentLogin
     * from storage first, so scheduleConnectionCheck sees the stored uid; the LOGIN_QB_USER event
     * is then posted on the EventBus.
     */
    public final void startQbSession() {
        if (mainActivity.isCompactMode) {
            return;
        }
        // Reloading here also refreshes currentLogin for scheduleConnectionCheck on the next line.
        promptProfileIfIncomplete();
        scheduleConnectionCheck();

        MessageForServiceEvent login = new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER);
        EventBus.getDefault().post(login);
    }

    /**
     * Opens ProfileInfoActivity only for a stored login with a uid and an empty nickname. For
     * example uid "42" with nickname "" opens the page, while nickname "Ann" or an empty uid
     * returns. The result comes back to MainActivity under request code 6542.
     */
    private void promptProfileIfIncomplete() {
        currentLogin = UserApi.loadLogin(mainActivity);
        //If not completed - prompt Profile Info page
        if (currentLogin == null || TextUtils.isEmpty(currentLogin.uid)
                || !TextUtils.isEmpty(currentLogin.nickname)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mainActivity, ProfileInfoActivity.class);
        intent.putExtra("login", currentLogin);
        mainActivity.startActivityForResult(intent, 6542);
    }

    ///// CONNECTION WATCHDOG
    public final void scheduleConnectionCheck() {
        if (mainActivity.isCompactMode) {
            return;
        }
        unbindXmppService();
        unbindChatService();

        if (currentLogin == null || TextUtils.isEmpty(currentLogin.uid)) {
            return;
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        connectionWatchdog = new ConnectionWatchdog();
        // The first tick runs at once (delay 0) on the Timer's own thread, then every 5000 ms at
        // fixed rate until the timer is cancelled.
        refreshTimer = new Timer("starting");
        refreshTimer.scheduleAtFixedRate(connectionWatchdog, 0, 5000);
    }

    /**
     * Runs off the main thread on the Timer thread. Each tick first makes sure the chat service is
     * bound, then checks the XMPP service and its connection.
     */
    final class ConnectionWatchdog extends TimerTask {

        @Override
        public void run() {
            // ActivityTracker must report a started or a resumed activity; while it reports
            // neither, ticks do nothing, so services are not rebound in that state.
            if (!ActivityTracker.instance.hasStartedActivity() && !ActivityTracker.instance.hasResumedActivity()) {
                return;
            }

            if (mainActivity.isCompactMode) {
                return;
            }

            try {
                // startService before bindService keeps MyService running as a started service
                // even after this helper unbinds it.
                if (chatService == null) {
                    Intent intentChatService = new Intent(mainActivity, MyService.class);
                    mainActivity.startService(intentChatService);
                    mainActivity.bindService(intentChatService, chatServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception ex) {
                // fillInStackTrace only records the trace and prints nothing. The handler drops
                // the binding and retries the start and bind once; an exception from that retry
                // leaves run().
                ex.fillInStackTrace();
                unbindChatService();
                if (chatService == null) {
                    Intent intentChatService = new Intent(mainActivity, MyService.class);
                    mainActivity.startService(intentChatService);
                    mainActivity.bindService(intentChatService, chatServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }

            try {
                // A null field leads to a bind. A bound service is checked only when the network
                // is up, from mildest to strongest step: no singleton leads to initialize; no
                // connection object leads to "xsreauth" plus initialize; a dropped connection or a
                // connected one without sessionFlag leads to a full unbind and rebind.
                if (xmppService == null) {
                    Intent intentChatService = new Intent(mainActivity, XMPPService.class);
                    mainActivity.startService(intentChatService);
                    mainActivity.bindService(intentChatService, xmppConnection, Context.BIND_AUTO_CREATE);
                } else if (ApiRequest.isNetworkAvailable(mainActivity)) {
                    if (XMPPService.getInstance() == null) {
                        xmppService.initialize();
                    } else if (XMPPService.getInstance().connection == null) {
                        // Broadcasts the status string "xsreauth" through the service before
                        // initializing again.
                        xmppService.broadcastStatus("xsreauth");
                        xmppService.initialize();
                    } else if (!XMPPService.getInstance().connection.isConnected()) {
                        xmppService.broadcastStatus("xsreauth");
                        unbindXmppService();
                        // unbindXmppService always nulls the field, so this check passes and the
                        // rebind always runs in this branch.
                        if (xmppService == null) {
                            Intent intentChatService = new Intent(mainActivity, XMPPService.class);
                            mainActivity.startService(intentChatService);
                            mainActivity.bindService(intentChatService, xmppConnection, Context.BIND_AUTO_CREATE);
                        }
                    } else if (XMPPService.getInstance().connection.isConnected() && !mainActivity.sessionFlag) {
                        unbindXmppService();
                        if (xmppService == null) {
                            Intent intentChatService = new Intent(mainActivity, XMPPService.class);
                            mainActivity.startService(intentChatService);
                            mainActivity.bindService(intentChatService, xmppConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in the XMPP checks drops the binding and binds again at once rather
                // than waiting for the next tick.
                ex.fillInStackTrace();
                unbindXmppService();

                if (xmppService == null) {
                    Intent intentChatService = new Intent(mainActivity, XMPPService.class);
                    mainActivity.startService(intentChatService);
                    mainActivity.bindService(intentChatService, xmppConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    /**
     * unbindService is called only while a service is recorded; an exception from unbinding is
     * ignored. The field is nulled in every case, which is what tells the watchdog to bind again.
     */
    public final void unbindXmppService() {
        if (xmppService != null && xmppConnection != null) {
            try {
                mainActivity.unbindService(xmppConnection);
            } catch (Exception e) {
            }
        }
        xmppService = null;
    }

    /**
     * Same rules as unbindXmppService, for MyService and chatServiceConnection.
     */
    public final void unbindChatService() {
        if (chatService != null && chatServiceConnection != null) {
            try {
                mainActivity.unbindService(chatServiceConnection);
            } catch (Exception e) {
            }
        }
        chatService = null;
    }

    //////////////OPeration//////////

    public final boolean redirectToDashboard() {
        final String uid = UserApi.getUid(mainActivity);
        final String dashboardLoginId = PrefsUtil.getString(mainActivity, PrefKeys.KEY_DASHBOARD_LOGIN_ID);
        // equals(uid) is false when uid is null, so a missing uid also counts as a different user.
        if (TextUtils.isEmpty(dashboardLoginId)
                || (!TextUtils.isEmpty(dashboardLoginId) && !dashboardLoginId.equals(uid))) {
            PrefsUtil.putString(mainActivity, PrefKeys.KEY_DASHBOARD_LOGIN_ID, "");
            return true;
        }

        Intent intent = new Intent(mainActivity, DashboardActivity.class);
        mainActivity.startActivity(intent);
        return false;
    }

    /**
     * Routes the notification extras of the activity's intent (a chat, new friends, an official
     * account message, the payment history), then clears the intent so it is handled once.
     */
    public final void handleIntent() {
        Intent intent = mainActivity.getIntent();
        if (intent != null) {
            // The four flags are read first; chatnotify is checked before all others, then notify,
            // the official account flag, and the payment history flag.
            boolean isSocialNotify = intent.getBooleanExtra("chatnotify", false);
            boolean isChatOfficialAccountNotify = intent.getBooleanExtra("chatOfficialAccountNotify", false);
            boolean isPaymentHistoryNotify = intent.getBooleanExtra("paymentHistoryNotify", false);
            boolean notify = intent.getBooleanExtra("notify", false);

            if (isSocialNotify) {
                // The "data" extra is cast to Login; a value of another type would throw here.
                Login extraLogin = (Login) intent.getSerializableExtra("data");

                if (extraLogin != null) {
                    // The room type defaults to 100 when the notification carries no "type".
                    extraLogin.mIsRoom = intent.getIntExtra("type", 100);

                    intent = new Intent(mainActivity, ChatMainActivity.class);
                    intent.putExtra("data", extraLogin);
                    intent.putExtra("isback", true);
                    // Posts the same LOGIN_QB_USER command as startQbSession before the chat
                    // opens.
                    EventBusUtils.postEvent(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER));
                    mainActivity.startActivity(intent);
                    // The intent is cleared only after a chat was actually opened. A chat
                    // notification without a "data" Login keeps its intent and falls through
                    // nothing on this pass.
                    mainActivity.setIntent(null);
                }
            } else {
                if (notify) {
                    // Open new friends screen
                    intent = new Intent(mainActivity, NewFriendsActivity.class);
                    mainActivity.startActivity(intent);

                } else if (isChatOfficialAccountNotify) {
                    ///Official Account Chat notification Click Handling
                    Message message = (Message) intent.getSerializableExtra("officialAccountMessage");
                    intent = new Intent(mainActivity, OfficialAccountChatRoomActivity.class);
                    intent.putExtra("officialAccountMessage", message);
                    mainActivity.startActivity(intent);

                } else if (isPaymentHistoryNotify) {
                    // The currency string is copied to the history screen under the same key; it
                    // may be null.
                    String currency = intent.getStringExtra("INTENT_CURRENCY");
                    intent = new Intent(mainActivity, OmniPayHistoryActivity.class);
                    intent.putExtra("INTENT_CURRENCY", currency);
                    mainActivity.startActivity(intent);
                } else {
                    // Reached for any intent without these flags, such as a plain launch intent,
                    // so the switch-tab broadcast goes out on that pass too.
                    final Intent switchTabIntent = new Intent("com.ralvarix.omnichat.intent.action.research_switch_tab");

                    mainActivity.sendBroadcast(switchTabIntent);
                }
                // Clearing the intent stops the next onResume from repeating the same navigation.
                // The null check above then skips this block.
                mainActivity.setIntent(null);
            }
        }
    }

    /**
     * After a login: offers to restore the newest chat backup of the account, unless the user
     * turned that backup down before.
     */
    public final void offerBackupRestore() {
        BackUpManager.checkLastBackup(mainActivity, new BackupFoundCallback(this));
    }

    /**
     * After a registration: asks the contacts tab to look for friends among the phone contacts,
     * at most once a day.
     */
    public final void refreshAfterRegister() {
        // runOnUiThread runs the check at once when called on the main thread and posts it
        // otherwise.
        mainActivity.runOnUiThread(new NewFriendsCheck(this));
    }

    /**
     * On logout: stops the connection check and lets go of the chat and XMPP services.
     */
    public final void onLogout() {
        unbindXmppService();
        unbindChatService();
    }

    /**
     * Opens the survey with this hash; its result comes back to MainActivity under request 1311.
     */
    public final void startSurvey(String surveyHash) {
        surveyClient.startSMFeedbackActivityForResult(mainActivity, 1311, surveyHash);
    }

    public final void selectHomeTab() {
        mainActivity.mTabController.selectTab(0);
    }

    /**
     * Returns when both storage permissions are already granted, or when the activity is
     * finishing. Otherwise it shows an explanation dialog; Allow asks for the permission through
     * customutils.PermissionUtils, while the status check uses utils.PermissionUtils, and Deny
     * only closes the dialog.
     */
    public final void requestStoragePermission() {
        int status = com.ralvarix.omnichat.utils.PermissionUtils.checkPermissionStatus(
                mainActivity,
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE});
        if (status == com.ralvarix.omnichat.utils.PermissionUtils.PermissionStatus.GRANTED) {
            return;
        }
        if (mainActivity == null || mainActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.permission_main_activity_storage_explanation)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestSaveMediaPermission(mainActivity, permissionCallback);
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /* No action */
                    }
                })
                .create()
                .show();
    }
    /**
     * Both results of the storage request are ignored; the dialog flow above ends there.
     */
    private PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {

        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
        }
    };

    /**
     * On grant opens the QR scanner for request code 1301, but only while BubblesService is not
     * running and the device has a supported camera. With the bubble service running nothing
     * happens and no toast is shown. A denial shows the same camera_not_support toast as a device
     * without a camera.
     */
    public PermissionUtils.PermissionCallback scanPermissionCallback = new PermissionUtils.PermissionCallback() {

        @Override
        public void onGranted() {
            if (!AppUtils.isServiceRunning(BubblesService.class, mainActivity)) {
                boolean isCameraSupported = CameraSupportChecker.isCameraSupported(mainActivity);
                if (isCameraSupported) {
                    Intent qrIntent = new Intent(mainActivity, QRCodeScanActivity.class);
                    mainActivity.startActivityForResult(qrIntent, 1301);
                } else {
                    mainActivity.showToast(mainActivity.getString(R.string.camera_not_support));
                }
            }
        }

        @Override
        public void onDenied() {
            mainActivity.showToast(mainActivity.getString(R.string.camera_not_support));
        }
    };
    /**
     * Updates the badge on a new thread and always returns false before that work ends. The
     * per-user stored count is raised by one when isAddBadgeCount is set, then AppUtils' unread
     * count is added and the sum is stored and kept in meetingBadgeCount. For example stored 2
     * plus one gives 3, plus 4 unread gives 7. The key then holds 7, which the next call starts
     * from.
     */
    public boolean updateUnreadBadge(final String qbId, final long dateSent, final boolean isAddBadgeCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String uid = UserUtils.getUserId(mainActivity);
                // The key is made per user, so each uid has its own stored count.
                final String prefKey = "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_" + uid;
                int newMeetingNotiBadgeCount = PrefsUtil.getInt(mainActivity, prefKey);
                if (isAddBadgeCount) {
                    newMeetingNotiBadgeCount++;
                }
                int omniSessionBadge = AppUtils.updateUnreadCount(mainActivity, qbId, dateSent, false);
                mainActivity.meetingBadgeCount = newMeetingNotiBadgeCount + omniSessionBadge;
                PrefsUtil.putInt(mainActivity, prefKey, mainActivity.meetingBadgeCount);
                // The cover switcher refresh is sent to the UI thread because this code runs on
                // the worker thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.mCoverSwitcher.refresh();
                    }
                });

                // Tested on the stored count plus the optional increment, before the unread count
                // is added: with 0 there no broadcast is sent even when unread chats exist.
                if (newMeetingNotiBadgeCount != 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_fragment_show_new_meeting");
                            mainActivity.sendBroadcast(intent);
                        }
                    }, 1000);
                }

                // Posted from the worker thread with the combined count and false.
                EventBusUtils.postEvent(new UpdateBadgeCountEvent(mainActivity.meetingBadgeCount, false));
            }
        }).start();

        return false;
    }

    /**
     * Logs the capture to analytics, then decrypts the "codeKey" extra with the aes_key string
     * resource. The caller handles a null result.
     */
    private QRObject extractQrObject(Intent data) {
        AnalyticsUtils.logCustomEvent(mainActivity.getString(R.string.event_category_message),
                mainActivity.getString(R.string.capture_qr_code));

        String encryptedQrCode = data.getStringExtra("codeKey");
        return QRObject.fromEncryptedJson(mainActivity.getString(R.string.aes_key), encryptedQrCode);
    }

    /**
     * A code that fails to decrypt or fails isHashedSecretValid is not rejected; its raw text is
     * tried as a URL. Valid codes go by type: 1 user, 2 chat room, 4 web login, 5 web page, 6
     * loyalty card, 7 to 9 credit kinds, 10 voucher; type 3 and unknown types do nothing.
     */
    public final void handleQrScanResult(final Intent data) {
        final QRObject qrObject = extractQrObject(data);

        if (null == qrObject || !qrObject.isHashedSecretValid(mainActivity)) {
            this.handleUrlQr(data);
            return;
        }

        switch (qrObject.getType()) {
            case 1:
                handleUserQr(qrObject, data);
                break;
            case 2:
                handleChatQr(qrObject);
                break;
            case 3:
                break;
            case 4:
                handleWebLoginQr(qrObject);
                break;
            case 5:
                openWebPage(qrObject);
                break;
            case 6:
                handleLoyaltyCardQr(qrObject);
                break;
            case 7:
                handleCreditQr(qrObject);
                break;
            case 8:
                handleCustomerCreditQr(qrObject);
                break;
            case 9:
                handleMerchantCreditQr(qrObject);
                break;
            case 10:
                handleVoucherQr(qrObject);
                break;

            default:
                break;
        }
    }

    /**
     * The QR value is a user id. Your own id only shows a toast; a locally stored user with
     * isfriend 1 or userType 1 opens a chat directly. Anyone else is fetched from the server and
     * shown in UserInfoActivity with type 1.
     */
    private void handleUserQr(QRObject qrObject, final Intent data) {
        String userId = qrObject.getValue();
        final String uid = UserUtils.getUserId(mainActivity);
        // Compared ignoring case, so "AB12" and "ab12" count as the same id.
        if (uid.equalsIgnoreCase(
                userId)) {
            mainActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mainActivity, "This is your own profile", Toast.LENGTH_LONG).show();
                        }
                    });
            return;
        }

        DBHelper dbHelper = DBHelper.getInstance(mainActivity);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        UserTable userTable = new UserTable(database);
        final Login scanned = userTable.query(
                userId);

        // Checked after the local lookup: without a uid nothing opens and no message is shown.
        if (currentLogin == null || TextUtils.isEmpty(currentLogin.uid)) {
            return;
        }

        if (scanned != null && (scanned.isfriend == 1 || scanned.userType == 1)) {
            Intent newIntent = new Intent(mainActivity, ChatMainActivity.class);
            // mIsRoom is set to 100, the same default handleIntent uses, before the chat opens.
            scanned.mIsRoom = 100;
            newIntent.putExtra(
                    "data", scanned);
            newIntent.putExtra("destruct", false);
            mainActivity.startActivity(
                    newIntent);
            return;
        }

        UserDetailsHelper.fetchUserDetails(
                userId, new UserDetailsHelper.UserDetailsCallback() {
                    @Override
                    public void OnGetUserSuccess(LoginResult result) {
                        Intent newIntent = new Intent(mainActivity, UserInfoActivity.class);
                        newIntent.putExtra(
                                "user", result.mLogin);
                        newIntent.putExtra("type", 1);
                        mainActivity.startActivity(
                                newIntent);
                    }

                    @Override
                    public void OnGetUserFailed(String message) {
                        mainActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.showToast(mainActivity.getString(R.string.multi_usage_error));
                                    }
                                });
                    }
                });
    }

    /**
     * Asks the server to add the current user to the session named by the QR value. On state code
     * 0 it opens the room from the local session table, or fetches the room details when it is not
     * stored yet; any other code shows the server's message.
     */
    private void handleChatQr(final QRObject qrObject) {
        if (mainActivity == null) {
            return;
        }

        SessionApi.addUserToSession(
                mainActivity,
                qrObject.getValue(),
                UserApi.getUid(mainActivity),
                true,
                new LoadCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (mainActivity == null) {
                            return;
                        }

                        try {
                            JSONObject jObj = new JSONObject(result);
                            // When "state" is missing or null nothing happens, and the progress
                            // dialog is not dismissed.
                            if (!jObj.isNull("state")) {
                                ApiState state = new ApiState(jObj.getJSONObject("state"));
                                // Dismissed before the code is checked, so it closes on both
                                // success and error codes.
                                mainActivity.dismissProgressDialog();
                                if (state.code == 0) {
                                    //add session to list
                                    DBHelper dbHelper = DBHelper.getInstance(mainActivity);
                                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                                    SessionTable sessionTable = new SessionTable(database);
                                    // Looks the room up by the QR value with type 300.
                                    Session mSession = sessionTable.query(qrObject.getValue(), 300);
                                    if (mSession != null) {
                                        RoomLogin roomLogin = new RoomLogin(UserUtils.getUserId(mainActivity), mSession.getFromId(), true);
                                        // The RoomLogin is stored as JSON under
                                        // WallpaperController.roomPrefix plus the room id before
                                        // the chat opens.
                                        PrefsUtil.putString(mainActivity, WallpaperController.roomPrefix + mSession.getFromId(), new Gson().toJson(roomLogin));

                                        Login login = new Login();
                                        login.uid = mSession.getFromId();
                                        login.nickname = mSession.name;
                                        login.headsmall = mSession.heading;
                                        login.mIsRoom = mSession.type;
                                        Intent intent = new Intent(mainActivity, ChatMainActivity.class);
                                        intent.putExtra("data", login);
                                        mainActivity.startActivity(intent);
                                    } else {
                                        if (null != mainActivity) {
                                            SessionApi.getSessionDetail(
                                                    mainActivity,
                                                    qrObject.getValue(),
                                                    null,
                                                    null,
                                                    new QrRoomDetailCallback(MainScreenHelper.this));
                                        }
                                    }
                                } else {
                                    String errorMsg = mainActivity.getString(R.string.multi_usage_error);
                                    // The generic multi_usage_error text is kept when the server
                                    // message is null or empty.
                                    if (state.errorMsg != null && !state.errorMsg.equals("")) {
                                        errorMsg = state.errorMsg;
                                    }
                                    mainActivity.showToast(errorMsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                    }

                    @Override
                    public void onException(String message, Exception reason, int statusCode) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(msg);
                    }
                });
    }

    /**
     * Sends the scanned code, the user id and the serialized chat rooms to updateScanInfo. The
     * success path shows nothing when the reply holds a data object with a weblogin field.
     */
    private void handleWebLoginQr(final QRObject qrObject) {
        if (mainActivity == null) {
            return;
        }

        String code = qrObject.getValue();
        SessionApi.updateScanInfo(
                mainActivity,
                UserApi.getUid(mainActivity), code, ChatRoomSerializer.serializeChatRooms(mainActivity), new LoadCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (mainActivity == null) {
                            return;
                        }
                        try {

                            // getString and getJSONObject throw when "data" or "weblogin" is
                            // missing, and the catch below turns that into the generic error
                            // toast.
                            JSONObject jsonObject = new JSONObject(result);
                            String dataStr = jsonObject.getString("data");
                            if (dataStr != null) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                String weblogin = dataObj.getString("weblogin");
                                if (weblogin == null) {
                                    mainActivity.showToast(mainActivity.getString(R.string.multi_usage_error));
                                }
                            } else {
                                mainActivity.showToast(mainActivity.getString(R.string.multi_usage_error));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mainActivity.showToast(mainActivity.getString(R.string.multi_usage_error));
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                    }

                    @Override
                    public void onException(String message, Exception reason, int statusCode) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(message);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (mainActivity == null) {
                            return;
                        }
                        mainActivity.showToast(msg);
                    }
                });
    }

    /**
     * Appends the user id as a query string to the QR value; an empty value gives just the query.
     * For example "page" with user 42 becomes "page?userId=42", opened in the in-app
     * WebViewActivity rather than a browser.
     */
    private void openWebPage(final QRObject qrObject) {
        String weblink = "";
        if (!TextUtils.isEmpty(qrObject.getValue())) {
            weblink = qrObject.getValue();
        }
        weblink += "?userId=" + UserUtils.getUserId(MyApplication.getInstance());
        Intent intent = new Intent(mainActivity, WebViewActivity.class);
        intent.putExtra("isOpenBrowser", false);
        intent.putExtra("urlKey", weblink);
        mainActivity.startActivity(intent);
    }

    /**
     * Only accounts with at least one cashier merchant can redeem; others get a toast. All
     * merchant ids are joined with commas: ids 3 and 7 with user 42 append
     * "?merchantId=3,7&userId=42" to the QR value.
     */
    private void handleVoucherQr(final QRObject qrObject) {
        if (currentLogin == null
                || currentLogin.cashier_merchants == null
                || currentLogin.cashier_merchants.size() == 0) {
            mainActivity.showToast(mainActivity.getString(R.string.toast_voucher_only_able_for_merchant));
            return;
        }

        List<Long> merchant_id = new ArrayList<Long>();
        for (Merchant merchant : currentLogin.cashier_merchants) {
            merchant_id.add(merchant.getId());
        }
        String redeemUrl = "";
        if (!TextUtils.isEmpty(qrObject.getValue())) {
            redeemUrl = qrObject.getValue();
        }
        redeemUrl += "?merchantId=" + TextUtils.join(",", merchant_id) + "&userId=" + UserUtils.getUserId(MyApplication.getInstance());
        Log.wtf(logTag, "redeemUrl : " + redeemUrl);
        Intent intent = new Intent(mainActivity, WebViewActivity.class);
        intent.putExtra("isOpenBrowser", false);
        intent.putExtra("urlKey", redeemUrl);
        mainActivity.startActivity(intent);
    }

    /**
     * The raw QR value and the cached login are passed on unchanged.
     */
    private void handleLoyaltyCardQr(final QRObject qrObject) {
        String jData = qrObject.getValue();
        LoyaltyQrUtils.handleScannedCard(mainActivity, jData, currentLogin);
    }

    /**
     * A non-zero omnicreditDisabled on the cover switcher rejects the code with invalid_qr_code,
     * shown on the main thread. Otherwise the value is parsed by Gson as an OmniCredit and its
     * details opened.
     */
    private void handleCreditQr(final QRObject qrObject) {
        if (mainActivity.mCoverSwitcher.omnicreditDisabled != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        String jData = qrObject.getValue();
        OmniCredit credit = new Gson().fromJson(jData, OmniCredit.class);

        LoyaltyQrUtils.openOmniCreditDetails(mainActivity, credit);
    }

    /**
     * Same disabled check as handleCreditQr; the value is parsed as an OmniCreditByCust and opened
     * as a customer credit.
     */
    private void handleCustomerCreditQr(final QRObject qrObject) {
        if (mainActivity.mCoverSwitcher.omnicreditDisabled != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        String jData = qrObject.getValue();
        OmniCreditByCust customerCredit = new Gson().fromJson(jData, OmniCreditByCust.class);

        LoyaltyQrUtils.openCustomerCredit(mainActivity, customerCredit);
    }

    /**
     * Same disabled check; the value becomes an OmniCreditByCust that sets up a cashier account. A
     * merchant cannot scan its own code: merchant id 15 with mid "15" shows toast_scan_qr_error.
     */
    private void handleMerchantCreditQr(final QRObject qrObject) {
        if (mainActivity.mCoverSwitcher.omnicreditDisabled != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mainActivity, R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        String jData = qrObject.getValue();
        OmniCreditByCust merchantCredit = new Gson().fromJson(jData, OmniCreditByCust.class);
        // A mid that is not a decimal number makes Long.parseLong throw NumberFormatException.
        if (currentLogin.merchant != null && currentLogin.merchant.getId() == Long.parseLong(merchantCredit.getMid())) {
            mainActivity.showToast(mainActivity.getString(R.string.toast_scan_qr_error));
            return;
        }

        LoyaltyQrUtils.setCashierAccount(mainActivity, merchantCredit);
    }

    /**
     * Fallback for codes that are not valid app QR objects. The raw "codeKey" text must pass
     * URLUtil.isValidUrl, else an invalid_qr_code toast is shown; empty text gets the same toast.
     */
    private void handleUrlQr(final Intent data) {
        String url = data.getStringExtra("codeKey");
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            mainActivity.showToast(mainActivity.getString(R.string.invalid_qr_code));
            return;
        }
        AppUtils.openWebView(url, mainActivity);
    }

}
