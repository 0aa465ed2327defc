/*
 * Pulls the signed-in user's queued offline messages from the server, routes each entry to a
 * notification handler or to the chat loader, then acknowledges the entries by receipt ID and
 * fetches again until the server returns an empty list. syncOfflineMessages posts the fetch and,
 * on success, parses the JSON array on a new thread. Entries that carry a NotifiyVo go to
 * handleNotification, which acts through broadcasts, database tables and the stored notify list;
 * chat entries are filtered and handed to MessageLoadTask. sendMessageReceipts posts the collected
 * receipt IDs and reports through retryCallback, which starts the next fetch on success or resends
 * the receipts. The static syncing flag blocks a second fetch while one is in flight, retryCount
 * caps consecutive failed fetches, and resetSyncState clears both.
 */
package com.ralvarix.omnichat.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.OfflineMessage;
import com.ralvarix.omnichat.revamp.chat.model.OfflineMessageResult;
import com.ralvarix.omnichat.revamp.chat.unread.callback.RefreshCallback;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.moment.notify.MomentNotifier;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.xmpp.XmppSessionHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Utility class for handling offline messages synchronization
 */
public class OfflineMessageSync {
    
    private static final String TAG = "ae";

    // Retry count variable for offline messages
    private static int retryCount = 3;
    /**
     * syncOfflineMessages sets this flag inside the class lock, but the failure callbacks and
     * resetSyncState clear it without the lock. Being volatile, a clear written on the background
     * processing thread is seen by the next caller on any thread. The retryCount field above it
     * counts down once per fetch attempt and is set back to 3 only by resetSyncState.
     */
    private static volatile boolean syncing = false; // Flag to prevent double sync

    // Starts a new sync once receipts are sent, or resends receipts with one retry less
    private static OfflineRetryCallback retryCallback = new OfflineRetryCallback() {
        // Runs after the server accepts a batch of receipts. The new fetch returns the next batch,
        // so fetch, receipts and fetch repeat until an empty array ends the round.
        @Override
        public void retrySync(Context context) {
            syncOfflineMessages(context);
        }

        @Override
        public void retryReceipts(Context context, Parameter parameter, int remainingRetries) {
            // Each resend uses one attempt fewer. A failed first send carries 3 and resends with
            // 2. A failed second send resends with 1. A failed third send reaches 0 and stops, so
            // one batch of receipts is posted at most three times.
            int retriesLeft = remainingRetries - 1;
            if (retriesLeft <= 0) {
                return;
            }
            // The same callback is passed on, so every resend reports back here.
            sendMessageReceipts(context, parameter, retriesLeft, retryCallback);
        }
    };
    
    // Callback interface for retry functionality
    interface OfflineRetryCallback {
        /**
         * Invoked from the success branch of the receipts request.
         */
        void retrySync(Context context);
        /**
         * remainingRetries is the attempt count that the failed receipts request was sent with.
         */
        void retryReceipts(Context context, Parameter parameter, int remainingRetries);
    }
    
    /**
     * Call this method after a successful sync to reset the flag.
     */
    static void onSyncFinished() {
        // Also puts retryCount back to 3, so the follow-up fetch started after accepted receipts
        // gets a full set of attempts.
        resetSyncState();
    }
    
    /**
     * Cancel any ongoing offline message fetching requests
     */
    public static void cancelOfflineMessageRequests() {
        // Cancel queued requests
        for (Call call : ApiRequest.client.dispatcher().queuedCalls()) {
            // Requests are matched by their tag, which must equal the full offline-messages URL
            // built from ApiRequest.indexUrl. Requests tagged any other way are left alone.
            if (call.request().tag().equals(ApiRequest.indexUrl + "/message/api/getOfflineMessages")) {
                call.cancel();
            }
        }
        
        // Cancel running requests
        for (Call call : ApiRequest.client.dispatcher().runningCalls()) {
            // Running calls are checked as well as queued ones, so a fetch already on the wire is
            // also cancelled.
            if (call.request().tag().equals(ApiRequest.indexUrl + "/message/api/getOfflineMessages")) {
                call.cancel();
            }
        }
        
        // Reset sync state
        resetSyncState();
    }
    
    /**
     * Reset syncing state and retry count
     */
    private static void resetSyncState() {
        // This must match the starting value of the field and the value the receipt sends begin
        // with.
        retryCount = 3;
        // Clearing the flag lets the next syncOfflineMessages call start a fetch instead of being
        // dropped as a duplicate.
        syncing = false;
    }
    
