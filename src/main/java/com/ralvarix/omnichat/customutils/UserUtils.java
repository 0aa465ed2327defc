package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.data.LastOpenedChatRoomData;
import com.ralvarix.omnichat.data.RalvaRixTokenData;
import com.ralvarix.omnichat.data.UserLocationData;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.xmpp.XMPPService;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the rest of the app asks for it. The login itself is the one UserApi
 * stores (internal file "login_data"), the new-friend list the one FriendApi keeps; the per-user
 * counters and lists below live in the app preferences under keys that end in the user's uid.
 */
public final class UserUtils {
    private static final String KEY_NEW_FRIENDS_COUNT = "KEY_NEW_FRIENDS_COUNT_";
    private static final String KEY_FOUND_NEW_TIP = "KEY_FOUND_NEW_TIP_";
    private static final String KEY_NOTIFY_LIST = "KEY_NOTIFY_LIST_";
    private static final String KEY_LAST_NOTIFY_TIME = "KEY_LAST_NOTIFY_TIME_";
    private static final String KEY_MEETING_UNREAD_COUNT = "KEY_MEETING_NEW_CHAT_NOTIFICATION_UNREAD_COUNT_";

    /**
     * True while one of the app's screens is in front (between BaseActivity's onResume and onStop).
     */
    public static boolean online = false;

    /**
     * Reloads the cached uid from the stored login, e.g. after another process changed it.
     */
    public static void initialize(Context context) {
        UserApi.setUid("");
        UserApi.getUid(context);
    }

    public static void initialize() {
        initialize(MyApplication.getInstance());
    }

    // The stored login

    public static Login getLogin(Context context) {
        return UserApi.loadLogin(context);
    }

    public static void saveLogin(Context context, Login login) {
        UserApi.saveLogin(context, login);
    }

    public static void setUserToken(String token) {
        RalvaRixTokenData.setToken(MyApplication.getInstance(), token);
    }

    // The signed-in user's uid ("" when nobody is signed in)

    public static String getUserId(Context context) {
        String uid = UserApi.getUid(context);
        return uid == null ? "" : uid;
    }

    public static void setCurrentUserId(String uid) {
        UserApi.setUid(uid);
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    /**
     * After a reboot a signed-in user's message service is started again.
     */
    public static void onBootCompleted(Context context) {
        if (isLoggedIn(context)) {
            context.startService(new Intent(context, XMPPService.class));
        }
    }

    public static void setOnline(Context context) {
        online = true;
    }

    public static void setOffline(Context context) {
        online = false;
    }

    public static void setCurrentChatRoom(Context context, String sessionId) {
        LastOpenedChatRoomData.setSessionId(context, sessionId);
    }

    // Network

    public static boolean isNetworkAvailable(Context context) {
        return ApiRequest.isNetworkAvailable(context);
    }

    // New friends: the list FriendApi keeps, and the count of unseen requests

    public static List<NewFriendItem> loadNewFriends(Context context) {
        return FriendApi.loadFriendList(context);
    }

    public static void saveNewFriends(Context context, List<NewFriendItem> list, int contactCount) {
        FriendApi.saveFriendList(context, list, contactCount);
    }

    public static void saveFriendList(Context context, List<NewFriendItem> list) {
        saveNewFriends(context, list, list.size());
    }

    public static int getNewFriendsCount(Context context) {
        return PrefsUtil.getInt(context, KEY_NEW_FRIENDS_COUNT + getUserId(context));
    }

    public static void setNewFriendsCount(Context context, int count) {
        PrefsUtil.putInt(context, KEY_NEW_FRIENDS_COUNT + getUserId(context), count);
    }

    // The new-moments tip

    public static boolean hasFoundNewTip(Context context) {
        return PrefsUtil.getBoolean(context, KEY_FOUND_NEW_TIP + getUserId(context));
    }

    public static void setFoundNewTip(Context context, boolean shown) {
        PrefsUtil.putBoolean(context, KEY_FOUND_NEW_TIP + getUserId(context), shown);
    }

    public static void resetFoundNewTip(Context context) {
        setFoundNewTip(context, false);
    }

    public static void clearMeetingUnreadCount(Context context) {
        PrefsUtil.putInt(context, KEY_MEETING_UNREAD_COUNT + getUserId(context), 0);
    }

    // Moment notifications (likes, comments, shares) kept for the notification list

    /**
     * Never null: nothing stored gives an empty list.
     */
    public static List<NotifiyVo> getNotifyList(Context context) {
        String json = PrefsUtil.getString(context, KEY_NOTIFY_LIST + getUserId(context));
        List<NotifiyVo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<NotifiyVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<NotifiyVo>() : list;
    }

    public static void saveNotifyList(Context context, List<NotifiyVo> list) {
        PrefsUtil.putString(context, KEY_NOTIFY_LIST + getUserId(context), new Gson().toJson(list == null ? new ArrayList<NotifiyVo>() : list));
    }

    public static List<NotifiyVo> getNotifications(Context context) {
        return getNotifyList(context);
    }

    public static void saveNotifications(Context context, List<NotifiyVo> list) {
        saveNotifyList(context, list);
    }

    public static long getLastNotifyTime(Context context) {
        return PrefsUtil.getLong(context, KEY_LAST_NOTIFY_TIME + getUserId(context), 0);
    }

    public static void setLastNotifyTime(Context context, long time) {
        PrefsUtil.putLong(context, KEY_LAST_NOTIFY_TIME + getUserId(context), time);
    }

    // The user's last known position

    public static double getLatitude(Context context) {
        return UserLocationData.getUserLatitude(context);
    }

    public static double getLongitude(Context context) {
        return UserLocationData.getUserLongitude(context);
    }

    public static double getDefaultLatitude(Context context) {
        return getLatitude(context);
    }

    public static double getDefaultLongitude(Context context) {
        return getLongitude(context);
    }

    // Screen handlers that take the BaseActivity message codes

    /**
     * Asks the handler to show its progress dialog with the message (code 69906).
     */
    public static void showProgress(Handler handler, String message) {
        handler.sendMessage(handler.obtainMessage(69906, message));
    }

    /**
     * Hands search results to the main search screen's handler (code 38).
     */
    public static void sendToHandler(Handler handler, Object results) {
        Message message = handler.obtainMessage(38, results);
        handler.sendMessage(message);
    }
}
