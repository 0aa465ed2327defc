/*
 * Turns app-wide broadcast actions into updates on the MainActivity that built this receiver. Each
 * intent action string picks one case in onReceive, which calls the activity's intent handler, tab
 * controller or cover switcher, posts EventBus events to the messaging service, or writes
 * preferences. Every case reads the activity's helpers directly, and only the refresh-login case
 * checks them for null. An intent with no action, or an action that matches no case, does nothing.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.CustomUtils;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.eventbusevent.ReceivedCallEvent;
import com.ralvarix.omnichat.revamp.chat.helper.WallpaperController;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.RoomLogin;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.greenrobot.eventbus.EventBus;

public class MainActivityReceiver extends BroadcastReceiver {
    private String tag = MainActivityReceiver.class.getSimpleName();

    /**
     * The activity every case acts on. The constructor sets it, but it is public and not final, so
     * other code can read or replace it.
     */
    public MainActivity activity;

    public MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starting from an empty string keeps null out of the switch. Switching on a null String
        // throws NullPointerException, while an empty string just matches no case.
        String action = "";
        if (!TextUtils.isEmpty(intent.getAction()))
            action = intent.getAction();

        switch (action) {
            case "com.ralvarix.omnichat.intent.action.ACTION_RECONNECT_XMPP":
                activity.mIntentHandler.startQbSession();
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT":
                int count = intent.getIntExtra("count", 0);
                // Refreshes the unread badge with no meeting id, a zero end time and the flag off.
                // This is the same call made after registration and for found type 4.
                activity.mIntentHandler.updateUnreadBadge(null, 0, false);
                break;
            case "com.ralvarix.omnichat.intent.action.show.toast":
                String toastMsg = intent.getStringExtra("toast_msg");
                // Null or empty toast text shows nothing.
                if (toastMsg != null && !toastMsg.equals("")) {
                    activity.showToast(toastMsg);
                }
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT":
                // Any exception from switching to the first tab is caught so the receiver keeps
                // running. fillInStackTrace only records the trace and logs nothing.
                try {
                    activity.mTabController.showTab(0);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;
            case "com.ralvarix.omnichat.intent.action.action_capture_qr_code":
                activity.mIntentHandler.handleQrScanResult(intent);
                break;
            case "com.ralvarix.omnichat.intent.action.register.request":
                // After registration, the session is started and the service is asked to log in.
                // The pager and tabs are then rebuilt, followed by the badge, login details and
                // push service.
                activity.mIntentHandler.startQbSession();
                EventBusUtils.postEvent(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER));
                activity.mCoverSwitcher.refresh();
                // The adapter is set again before setupWithViewPager, so the tab layout rebuilds
                // its tabs from the adapter's current pages.
                activity.mTabController.viewPager.setAdapter(activity.mTabController.pagerAdapter);
                activity.mTabController.tabLayout.setupWithViewPager(activity.mTabController.viewPager);
                activity.mTabController.refreshTabs();
                activity.mIntentHandler.updateUnreadBadge(null, 0, false);
                activity.mIntentHandler.refreshAfterRegister();
                MyApplication.getInstance().initPushService();
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_UPDATE_BADGE_COUNT":
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_LOGIN_OUT":
                // Logout first resets the layout mode and jumps to the first page, then tears down
                // the connection, timer and service.
                activity.isCompactMode = true;
                activity.mTabController.viewPager.setCurrentItem(0);
                try {
                    // All four teardown calls share one try, so if fetching the connection throws,
                    // onLogout, the timer cancel and the service stop are all skipped.
                    XMPPService.getConnection().getConnection();
                    activity.mIntentHandler.onLogout();
                    activity.mIntentHandler.refreshTimer.cancel();
                    activity.stopService(new Intent(MyApplication.getInstance(), XMPPService.class));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                // The logout command goes out 500 ms later on the main thread, after the
                // stop-service request. It is posted even when the teardown above failed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageForServiceEvent messageForServiceEvent = new MessageForServiceEvent(MessageForServiceEvent.Command.LOGOUT_QB_USER);
                        EventBus.getDefault().post(messageForServiceEvent);
                    }
                }, 500);
                break;
            case "com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip":
                int found_type = intent.getIntExtra("found_type",0);

                // 1 flags the badge, 2 records a meeting, 4 refreshes the badge plainly, and any
                // other value goes to the else branch. A missing extra reads as 0, so with
                // isNewLayout true it shows tab 2 and broadcasts the friends-loop action.
                if (found_type == 1){
                    activity.mIntentHandler.updateUnreadBadge(null, 0, true);
                }else if(found_type == 2){
                    String meetingId = intent. getStringExtra("room_id");
                    // A missing end time reads as 0 and a missing room id as null, and both are
                    // passed on unchanged.
                    long meeting_end_time = intent.getLongExtra("end_time", 0);

                    activity.mIntentHandler.updateUnreadBadge(meetingId, meeting_end_time, false);
                    activity.mCoverSwitcher.refresh();
                    activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_fragment_show_new_meeting"));
                }else if (found_type == 4){
                    activity.mIntentHandler.updateUnreadBadge(null, 0, false);
                }else{
                    activity.mTabController.showTab(activity.isNewLayout ? 2 : 1);
                    activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_new_friends_loop"));
                }
                break;
            case "com.ralvarix.omnichat.intent.action.research_action_hide_found_new_tip":
                int type = intent.getIntExtra("found_type",0);
                // Any non-zero type hides the tip; a missing extra defaults to 0 and leaves it
                // shown.
                if(type != 0){
                    CustomUtils.hideFoundNewTip(activity);
                }
                break;
            case "com.ralvarix.omnichat.intent.action.research_action_show_contact_new_tip":
                // The show and hide contact-tip cases both switch to tab 1 in the new layout or
                // tab 2 otherwise. That is the reverse of the friends branch above, which picks 2
                // or 1.
                CustomUtils.setContactNewTip(activity, 1);
                activity.mTabController.showTab(activity.isNewLayout ? 1 : 2);
                break;
            case "com.ralvarix.omnichat.intent.action.research_action_hide_contact_new_tip":
                CustomUtils.setContactNewTip(activity, 0);
                activity.mTabController.showTab(activity.isNewLayout ? 1 : 2);
                break;
            case "com.ralvarix.omnichat.intent.action.research_switch_tab":
                // Without the slide: at start the pager still slides from the tab the drawer setup
                // picked, and a slide that a resize meets ends on the wrong page.
                activity.mTabController.viewPager.setCurrentItem(0, false);
                break;
            case "com.ralvarix.omnichat.intent.action.research_exit":
                // moveTaskToBack(true) sends the task back even when this activity is not the
                // task's root. System.exit(0) then ends the process.
                activity.moveTaskToBack(true);
                System.exit(0);
                // falls through to show the login screen
            case "com.ralvarix.omnichat.intent.action.cancel.complete.userinfo":
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so the login screen
                // is left as the only activity and back does not return here.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(loginIntent);
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_LOGIN_CANCEL":
                activity.finish();
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_REFRESH_LOGIN_DETAIL":
                // This is the only case that guards against a missing activity or handler; every
                // other case dereferences them directly.
                if (activity == null) return;
                if (activity.mIntentHandler == null) return;
                activity.mIntentHandler.refreshLogin();
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_BACK_FROM_MEETING":
                // The count is cleared before the refresh, so the cover switcher redraws from
                // zero.
                activity.meetingBadgeCount = 0;
                activity.mCoverSwitcher.refresh();
                break;
            case "com.ralvarix.omnichat.intent.action.ACTION_UPDATE_COVER":
                // Both helpers get the stored login before updateCover runs. loadLogin is called
                // twice, so each helper holds the result of its own call.
                activity.mCoverSwitcher.login = UserApi.loadLogin(activity);
                activity.mIntentHandler.currentLogin = UserApi.loadLogin(activity);
                activity.mCoverSwitcher.updateCover();
                break;
            case "com.ralvarix.omnichat.intent.action.received_call":
                // The caller id is passed on as read, null if the extra is missing.
                String callerUid = intent.getStringExtra("callerUid");
                EventBusUtils.postEvent(new ReceivedCallEvent(callerUid));
                break;
            case "com.ralvarix.omnichat.intent.action.join_room_kicked_action":
                String room_id_kick = intent.getStringExtra("id");
                String kick_uid = intent.getStringExtra("uid");
                int kick_type = intent.getIntExtra("type", 0);
                String kick_msg = intent.getStringExtra("hintMsg");

                // A kick is recorded only when the room id and uid are non-empty and the uid
                // matches the current user. The RoomLogin is stored as JSON under roomPrefix plus
                // the room id, so a later kick for the same room overwrites it.
                if(!TextUtils.isEmpty(room_id_kick) && !TextUtils.isEmpty(kick_uid) && kick_uid.equals(CustomUtils.getCurrentUid(activity))){
                    RoomLogin roomLogin = new RoomLogin(CustomUtils.getCurrentUid(activity), room_id_kick, true);
                    PrefsUtil.putString(activity, WallpaperController.roomPrefix+roomLogin.getRoomId(), (new Gson()).toJson(roomLogin));
                }

                break;
            case "com.ralvarix.omnichat.intent.action.CONNECTIVITY_CHANGE":
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and that case is
                // stored as disconnected.
                NetworkInfo info = cm.getActiveNetworkInfo();
                CustomUtils.setNetworkConnected(info != null && info.isConnected());
                break;
        }
    }
}