    /**
     * Main method to sync offline messages from server
     * 
     * @param context context used for the request and the broadcasts
     */
    public static void syncOfflineMessages(final Context context) {
        // Without a context nothing can be requested or broadcast, and without a uid there is no
        // user to fetch for. Both cases return before the flag or the counter is touched.
        if (context == null)
            return;
        if (TextUtils.isEmpty(UserApi.getUid(context))) {
            return;
        }
        // The attempt cap is checked before the flag is claimed. With retryCount at 3, three
        // failed fetches bring it to 0. The retry after the third failure lands here, resets the
        // state and stops, so at most three requests are sent in a row.
        if (retryCount <= 0) {
            resetSyncState();
            return;
        }
        // The check and the set happen under one lock, so of two threads racing here only one
        // proceeds.
        synchronized (OfflineMessageSync.class) {
            if (syncing) {
                // Ignore duplicate sync request
                return;
            }
            syncing = true;
        }
        // Counted only after the flag is claimed, so a dropped duplicate call does not use up an
        // attempt.
        retryCount--;
        
        // Create callback for offline messages API request
        LoadCallback offlineMessagesCallback = new LoadCallback() {
            @Override
            public void onSuccess(final String result) {
                // This try covers only building and starting the thread. Exceptions thrown later
                // inside run() are not caught here.
                try {
                    // Start background thread to process offline messages
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OfflineMessageResult offlineMessageResult = new OfflineMessageResult(result);
                            // A result that yields no array is handled like a failed request: the
                            // flag is cleared and the fetch is retried, which uses up one attempt.
                            if (offlineMessageResult.getOfflineMessagesJSONArray() == null) {
                                syncing = false;
                                syncOfflineMessages(context);
                                return;
                            }
                            JSONArray offlineMessageJSONArray = offlineMessageResult.getOfflineMessagesJSONArray();
                            // An empty array means the server holds nothing more, so this is the
                            // normal end of the fetch, receipts and fetch loop. The refresh and
                            // clear-unread broadcasts fire, and the state is reset.
                            if (offlineMessageJSONArray.length() == 0) {
                                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT"));
                                onSyncFinished();
                                return;
                            }
                            // This one parameter set gathers the uid plus the receipt ID of every
                            // entry kept by the loop. It is later posted as the acknowledgement.
                            Parameter parameter = new Parameter();
                            parameter.add("uid", UserApi.getUid(context));
                            ArrayList<MessageInfo> listMsg = new ArrayList<>();
                            for (int i = 0; i < offlineMessageJSONArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = offlineMessageJSONArray.getJSONObject(i);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An entry that cannot be read as an object is skipped before its
                                // receipt ID is added, so it is never acknowledged.
                                if (jsonObject == null)
                                    continue;
                                OfflineMessage offlineMessage = new OfflineMessage(jsonObject);
                                // The same applies to an entry that has neither a chat body nor a
                                // notification.
                                if (offlineMessage.getBody() == null && offlineMessage.getNotifiyVo() == null)
                                    continue;
                                
                                // Add receipt ID to parameter for acknowledgment
                                parameter.add("receiptIDs[" + i + "]", offlineMessage.getReceiptID());
                                
                                // The receipt ID is added before any handling, so entries whose
                                // handler throws, and chat entries filtered out below, are still
                                // acknowledged. Index keys follow i, so skipped entries leave
                                // gaps: with entry 1 skipped, the form carries receiptIDs[0] and
                                // receiptIDs[2].
                                try {
                                    if (offlineMessage.getNotifiyVo() != null) {
                                        handleNotification(context, offlineMessage.getNotifiyVo(), offlineMessage.getReceiptID());
                                        // Notification entries never reach the chat list, even
                                        // when the same entry also has a body.
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A handler failure drops only this entry and the loop carries
                                    // on with the next one.
                                    continue;
                                }

                                // Handle regular messages
                                MessageInfo info = offlineMessage.getBody();
                                // The branches are tested in order, and only the final else adds
                                // to listMsg. An entry with typechat 1000 is dropped even when its
                                // typefile is 10 or 11, because the first test matches first.
                                if (info.typechat == 1000 || info.typefile == 17) {
                                    // Not loaded into the chat
                                } else if (info.typefile == 11 || info.typefile == 10) {
                                    // Handle call messages
                                    Intent callIntent = new Intent("com.ralvarix.omnichat.intent.action.received_call");
                                    // A call entry becomes a broadcast carrying the sender's id
                                    // and is not stored as a chat message.
                                    callIntent.putExtra("callerUid", info.fromid);
                                    context.sendBroadcast(callIntent);
                                } else if (info.typefile == 14 && (info.typechat == 300 || info.typechat == 500)) {
                                    // Not loaded into the chat
                                } else {
                                    listMsg.add(info);
                                }
                            }
                            
                            // Receipts wait until MessageLoadTask reports back. Because of that,
                            // entries are acknowledged only after the chat messages have been
                            // loaded.
                            if (listMsg.size() != 0) {
                                // Load regular messages through MessageLoadTask
                                new MessageLoadTask(context, listMsg, parameter, new RefreshCallback() {
                                    @Override
                                    public void onRefresh(final Parameter parameter) {
                                        // Falls back to the application instance, and gives up if
                                        // that is null too. In that case no receipts are sent and
                                        // the syncing flag stays set.
                                        Context realContext = context != null ? context : MyApplication.getInstance();
                                        if (realContext == null) return;
                                        // The receipts go out with three attempts. Their success
                                        // triggers retrySync, which fetches the next batch.
                                        sendMessageReceipts(realContext, parameter, 3, retryCallback);
                                        realContext.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                                        realContext.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT"));
                                        // The flag is cleared here, after loading, not when the
                                        // fetch returned. A sync requested while messages are
                                        // still being loaded is therefore dropped.
                                        onSyncFinished();
                                    }
                                });
                            } else {
                                // If no valid messages, send receipts directly
                                sendMessageReceipts(context, parameter, 3, retryCallback);
                                // With nothing to load, the receipts are posted at once and the
                                // round is closed without the refresh broadcasts sent on the other
                                // two paths.
                                onSyncFinished();
                            }
                        }
                    }).start();
                    
                } catch (Exception e) {
                    // Reached only if the thread could not be created or started. The fetch is
                    // retried under the same attempt cap.
                    syncing = false;
                    syncOfflineMessages(context);
                }
            }
            
