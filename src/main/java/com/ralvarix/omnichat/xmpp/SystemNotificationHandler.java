/*
 * Turns system-notification XML from the XMPP layer into local effects. onMessageReceived parses
 * the body into a NotifiyVo, opens the writable database, and switches on the numeric type.
 * Depending on the type, it deletes or updates stored sessions and messages, sends app broadcasts
 * for the screens to react to, edits the moments notification list kept through UserUtils, or
 * shows a system notification. Types 302 and 305 hand work to RoomNameChangeTask and
 * XmppSessionHandler.fetchRoomAndSync, passing receiptId along. Every branch runs on the caller's
 * thread except 302, and the friend branch can block that thread while it loads an avatar.
 */
package com.ralvarix.omnichat.xmpp;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.revamp.moment.notify.MomentNotifier;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.BitmapUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.xmpp.listener.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles server system notifications by their numeric type, updating the local database, sending
 * app broadcasts and showing notifications. Almost every handled type ends by calling
 * sendUpdateIq(receiptId). Type 1 and unknown types do nothing.
 */
public class SystemNotificationHandler implements MessageDispatcher {
    private XmppConnectionManager owner;
    /**
     * Supplies the Context for every broadcast, database open, resource lookup and system service
     * call in this class. It is built from the manager's xmppService in the constructor.
     */
    private XmppSessionHandler dispatcher;
    
    /**
     * The manager's xmppService must already be set, because the session handler is created from
     * it here.
     */
    public SystemNotificationHandler(XmppConnectionManager xmppConnectionManager) {
        this.owner = xmppConnectionManager;
        this.dispatcher = new XmppSessionHandler(xmppConnectionManager.xmppService);
    }

    private static final String TAG = SystemNotificationHandler.class.getCanonicalName();
    
