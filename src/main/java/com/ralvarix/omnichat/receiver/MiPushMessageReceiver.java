/*
 * Receives push messages and command results from the push SDK and turns them into app
 * notifications. When a notification message arrives, the SDK's own notification is cleared and a
 * reconnect broadcast is sent. MessageInfo.isValidMessage then routes the content to
 * setNotification for chat payloads or to setOfficialAccountNotification for everything else.
 * Pass-through messages go straight to setNotification. A register result stores the registration
 * id, schedules a token update and registers the id with the server. The m-prefixed fields keep
 * the last command arguments for this receiver instance only.
 */
package com.ralvarix.omnichat.receiver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.MiPushRegistrationIdData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.BitmapLoader;
import com.ralvarix.omnichat.utils.BitmapUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MiPushMessageReceiver extends PushMessageReceiver {

  public static final String TAG = "MiPushMessageReceiver";

  /**
   * Set from the first command argument after a successful register result, or after a register
   * failure whose reason contains "regid not expired.".
   */
  private String mRegId;

  private String mTopic;

  private String mAlias;

  /**
   * Holds the argument of the last successful set-account or unset-account result.
   */
  private String mAccount;

  /**
   * mStartTime and mEndTime hold the two arguments of the last successful accept-time result.
   */
  private String mStartTime;

  private String mEndTime;

  @SuppressLint("SimpleDateFormat")
  private static String getSimpleDate()
  {
    // Uses month-day and a 12-hour clock with no AM/PM marker, so 2:15 AM and 2:15 PM format the
    // same.
    SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
    return format.format(new Date());
  }

  private void checkTokenIsValid(Context context) {
  }

  /**
   * Builds a chat notification from the JSON in message.getContent(). For typechat "100" the name, avatar and
   * id come from "from", and the room id equals the sender id. Otherwise they come from "to" and
   * the room id from "from".
   */
  private void setNotification(Context context, MiPushMessage message) {
    String displayName = "";
    if(!TextUtils.isEmpty(message.getDescription()))
    {
      // displayName is the second piece of message.getDescription() split on ": ". "x: hi" gives "hi", "x: a:
      // b" gives only "a", and text with no ": " leaves it empty.
      String[] pieces = message.getDescription().split(": ");
      if (pieces.length >= 2)
        displayName = pieces[1];
    }
    // The time is captured before the blocking avatar download below, so the notification shows
    // when the push arrived rather than when loading finished.
    long lwhen = System.currentTimeMillis();
    String senderId = "";
    String sName = "";
    String avatarUrl = "";
    String roomId = "";
    String type = "";
    // getString and getJSONObject throw when a key is missing. The catch keeps whatever was
    // assigned so far, so a payload without "typechat" leaves type empty and the numeric check
    // below ends the method.
    try {
      if (!TextUtils.isEmpty(message.getContent())) {
        JSONObject jObject = new JSONObject(message.getContent()); // json
        type = jObject.getString("typechat");
        JSONObject from = jObject.getJSONObject("from");
        JSONObject to = jObject.getJSONObject("to");
        if (type.equals("100"))
        {
          sName = from.getString("name");
          avatarUrl = from.getString("url");
          senderId = from.getString("id");
          roomId = senderId;
        }
        else
        {
          sName = to.getString("name");
          avatarUrl = to.getString("url");
          senderId = to.getString("id");
          roomId = from.getString("id");
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // The launcher badge is set to 1 before any filtering, so it appears even when no notification
    // is posted below.
    ShortcutBadger.applyCount(context, 1);

    SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
    Login login = null;
    // Stops unless AppUtils.isNumeric accepts type, which guards the Integer.valueOf calls that
    // follow.
    if(!AppUtils.isNumeric(type))
    {
      return;
    }
    // For type 100, a stored UserTable record's nickname replaces the payload name. With no
    // record, login stays null and is created further down.
    if(Integer.valueOf(type)==100) {
      // Single chat
      UserTable userTable = new UserTable(db);
      login = userTable.query(senderId);
      if(login != null)
      {
        if(login.nickname != null)
          sName = login.nickname;
        if(login.uid != null)
        {
          login.uid = senderId;
        }
      }
    }
    else {
      // Other types build a Login from the payload. SessionTable looks up the session by the "to"
      // id and the type, and a found session's name overrides the payload name.
      login = new Login();
      // Group chat
      Session session =  new SessionTable(db).query(senderId, Integer.valueOf(type));
      if(session != null)
      {
        sName = session.name;
      }
      login.uid = senderId;
      login.nickname = sName;
      login.headsmall = "";
    }

    // The push is dropped if type, id or name is still empty after the lookups above.
    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(sName)) {
      Intent intent = new Intent(context, MainActivity.class);
      // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and delivers this
      // intent to it, instead of stacking a new instance.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("data", login);
      intent.putExtra("chatnotify", true);
      // Integer.valueOf cannot throw here, because the numeric check above has already returned
      // for non-numeric types.
      intent.putExtra("type", Integer.valueOf(type));
      // Using the hash of message.getContent() as the request code gives each distinct payload its own
      // PendingIntent. With FLAG_UPDATE_CURRENT, identical payloads share one and its extras are
      // replaced.
      PendingIntent contentIntent =
              PendingIntent.getActivity(context, message.getContent().hashCode(), intent,
                      PendingIntent.FLAG_UPDATE_CURRENT);

      Bitmap bigIcon = null;
      if(!TextUtils.isEmpty(avatarUrl)) {
        try {
          // submit().get() blocks this thread until the avatar has downloaded. Any failure leaves
          // bigIcon null, and the app logo is used instead.
          bigIcon = Glide.with(context).asBitmap().load(avatarUrl).submit().get();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if(bigIcon != null)
      {
        // Only a downloaded avatar is cropped round. The fallback logo is used as it is.
        bigIcon = BitmapUtils.toRoundedBitmap(bigIcon);
      }
      else
      {
        bigIcon = BitmapLoader.decodeResource(context, R.drawable.app_logo);
      }

      // Whether or not a Login exists, uid becomes the room id for type 100 (equal to the sender
      // id there) and the "to" id otherwise. The self-check below compares this value with the
      // current user id.
      if(login == null){
        login = new Login();
        login.uid = type.equals("100")?roomId:senderId;
      }else
      {
        login.uid = type.equals("100")?roomId:senderId;
      }

      // Skip the notification when the message comes from the current user
      if (!TextUtils.isEmpty(login.uid) && login.uid.equals(TextUtils.isEmpty(UserUtils.getUserId(context)) ? "" : UserUtils.getUserId(context)))
      {
        return;
      }
      // The title is the resolved name and the body is the text after ": " in the description.
      NotificationHelper.showNotification(context, sName, displayName, bigIcon, lwhen, contentIntent);
    }

  }

  /**
   * Handles official-account pushes. message.getContent() is parsed as Message, stored, broadcast, and then
   * notified unless that account's room is open. Any exception ends the method without notifying.
   */
  private void setOfficialAccountNotification(Context context, MiPushMessage message)
  {
    try {
      long lwhen = System.currentTimeMillis();
      Message officialAccountMessage = new Gson().fromJson(message.getContent(), Message.class);

      // The message is stored and the account list updated before the room check, so both happen
      // even when the user is viewing that account's room.
      new OfficialAccountHistoryTable(context, true).insertOrUpdate(officialAccountMessage, UserApi.getUid(context), officialAccountMessage.getOfficialAccountId());

      new OfficialAccountHistoryTable(context, true).insertOrUpdateListOfficialAccount(context, officialAccountMessage.getOfficialAccountId());

      Intent broadCastIntent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_OFFICIAL_MESSAGE");
      broadCastIntent.putExtra("officialAccountMessage", officialAccountMessage);
      context.sendBroadcast(broadCastIntent);
      // Only a push for an account other than the one whose room is open gets a notification and
      // an unread increment.
      if(OfficialAccountChatRoomActivity.currentAccountId != officialAccountMessage.getOfficialAccountId()) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("chatOfficialAccountNotify", true);
        intent.putExtra("officialAccountMessage", officialAccountMessage);
        // As in setNotification, the content's hash keys the PendingIntent, so repeats of one
        // payload share and update a single intent.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, message.getContent().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bigIcon = BitmapLoader.decodeResource(context, R.drawable.app_logo);
        // The title and body come from the push message itself, not from the parsed Message.
        NotificationHelper.showNotification(context, message.getTitle(), message.getDescription(), bigIcon, lwhen, contentIntent);
        OfficialAccountNotifier.broadcastSessionRefreshSimple(context, officialAccountMessage);
        // The key is built from the current uid. For uid 42 it is
        // "MiPushMessageReceiver_42_OfficialAccount", which is set to 1.
        PrefsUtil.putInt(context, "MiPushMessageReceiver_" + UserApi.getUid(context) + "_OfficialAccount", 1);
        OfficialAccountNotifier.incrementUnreadCount(context);
      } else {
        // Mute if user is currently in Official Account chat room
        OfficialAccountNotifier.clearUnreadCount(context);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceiveMessage(Context context, MiPushMessage message) {
    super.onReceiveMessage(context, message);
  }

  @Override
  public IBinder peekService(Context myContext, Intent service) {
    return super.peekService(myContext, service);
  }

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    String log =
        context.getString(R.string.recv_passthrough_message, message.getContent());
    new StringBuilder().append("onReceivePassThroughMessage is called. ").append(
        message.toString());

    // Pass-through content is not checked with MessageInfo.isValidMessage. It goes straight to
    // setNotification, where a missing or non-numeric typechat ends it without a notification.
    setNotification(context, message);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    String log = context.getString(R.string.click_notification_message, message.getContent());
    new StringBuilder().append("onNotificationMessageClicked is called. ").append(
        message.toString());

    // Records the topic when there is one, otherwise the alias. Both are kept only in this
    // receiver instance.
    if (!TextUtils.isEmpty(message.getTopic())) {
      mTopic = message.getTopic();
    } else if (!TextUtils.isEmpty(message.getAlias())) {
      mAlias = message.getAlias();
    }
    // Clicking clears the launcher badge that setNotification sets to 1.
    ShortcutBadger.applyCount(context, 0);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    String log =
        context.getString(R.string.arrive_notification_message, message.getContent());
    new StringBuilder().append("onNotificationMessageArrived is called. ").append(
        message.toString());

    // Removes the notification the push SDK posted, found by its notify id. The handlers below may
    // post the app's own notification instead.
    com.xiaomi.mipush.sdk.MiPushClient.clearNotification(context, message.getNotifyId());
    // This reconnect broadcast is sent on every notification message that arrives, before the
    // content is examined.
    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_RECONNECT_XMPP"));

    // Content that MessageInfo.isValidMessage rejects is treated as an official-account payload.
    if (MessageInfo.isValidMessage(message.getContent())) {
      setNotification(context, message);
    }

    else {
      setOfficialAccountNotification(context, message);
    }
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    new StringBuilder().append("onCommandResult is called. ").append(message.toString());
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    // A null or short argument list gives null for each missing argument. For example, a
    // one-element list gives cmdArg2 null.
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    String log;
    // For each recognised command, result code 0 copies its argument into the matching field. A
    // non-zero code only picks a failure string, and an unknown command changes nothing.
    if ("register".equals(command)) {
      if (message.getResultCode() == 0L) {
        mRegId = cmdArg1;
        log = context.getString(R.string.register_success);
      } else {
        log = context.getString(R.string.register_fail);
      }
    } else if ("set-alias".equals(command)) {
      if (message.getResultCode() == 0L) {
        mAlias = cmdArg1;
        log = context.getString(R.string.set_alias_success, mAlias);
      } else {
        log = context.getString(R.string.set_alias_fail, message.getReason());
      }
    } else if ("unset-alias".equals(command)) {
      if (message.getResultCode() == 0L) {
        mAlias = cmdArg1;
        log = context.getString(R.string.unset_alias_success, mAlias);
      } else {
        log = context.getString(R.string.unset_alias_fail, message.getReason());
      }
    } else if ("set-account".equals(command)) {
      if (message.getResultCode() == 0L) {
        mAccount = cmdArg1;
        log = context.getString(R.string.set_account_success, mAccount);
      } else {
        log = context.getString(R.string.set_account_fail, message.getReason());
      }
    } else if ("unset-account".equals(command)) {
      if (message.getResultCode() == 0L) {
        mAccount = cmdArg1;
        log = context.getString(R.string.unset_account_success, mAccount);
      } else {
        log = context.getString(R.string.unset_account_fail, message.getReason());
      }
    } else if ("subscribe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {
        mTopic = cmdArg1;
        log = context.getString(R.string.subscribe_topic_success, mTopic);
      } else {
        log = context.getString(R.string.subscribe_topic_fail, message.getReason());
      }
    } else if ("unsubscibe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {
        mTopic = cmdArg1;
        log = context.getString(R.string.unsubscribe_topic_success, mTopic);
      } else {
        log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
      }
    } else if ("accept-time".equals(command)) {
      // accept-time carries two arguments, the start and end of the accepted period, stored as
      // given.
      if (message.getResultCode() == 0L) {
        mStartTime = cmdArg1;
        mEndTime = cmdArg2;
        log =
            context.getString(R.string.set_accept_time_success, mStartTime,
                mEndTime);
      } else {
        log = context.getString(R.string.set_accept_time_fail, message.getReason());
      }
    }
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    new StringBuilder().append("onReceiveRegisterResult is called. ").append(message.toString());
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String log;
    if ("register".equals(command)) {
      // On success the id is saved and a token update scheduled before the server call. An
      // exception from UserUtils.initialize or registerPush is caught, so the saved id is kept.
      if (message.getResultCode() == 0L) {
        mRegId = cmdArg1;
        log = context.getString(R.string.register_success);
        MiPushRegistrationIdData.setMiPushRegistrationId(context, mRegId);
        OfficialAccountNotifier.scheduleTokenUpdate(context);
        try {
          UserUtils.initialize();
          ServerApi.registerPush(mRegId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // A failure whose reason contains "regid not expired." goes through the same save,
        // schedule and register steps as success, but the failure string is still chosen.
        if(message.getReason().toLowerCase().contains("regid not expired."))
        {
          mRegId = cmdArg1;
          MiPushRegistrationIdData.setMiPushRegistrationId(context, mRegId);
          OfficialAccountNotifier.scheduleTokenUpdate(context);
          try {
            UserUtils.initialize();
            ServerApi.registerPush(mRegId);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        log = context.getString(R.string.register_fail);
      }
    }
  }
}