            @Override
            public void onException(String url, Exception exception, int statusCode) {
                // Every non-success outcome clears the flag and retries in the same way. The
                // retries end once retryCount reaches 0 in syncOfflineMessages.
                syncing = false;
                syncOfflineMessages(context);
            }
            
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                syncing = false;
                syncOfflineMessages(context);
            }
            
            @Override
            public void onMessage(String message) {
                syncing = false;
                syncOfflineMessages(context);
            }
        };
        
        // Generate parameters for API request
        Parameter parameter = new Parameter();
        // The fetch is a form POST carrying only the uid. The path set on the builder is also what
        // cancelOfflineMessageRequests matches against the request tag.
        parameter.add("uid", UserApi.getUid(context));
        
        // Build and execute the API request
        ApiRequest.execute(
            new ApiRequest.Builder(context, ApiRequest.indexUrl)
                .params(parameter)
                .path("/message/api/getOfflineMessages")
                .contentType(ApiRequest.BodyType.FORM)
                .method(ApiRequest.RequestMethod.POST)
                .callback(offlineMessagesCallback)
                .request
        );
    }

    /**
     * Handle a notification delivered with the offline messages
     */
    private static void handleNotification(final Context context, final NotifiyVo vo, String receiptID) {
        // The database and tables are opened once per notification. The case 302 thread keeps
        // using this db and sessionTable after this method has returned.
        final SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        final SessionTable sessionTable = new SessionTable(db);
        MessageTable messageTable = new MessageTable(db);

        // Handle different notification types
        switch (vo.getType()) {
            // Types 101 and 102 share the broadcasts and the new-friends counter. They differ only
            // in the status passed on and in the extra refresh broadcast for 102.
            case 101:
            case 102:
                // Friend request related notifications
                context.sendBroadcast(new Intent("research_action_show_new_friends_tip"));
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_contact_new_tip"));
                UserUtils.setNewFriendsCount(context, 1);
                // The starting -1 is always overwritten, since only 101 and 102 reach this case:
                // 101 maps to 3 and 102 maps to 1.
                int friendStatus = -1;
                if (vo.getType() == 101) {
                    friendStatus = 3;
                } else if (vo.getType() == 102) {
                    friendStatus = 1;
                    context.sendBroadcast(new Intent("research_refresh_action"));
                }
                XmppSessionHandler.handleNewFriend(context, vo.getUser(), friendStatus, vo.getContent());
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_new_friends_list"));
                break;

            // A 401 withdraws a stored 400 for the same share. Only when someone other than the
            // current user sent it are the stored list and the tips touched.
            case 401:
                // Removes the matching type 400 notifications
                Intent refreshMomentIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                refreshMomentIntent.putExtra("shareId", vo.shareId);
                context.sendBroadcast(refreshMomentIntent);
                if (!vo.getUserId().equals(UserUtils.getUserId(context))) {
                    List<NotifiyVo> notifiyVos = UserUtils.getNotifyList(context);
                    List<NotifiyVo> tempNotifiyVos = new ArrayList<>();
                    for (NotifiyVo storedVo : notifiyVos) {
                        // An entry is kept unless it matches both the share id and type 400.
                        // Entries of other types for the same share, such as 402, stay in the
                        // list.
                        if (storedVo.shareId != vo.shareId || storedVo.getType() != 400) {
                            tempNotifiyVos.add(storedVo);
                        }
                    }
                    UserUtils.saveNotifyList(context, tempNotifiyVos);
                    // The removal notice is shown only when the current user owns the shared
                    // moment.
                    if (vo.shareUid.equals(UserUtils.getUserId(context))) {
                        MomentNotifier.showMomentRemoved(context, vo.shareId, vo.getUserId());
                    }
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                }
                break;

            // Only entries sent by someone other than the current user are stored. A stored entry
            // counts as a duplicate when both its share id and its type match.
            case 400:
                // Moment notification, stored once per share
                Intent momentDetailIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                momentDetailIntent.putExtra("shareId", vo.shareId);
                context.sendBroadcast(momentDetailIntent);
                if (!vo.getUserId().equals(UserUtils.getUserId(context))) {
                    List<NotifiyVo> notifiyVos = UserUtils.getNotifyList(context);
                    if (notifiyVos == null) {
                        notifiyVos = new ArrayList<>();
                    }
                    boolean isExist = false;
                    // Given a stored list [A(share 5, type 400), B(share 7, type 402)] and a new
                    // vo with share 7 and type 400, neither entry matches. At the last position
                    // the vo is inserted at index 0, giving [vo, A, B]. A match anywhere in the
                    // list leaves it unchanged.
                    if (notifiyVos != null && notifiyVos.size() > 0) {
                        int position = 0;
                        for (NotifiyVo storedVo : notifiyVos) {
                            if (storedVo.shareId == vo.shareId && storedVo.getType() == vo.getType()) {
                                isExist = true;
                            }
                            // The insert happens only while the loop stands on the last element.
                            // Leaving the loop right after it means the iterator is never advanced
                            // over the changed list.
                            if (position == notifiyVos.size() - 1) {
                                if (!isExist) {
                                    notifiyVos.add(0, vo);
                                    break;
                                }
                            }
                            position++;
                        }
                    } else {
                        // An empty list skips the loop, so the vo is simply added as the first
                        // entry.
                        notifiyVos.add(0, vo);
                    }
                    UserUtils.saveNotifyList(context, notifiyVos);
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                    try {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        // This needs a task list with at least one entry. If the lookup throws,
                        // the exception is caught below and no tip is shown.
                        ComponentName componentInfo = taskInfo.get(0).topActivity;

                        // While the moments screen that the Discover tab opens is on top and the
                        // app is in the foreground, no tip is shown; break leaves the whole switch.
                        if (componentInfo.getClassName().equals(MyMomentActivity.class.getName())) {
                            // Only the else branch shows anything, so with MyMomentActivity on top
                            // no tip appears whether or not the app is in the foreground.
                            if (AppUtils2.isAppInForeground(context)) {
                                break;
                            }
                        } else {
                            // The system notification appears only for the owner of the share. The
                            // tip broadcast after it goes out either way.
                            if (vo.shareUid.equals(UserUtils.getUserId(context))) {
                                MomentNotifier.showMomentAdded(context, vo.shareId, vo.getUserId());
                            }
                            context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Because of this break, a failed task lookup ends the case without a tip,
                        // though the list has already been saved.
                        break;
                    }
                }
                break;

            // Unlike 400, there is no duplicate check: each 402 from another user is prepended, so
            // repeats for one share all accumulate.
            case 402:
                // Moment notification, always stored
                Intent refreshLikeIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                refreshLikeIntent.putExtra("shareId", vo.shareId);
                context.sendBroadcast(refreshLikeIntent);
                if (!vo.getUserId().equals(UserUtils.getUserId(context))) {
                    List<NotifiyVo> notifiyVos = UserUtils.getNotifyList(context);
                    if (notifiyVos == null) {
                        notifiyVos = new ArrayList<>();
                    }
                    notifiyVos.add(0, vo);
                    UserUtils.saveNotifyList(context, notifiyVos);
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                    try {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        ComponentName componentInfo = taskInfo.get(0).topActivity;

                        if (componentInfo.getClassName().equals(MyMomentActivity.class.getName())) {
                            if (AppUtils2.isAppInForeground(context)) {
                                break;
                            }
                        } else {
                            if (vo.shareUid.equals(UserUtils.getUserId(context))) {
                                // This takes no share or user id, unlike showMomentAdded in case
                                // 400.
                                MomentNotifier.showMomentUpdated(context);
                            }
                            context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;

            // A 403 changes no stored list. The update notice here is shown without checking who
            // owns the share, unlike cases 400 and 402.
            case 403:
                // Moment notification, not stored
                Intent refreshOtherIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
                refreshOtherIntent.putExtra("shareId", vo.shareId);
                context.sendBroadcast(refreshOtherIntent);
                if (!vo.getUserId().equals(UserUtils.getUserId(context))) {
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_myalbum_message"));
                    try {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        ComponentName componentInfo = taskInfo.get(0).topActivity;

                        if (componentInfo.getClassName().equals(MyMomentActivity.class.getName())) {
                            if (AppUtils2.isAppInForeground(context)) {
                                break;
                            }
                        } else {
                            MomentNotifier.showMomentUpdated(context);
                            context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;

            // The user is told in two ways: a toast event on the event bus and a broadcast for the
            // merchant screens.
            case 1000:
                // Omnicredit transaction
                EventBusUtils.postEvent(new ToastEvent(context.getString(R.string.toast_omnicredit_transaction_successfully)));
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_MERCHANT_OMNICREDIT_SUCCESSFULLY"));
                break;

            case 500:
                // Meeting calendar events
                Intent calendarIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");
                // The tip carries found_type 2 together with the meeting room and its end time, so
                // receivers can tell it apart from the moment tips sent without extras.
                calendarIntent.putExtra("found_type", 2);
                calendarIntent.putExtra("room_id", vo.roomID);
                calendarIntent.putExtra("end_time", vo.endTime);
                context.sendBroadcast(calendarIntent);
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                break;

            case 502:
                // Meeting information change
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_update_meeting_detail"));
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                break;

            case 506:
                // Kicked out of a meeting
                if (sessionTable.query(vo.roomID, 500) != null) {
                    messageTable.delete(vo.roomID, 500);
                    sessionTable.delete(vo.roomID, 500);
                    context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                }
                Intent beKickedIntent = new Intent("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
                beKickedIntent.putExtra("id", vo.roomID);
                // Only the meeting kick sets type 1. The group kick in case 301 sends the same
                // action without a type extra.
                beKickedIntent.putExtra("type", 1);
                beKickedIntent.putExtra("hintMsg", vo.getContent());
                beKickedIntent.putExtra("uid", vo.getUserId());
                context.sendBroadcast(beKickedIntent);
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list"));
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_destroy_meeting_detail"));
                break;

            case 300:
                // Group chat notifications
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                break;

            case 301:
                // Kicked from group
                if (vo.getUserId().equals(UserUtils.getUserId(context))) {
                    Session kickedGroupSession = sessionTable.query(vo.roomID, 300);
                    if (kickedGroupSession != null) {
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                    }
                }
                Intent kickedIntent = new Intent("com.ralvarix.omnichat.intent.action.research_be_kicked_action");
                kickedIntent.putExtra("id", vo.roomID);
                kickedIntent.putExtra("uid", vo.getUserId());
                context.sendBroadcast(kickedIntent);
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                break;

            case 302:
                // Group name change
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lookups and writes run on a separate thread, using the db opened
                        // before the switch. Because of that, handleNotification returns before
                        // the rename has been stored.
                        RoomTable roomTable = new RoomTable(db);
                        SessionTable groupSessionTable = new SessionTable(db);
                        Room room = roomTable.query(vo.roomID);
                        Session session = groupSessionTable.query(vo.roomID, 300);
                        if (session != null) {
                            session.name = vo.roomName;
                            // The session is written through the outer sessionTable, not
                            // groupSessionTable. Both wrap the same db.
                            sessionTable.updateForRoomNameChange(session, 300);
                        }
                        if (room != null) {
                            room.groupName = vo.roomName;
                            roomTable.update(room);
                        }
                        // The rename broadcast is sent even when neither a session nor a room row
                        // was found.
                        Intent resetNameIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
                        resetNameIntent.putExtra("group_id", vo.roomID);
                        resetNameIntent.putExtra("group_name", vo.roomName);
                        context.sendBroadcast(resetNameIntent);
                    }
                }).start();
                break;

            case 303:
                // Group deletion
                Session deletedGroupSession = sessionTable.query(vo.roomID, 300);
                // Local data is removed only when the notification's user id equals the uid from
                // UserApi. The other cases compare against UserUtils.getUserId.
                if (vo.getUserId().equals(UserApi.getUid(context))) {
                    messageTable.delete(vo.roomID, 300);
                    sessionTable.delete(vo.roomID, 300);
                    if (deletedGroupSession != null) {
                        context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
                        context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                    }
                }
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                // Notification 0 is cancelled and the deletion is broadcast whether or not this
                // user's data was removed.
                Intent roomDeletedIntent = new Intent("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action");
                roomDeletedIntent.putExtra("roomID", vo.roomID);
                context.sendBroadcast(roomDeletedIntent);
                context.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action"));
                break;

            case 304:
                // Group nickname change
                Intent changeNicknameIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_reset_my_group_name");
                changeNicknameIntent.putExtra("my_group_nickname", vo.userName);
                changeNicknameIntent.putExtra("group_id", vo.roomID);
                changeNicknameIntent.putExtra("uid", vo.getUserId());
                // The stored messages are updated from the notification before the screens are
                // told about the new nickname.
                messageTable.update(vo);
                context.sendBroadcast(changeNicknameIntent);
                break;

            case 305:
                // This is the only case that uses the receipt ID. Both the notification and its
                // receipt ID are handed to XmppSessionHandler.
                XmppSessionHandler.fetchRoomAndSync(context, vo, receiptID);
                break;

            case 306:
                // Group role and member profile permission change
                Intent updateRoleIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_update_my_role_in_group");
                updateRoleIntent.putExtra("group_id", vo.roomID);
                context.sendBroadcast(updateRoleIntent);
                Intent updateViewProfileIntent = new Intent("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group");
                // Both role broadcasts carry the group id, but under different extra keys.
                updateViewProfileIntent.putExtra("INTENT_IS_ALLOW_MEMBER_VIEW_PROFILE", vo.isEnableAddContact());
                updateViewProfileIntent.putExtra("INTENT_GROUP_ID", vo.roomID);
                context.sendBroadcast(updateViewProfileIntent);
                break;

            // Unknown types do nothing, but their receipt IDs were already added, so they are
            // still acknowledged.
            default:
                break;
        }
    }

    /**
     * Acknowledge received offline messages; the result is passed to the retry callback
     */
    private static void sendMessageReceipts(final Context context, final Parameter parameter, final int retries,
                                            final OfflineRetryCallback callback) {
        // With no context or no uid, nothing is posted and the callback never fires, so neither a
        // resend nor a follow-up fetch happens.
        if (context != null && !TextUtils.isEmpty(UserApi.getUid(context))) {
            LoadCallback receiptsCallback = new LoadCallback() {
                @Override
                public void onSuccess(String response) {
                    if (callback != null) {
                        // On success a new fetch starts, which either gets more offline messages
                        // or an empty array that ends the round.
                        callback.retrySync(context);
                    }
                }

                @Override
                public void onException(String url, Exception exception, int statusCode) {
                    if (callback != null) {
                        // The remaining count is handed over unchanged, and retryReceipts
                        // subtracts one before deciding whether to resend.
                        callback.retryReceipts(context, parameter, retries);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                    if (callback != null) {
                        callback.retryReceipts(context, parameter, retries);
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (callback != null) {
                        callback.retryReceipts(context, parameter, retries);
                    }
                }
            };

            // A null parameter sends nothing, and as above no callback fires.
            if (parameter != null) {
                ApiRequest.execute(
                        new ApiRequest.Builder(context, ApiRequest.indexUrl)
                                .params(parameter)
                                .path("/message/api/sendMessageReceipts")
                                .contentType(ApiRequest.BodyType.FORM)
                                .method(ApiRequest.RequestMethod.POST)
                                .callback(receiptsCallback)
                                .request
                );
            }
        }
    }
}