    /**
     * Handles one notification from start to end. Work done before a failure is kept, because
     * nothing is rolled back; the final catch only logs.
     */
    @Override
    public final void onMessageReceived(String xmlBody, String receiptId, boolean isOfflineMessage) {
        try {
            // Parsing happens inside the try. A body that NotifiyVo cannot read ends in the catch
            // at the bottom, so no receipt is sent for it.
            final NotifiyVo notify = new NotifiyVo(xmlBody);
            // The writable database and both tables are opened for every type, even though only a
            // few branches use them.
            SQLiteDatabase db = DBHelper.getInstance(dispatcher.context).getWritableDatabase();
            SessionTable sessionTable = new SessionTable(db);
            MessageTable msgTable = new MessageTable(db);
            int defaultNotificationId = NotificationHelper.defaultNotificationId;
            // Only the type 102 path sets this. If it stays null, the app logo is used as the
            // large icon.
            Bitmap picBitmap = null;
            
            switch (notify.getType()) {
                // Nothing local changes for this type. The room list is told to refresh, and the
                // receipt goes out.
                case 300:
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                    
                case 301: {
                    // Notification 0 is cancelled only when the affected user is the signed-in
                    // user and a stored session exists for the room under key 300.
                    if (notify.getUserId().equals(UserUtils.getUserId(dispatcher.context))) {
                        Session currentSession = sessionTable.query(notify.roomID, 300);
                        if (null != currentSession) {
                            ((NotificationManager) dispatcher.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                        }
                    }

                    // The kick broadcast is sent whoever was removed, carrying both the room id
                    // and the removed uid, so receivers can tell whether it concerns them.
                    Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
                    intent.putExtra("id", notify.roomID);
                    intent.putExtra("uid", notify.getUserId());
                    dispatcher.context.sendBroadcast(intent);
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }

                case 302: {
                    // The work runs on a new thread and this method returns at once. The task gets
                    // receiptId, so this method sends no receipt itself for this type.
                    Thread th =  new Thread(new RoomNameChangeTask(dispatcher, db,  notify, sessionTable, receiptId));
                    th.start();
                    return;
                }
                case 303: {
                    // The lookup is done before the delete below, because after the delete the
                    // session would be gone. Its result decides whether the refresh broadcasts
                    // fire.
                    Session sessionByUidAndRid = sessionTable.query(notify.roomID, 300);
                    
                    // Messages and the session for this room are removed only when the signed-in
                    // user is the one affected. Other users' removals just cancel notification 0
                    // and broadcast.
                    if (notify.getUserId().equals(UserApi.getUid(dispatcher.context))) {
                        msgTable.delete(notify.roomID, 300);
                        sessionTable.delete(notify.roomID, 300);
                        
                        if (null != sessionByUidAndRid) {
                            dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                            dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                        }
                    }

                    ((NotificationManager) dispatcher.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                    // The room-deleted broadcast and the list refresh are sent for every user id,
                    // not only the signed-in one.
                    Intent intent_room_be_deleted = new Intent("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action");
                    intent_room_be_deleted.putExtra("roomID", notify.roomID);
                    dispatcher.context.sendBroadcast(intent_room_be_deleted);
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }
                case 304: {
                    final Intent nicknameIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name");
                    nicknameIntent.putExtra("my_group_nickname", notify.userName);
                    nicknameIntent.putExtra("group_id", notify.roomID);
                    nicknameIntent.putExtra("uid", notify.getUserId());
                    // Stored messages are updated from the notification before the nickname
                    // broadcast goes out, so listeners that read the database see the new data.
                    msgTable.update(notify);
                    dispatcher.context.sendBroadcast(nicknameIntent);
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }

                case 305:
                    // The fetch and sync are left to XmppSessionHandler together with receiptId.
                    // No receipt is sent here.
                    XmppSessionHandler.fetchRoomAndSync(dispatcher.context, notify, receiptId);
                    return;

                case 306: {
                    final Intent roleIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_update_my_role_in_group");
                    roleIntent.putExtra("group_id", notify.roomID);
                    dispatcher.context.sendBroadcast(roleIntent);

                    // The value for the view-profile extra comes from isEnableAddContact on the
                    // notification.
                    final Intent viewProfileIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group");
                    viewProfileIntent.putExtra("INTENT_IS_ALLOW_MEMBER_VIEW_PROFILE", notify.isEnableAddContact());
                    viewProfileIntent.putExtra("INTENT_GROUP_ID", notify.roomID);
                    dispatcher.context.sendBroadcast(viewProfileIntent);
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }
                    
                case 1000:
                    // The toast goes through the event bus, while the broadcast goes to other
                    // listeners.
                    EventBusUtils.postEvent(new ToastEvent(dispatcher.context.getString(R.string.toast_omnicredit_transaction_successfully)));
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_MERCHANT_OMNICREDIT_SUCCESSFULLY"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;

                case 400: {
                    final Intent intent_moving_detail = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                    intent_moving_detail.putExtra("shareId", notify.shareId);
                    dispatcher.context.sendBroadcast(intent_moving_detail);
                    // The moment-detail refresh above is sent for anyone, but only actions by
                    // other users update the list and tips and send the receipt. An action by the
                    // signed-in user returns with no receipt.
                    if (!notify.getUserId().equals(UserUtils.getUserId(dispatcher.context))) {
                        List<NotifiyVo> notifyList = UserUtils.getNotifyList(dispatcher.context);
                        if (notifyList == null) {
                            notifyList = new ArrayList<>();
                        }
                        // only add the notification if the same moment and type is not already listed
                        alreadyListed: {
                            // If an entry with the same shareId and type already exists, the block
                            // is left and nothing is added. For example, a list holding (shareId
                            // 7, type 400) skips a new (7, 400) but prepends (7, 402). The list is
                            // saved either way.
                            if (notifyList != null && notifyList.size() > 0) {
                                for (int i = 0; i < notifyList.size(); ++i) {
                                    if (notifyList.get(i).shareId == notify.shareId && notifyList.get(i).getType() == notify.getType()) {
                                        break alreadyListed;
                                    }
                                }
                            }
                            // Adding at index 0 keeps the newest notification first.
                            notifyList.add(0, notify);
                        }
                        UserUtils.saveNotifyList(dispatcher.context, notifyList);
                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                        try {
                            // If the top-task lookup throws, both the social-page update and the
                            // new-moment tip are skipped. The sendUpdateIq call below still runs.
                            // The social page is the moments screen that the Discover tab opens;
                            // it reloads on notifySocialPageUpdated.
                            final ComponentName topActivity = ((ActivityManager)dispatcher.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                            final String socialPageName = MyMomentActivity.class.getName();
                            final String className = topActivity.getClassName();
                            // When the moments screen is on top, it is only told to reload.
                            // Otherwise the tip broadcast goes out, and a system notification is
                            // added as well.
                            if (className.equals(socialPageName)) {
                                AppUtils2.notifySocialPageUpdated(dispatcher.context);
                            }
                            else {
                                // The moment-added notification is shown only when the moment's
                                // owner (shareUid) is the signed-in user.
                                if (notify.shareUid.equals(UserUtils.getUserId(dispatcher.context))) {
                                    MomentNotifier.showMomentAdded(dispatcher.context, notify.shareId, notify.getUserId());
                                }
                                dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                        return;
                    }
                    return;
                }

                case 401: {
                    final Intent intent_moving_detail = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                    intent_moving_detail.putExtra("shareId", notify.shareId);
                    dispatcher.context.sendBroadcast(intent_moving_detail);
                    if (!notify.getUserId().equals(UserUtils.getUserId(dispatcher.context))) {
                        // This branch reads the list without a null fallback, unlike types 400 and
                        // 402.
                        final List<NotifiyVo> listNotFromUs = UserUtils.getNotifyList(dispatcher.context);
                        final List<NotifiyVo> noti_list = new ArrayList<>();
                        for (final NotifiyVo iter : listNotFromUs) {
                            // Every type-400 entry for the same shareId is dropped, and the rest
                            // keep their order. For example, [(7,400), (7,402), (9,400)] becomes
                            // [(7,402), (9,400)] for shareId 7.
                            if (iter.shareId == notify.shareId && iter.getType() == 400) {
                                continue;
                            }
                            noti_list.add(iter);
                        }
                        UserUtils.saveNotifyList(dispatcher.context, noti_list);

                        // The removal notification is shown only to the moment's owner. Here there
                        // is no top-activity check, so the tip broadcast below always goes out.
                        if (notify.shareUid.equals(UserUtils.getUserId(dispatcher.context))) {
                            MomentNotifier.showMomentRemoved(dispatcher.context, notify.shareId, notify.getUserId());
                        }

                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                        new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                        return;
                    }
                    return;
                }
                case 402: {
                    final Intent intent_moving_detail = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                    intent_moving_detail.putExtra("shareId", notify.shareId);
                    dispatcher.context.sendBroadcast(intent_moving_detail);
                    if (!notify.getUserId().equals(UserUtils.getUserId(dispatcher.context))) {
                        List<NotifiyVo> notifyList = UserUtils.getNotifyList(dispatcher.context);
                        if (notifyList == null) {
                            notifyList = new ArrayList<>();
                        }
                        // Unlike type 400, there is no duplicate check: every type-402
                        // notification is prepended.
                        notifyList.add(0, notify);
                        UserUtils.saveNotifyList(dispatcher.context, notifyList);
                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                        try {
                            final ComponentName topActivity = ((ActivityManager)dispatcher.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                            final String socialPageName = MyMomentActivity.class.getName();
                            final String className = topActivity.getClassName();
                            if (className.equals(socialPageName)) {
                                AppUtils2.notifySocialPageUpdated(dispatcher.context);
                            }
                            else {
                                if (notify.shareUid.equals(UserUtils.getUserId(dispatcher.context))) {
                                    // The update notification is shown only when the signed-in
                                    // user owns the moment.
                                    MomentNotifier.showMomentUpdated(dispatcher.context);
                                }
                                dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                        return;
                    }
                    return;
                }
                case 403: {
                    final Intent intent_moving_detail = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                    intent_moving_detail.putExtra("shareId", notify.shareId);
                    dispatcher.context.sendBroadcast(intent_moving_detail);
                    // The stored notification list is left untouched for this type.
                    if (!notify.getUserId().equals(UserUtils.getUserId(dispatcher.context))) {
                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                        try {
                            final ComponentName topActivity = ((ActivityManager)dispatcher.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                            final String socialPageName = MyMomentActivity.class.getName();
                            final String className = topActivity.getClassName();
                            if (className.equals(socialPageName)) {
                                AppUtils2.notifySocialPageUpdated(dispatcher.context);
                            }
                            else {
                                // Unlike type 402, this shows the update notification without
                                // checking who owns the moment.
                                MomentNotifier.showMomentUpdated(dispatcher.context);
                                dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                        return;
                    }
                    return;
                }

                case 1:
                    break;

                case 101:
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    // fall through: a friend request is handled like an accepted one below
                    
                case 102: {
                    dispatcher.context.sendBroadcast(new Intent("research_action_show_new_friends_tip"));
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_contact_new_tip"));
                    // This sets the count to 1 rather than adding to it, so several requests still
                    // leave it at 1.
                    UserUtils.setNewFriendsCount(dispatcher.context, 1);
                    
                    String notifyTextMsg = "";
                    // The status passed to handleNewFriend is 3 for a received request and 1 for
                    // an accepted one. Only those two types reach this block, so -1 is never
                    // passed.
                    int newFriendStatus = -1;
                    
                    // friend request was received from other user
                    if (notify.getType() == 101) {
                        notifyTextMsg = MyApplication.getInstance().getResources().getString(R.string.system_notification_friend_request);
                        newFriendStatus = 3;
                    }
                    // the other user accepted our friend request
                    else if (notify.getType() == 102) {
                        notifyTextMsg = MyApplication.getInstance().getResources().getString(R.string.system_notification_accept_friend_request, notify.userName);
                        dispatcher.context.sendBroadcast(new Intent("research_refresh_action"));
                        // download avatar picture and round it for the notification icon
                        try {
                            // submit().get() blocks this thread until Glide has loaded the avatar
                            // scaled to 100 by 100. Any failure is logged and leaves picBitmap
                            // null.
                            Bitmap picNativeSize = Glide.with(dispatcher.context)
                                    .asBitmap().load(notify.getUser().headsmall)
                                    .apply(new RequestOptions().override(100, 100))
                                    .submit().get();
                            picBitmap = BitmapUtils.toRoundedBitmap(picNativeSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newFriendStatus = 1;
                    }

                    int persistentNotificationId = NotificationHelper.messageNotificationId;
                    // Hands the user, the chosen status and the notification content to
                    // XmppSessionHandler before any broadcast, so the friend list refresh below
                    // can see the change.
                    XmppSessionHandler.handleNewFriend(dispatcher.context, notify.getUser(), newFriendStatus, notify.getContent());

                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_new_friends_list"));
                    // The receipt and broadcasts go out before the screen check. An early return
                    // when the new-friends screen is on top still leaves them sent.
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE"));
                    try {
                      // don't show notification if user already is on new friends screen
                      final ComponentName topActivity = ((ActivityManager) dispatcher.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                      final String newFriendsActivityName = NewFriendsActivity.class.getName();
                      // Only the notification is skipped here. If the lookup itself throws, the
                      // catch logs it and the notification is still shown.
                      if (topActivity.getClassName().equals(newFriendsActivityName)) {
                          return;
                      }
                    }
                    catch (Exception e) {
                      e.printStackTrace();
                    }
                    // When notifications are turned off in settings, nothing is shown, but all
                    // work above is already done.
                    if (NotificationSettingsUtil.getNotificationSettings(dispatcher.context).isReceviceNotification()) {
                      long now = System.currentTimeMillis();
                      // The stored time moves only after more than 5000 ms have passed. For
                      // example, with last 10000 and now 13000 the gap is 3000, so it is kept, yet
                      // the notification below is still shown with now as its time.
                      if ((now - UserUtils.getLastNotifyTime(dispatcher.context)) > 5000) {
                        UserUtils.setLastNotifyTime(dispatcher.context, now);
                      }
                      Intent notifyIntent = new Intent(dispatcher.context, MainActivity.class);
                      notifyIntent.putExtra("notify", true);
                      // With a fixed request code and FLAG_UPDATE_CURRENT, an existing matching
                      // PendingIntent is reused and its extras are replaced rather than a new one
                      // being made.
                      PendingIntent pIntent = PendingIntent.getActivity(dispatcher.context, 10023, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                      Bitmap largeIconBitmap;
                      if (null == picBitmap) {
                          largeIconBitmap = BitmapFactory.decodeResource(dispatcher.context.getResources(), R.drawable.app_logo);
                      }
                      else {
                          largeIconBitmap = picBitmap;
                      }
                      NotificationHelper.showNotification(dispatcher.context, persistentNotificationId, dispatcher.context.getString(R.string.app_name), notifyTextMsg, largeIconBitmap, now, pIntent);
                  }
                  return;
                }
                    
                case 103: {
                    String notifyContent = MyApplication.getInstance().getResources().getString(R.string.system_notification_your_friend_request_rejected);
                    // Only the receipt is sent for this type; nothing is shown or broadcast.
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }

                case 104:
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                    
                case 500: {
                    final Intent intent_found_new_tip = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
                    // found_type 2 is sent together with the room id and end time, so receivers
                    // can show the tip for this room.
                    intent_found_new_tip.putExtra("found_type", 2);
                    intent_found_new_tip.putExtra("room_id", notify.roomID);
                    intent_found_new_tip.putExtra("end_time", notify.endTime);
                    dispatcher.context.sendBroadcast(intent_found_new_tip);
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }
                case 501:
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    // fall through to the meeting detail refresh
                case 502:
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_update_meeting_detail"));
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                case 506: {
                    // The message and session deletes, the count broadcast and the cancel of
                    // notification 0 happen only when a session under key 500 exists for the room.
                    final Session sessionByUidAndRid = sessionTable.query(notify.roomID, 500);
                    if (null != sessionByUidAndRid) {
                        msgTable.delete(notify.roomID, 500);
                        sessionTable.delete(notify.roomID, 500);
                        dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                        ((NotificationManager) dispatcher.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                    }
                    // The kick, list-refresh and destroy-detail broadcasts are sent whether or not
                    // a local session was found. The hint text comes from the notification
                    // content.
                    final Intent kickIntent = new Intent("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
                    kickIntent.putExtra("id", notify.roomID);
                    kickIntent.putExtra("type", 1);
                    kickIntent.putExtra("hintMsg", notify.getContent());
                    kickIntent.putExtra("uid", notify.getUserId());
                    dispatcher.context.sendBroadcast(kickIntent);
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                    dispatcher.context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_destroy_meeting_detail"));
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                }

                case 507:
                    new UnreadSessionRefresher(dispatcher.context).sendUpdateIq(receiptId);
                    return;
                    
                default:
                    break;
            }
            
        } catch (final Exception ex) {
            // Any exception, from parsing, database calls or broadcasts, ends handling here and is
            // only logged. Steps already done are kept, and a receipt is sent only if one went out
            // before the failure.
            ex.printStackTrace();
        }

    }
}
