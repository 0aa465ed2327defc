/*
 * Maintains the chat session list on the main screen. The application-wide session list held by
 * MyApplication is the source: sortSessions orders it in place and copies it into the local
 * sessions list, which is handed to the fragment's sessionAdapter. Taps open a screen chosen by
 * session type. Long presses offer pin, unpin and delete actions that write to the database or
 * preferences and then re-sort. Queued incoming updates in pendingSessions are merged into the
 * shared list by applyPendingSessions, and granting the contacts permission starts a contact
 * loader whose handler message can trigger a friend-suggestion request.
 */
package com.ralvarix.omnichat.revamp.main.qrscan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ContactLoader;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.announcement.activity.AnnouncementActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.SystemMessageModel;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantListActivity;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.api.SessionApi;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.main.model.SessionDiffCallBack;
import com.ralvarix.omnichat.revamp.main.search.ChatRoomListFragment;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionListController {

    /**
     * Compared with the loader's contactCount when the handler gets message 111221; equal values
     * skip the friend-suggestion request.
     */
    public int contactCount ;
    /**
     * Created only when the contacts permission is granted; until then the handler's 111221 branch
     * returns at once.
     */
    ContactLoader contactSyncer;
    public MainActivity mainActivity;

    /**
     * The fragment that owns sessionAdapter and the empty-view toggle; most paths check it and its
     * sessionAdapter for null before pushing a list.
     */
    public ChatRoomListFragment adapter;

    /**
     * Display copy that sortSessions clears and refills from the application-wide list, so direct
     * edits to it last only until the next sort; click and long-click positions index into it.
     */
    public List<Session> sessions = new ArrayList<>();

    /**
     * Shown through adapter.setEmptyVisible whenever sessions ends up with no rows.
     */
    private View emptyView;;

    /**
     * Thread-safe queue of incoming session updates; created lazily by applyPendingSessions and
     * drained by its poll loop.
     */
    public Queue<Session> pendingSessions;

    /**
     * Cached login whose uid is used to drop sessions with the user's own id; reloaded when
     * missing or when its uid is empty.
     */
    private Login currentUser;

    /**
     * Pinned sessions (isTop above zero) go before unpinned ones, and within each group the newer
     * lastMessageTime comes first. Example: A unpinned at time 100 against B pinned at time 50
     * gives 1, so B is listed first; two unpinned sessions at 100 and 200 put the 200 one first.
     */
    public static Comparator<Session> byTopAndTime = new Comparator() {
        @Override
        public final int compare(final Object _firstArgument, final Object _secondArgument) {
            final Session session1 = (Session) _firstArgument;
            final Session session2 = (Session) _secondArgument;
            if (session1.isTop > 0 && session2.isTop > 0) return session1.lastMessageTime == session2.lastMessageTime ? 0 : (session1.lastMessageTime > session2.lastMessageTime ? -1 : 1);
            if (session1.isTop > 0 || (session2.isTop <= 0 && session1.lastMessageTime > session2.lastMessageTime)) return -1;
            return (session2.isTop > 0 || (session1.lastMessageTime != session2.lastMessageTime && session1.lastMessageTime <= session2.lastMessageTime)) ? 1 : 0;
        }
    };

    /**
     * Orders by type before anything else: type 900 first, then 800, then 700, then pinned
     * sessions, then newer lastMessageTime, with equal times among the rest comparing as 0.
     */
    public static Comparator<Session> byTypeThenTop = new Comparator() {
        @Override
        public final int compare(final Object _firstArgument, final Object _secondArgument) {
            final Session session1 = (Session) _firstArgument;
            final Session session2 = (Session) _secondArgument;
            if (session1.type == 900) return -1;
            if (session2.type != 900) {
                if (session1.type == 800) return -1;
                if (session2.type != 800) {
                    if (session1.type == 700) return -1;
                    if (session2.type != 700) {
                        // Past the type checks, a pinned first argument comes first; an unpinned
                        // pair orders by newer time, and every remaining case falls through to 1.
                        if (session1.isTop > 0) return -1;
                        if (session2.isTop <= 0) {
                            if (session1.lastMessageTime == session2.lastMessageTime) return 0;
                            if (session1.lastMessageTime > session2.lastMessageTime) return -1;
                        }
                    }
                }
            }
            return 1;
        }
    };

    /**
     * Refines the order among pinned sessions only: when both are pinned the newer lastMessageTime
     * wins. Every other pair compares equal, so Collections.sort, which is stable, leaves those
     * rows where byTopAndTime put them.
     */
    public static Comparator<Session> byTopOnly = new Comparator() {
        @Override
        public final int compare(final Object _firstArgument, final Object _secondArgument) {
            final Session session1 = (Session) _firstArgument;
            final Session session2 = (Session) _secondArgument;
            if (session1.isTop > 0 && session2.isTop > 0) return (session1.lastMessageTime <= session2.lastMessageTime) ? 1 : -1;
            return 0;
        }
    };

    /**
     * Opens the screen matching the tapped row's type. clickLocked ignores further taps until a
     * Handler clears it 500 ms later, which keeps a double tap from starting two activities; every
     * path, including an out-of-range position, schedules that release.
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public final void onItemClicked(final RecyclerView recyclerView, int position, final View view) {
            if(clickLocked) {
                return;
            }
            else {
                clickLocked = true;
            }
            // Position must be a valid index into sessions; otherwise nothing opens, but the lock
            // is still released below.
            if(sessions != null && sessions.size() != 0 && position <= sessions.size() - 1 && position >= 0) {
                final Session session = sessions.get(position);
                // Types 700, 800, 900 and 1000 are special rows that open the announcement,
                // official account, broadcast and payment assistant screens instead of a chat.
                if(session.type == 700) {
                    mainActivity.startActivity(new Intent(mainActivity, AnnouncementActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                    return;
                }

                if(session.type == 800) {
                    mainActivity.startActivity(new Intent(mainActivity, OfficialAccountActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                    return;
                }

                if(session.type == 900) {
                    mainActivity.startActivity(new Intent(mainActivity, BroadcastActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                    return;
                }

                if(session.type == 1000){
                    mainActivity.startActivity(new Intent(mainActivity, PaymentAssistantListActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        public final void run() {
                            clickLocked = false;
                        }
                    }, 500L);
                    return;
                }

                // Any other type is a chat. A Login built from the session gives ChatMainActivity
                // the sender id, name and avatar under "data", with the session type passed as
                // mIsRoom and the unread count under "unread".
                Login login = new Login();
                login.uid = session.getFromId();
                login.nickname = session.name;
                login.headsmall = session.heading;
                login.mIsRoom = session.type;
                int unreadCount = session.mUnreadCount;
                Intent intent = new Intent(mainActivity, ChatMainActivity.class);
                intent.putExtra("data", login);
                intent.putExtra("unread", unreadCount);
                mainActivity.startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        clickLocked = false;
                    }
                }, 500L);
                return;
            }

            // Reached when the list is empty or the position is out of range, so the lock is still
            // released.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    clickLocked = false;
                }
            }, 500L);
        }
    };

    /**
     * Shows a pin/unpin and delete menu for the pressed row. Returns false for an empty list or a
     * position outside sessions, and true (consuming the press) once a menu is shown or when the
     * row is suppressed.
     */
    public ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener() {
        @Override
        public final boolean onItemLongClicked(final int position, View view) {
            if(sessions != null && sessions.size() != 0) {
                if(position > sessions.size() - 1 || position < 0) {
                    return false;
                }

                else {
                    final Session session = sessions.get(position);
                    boolean isAnnouncementEnabled = mainActivity.getResources().getBoolean(R.bool.is_announcement_enable);
                    boolean isOfficialAccountEnabled = mainActivity.getResources().getBoolean(R.bool.is_official_account_enable);
                    boolean isBroadcastEnabled = mainActivity.getResources().getBoolean(R.bool.is_broadcast_enable);

                    // When the official account or broadcast feature is enabled in resources, its
                    // row swallows the long press without a menu.
                    if (isOfficialAccountEnabled && session.type == 800) // disable official acc row longpress
                        return true;
                    else if (isBroadcastEnabled && session.type == 900) // disable broadcast row longpress
                        return true;
                    // The dialog's selected index maps onto this list. Index 0 is always the pin
                    // toggle and index 1 is delete, which is left out for types 700 and 1000, so
                    // those rows can only be pinned or unpinned.
                    ArrayList<String> itemList = new ArrayList<>();
                    if(session.isTop != 0) {
                        itemList.add(mainActivity.getString(R.string.chat_remove_top_chat));
                    }
                    else {
                        itemList.add(mainActivity.getString(R.string.chat_set_top_chat));
                    }

                    if(session.type != 700 && session.type != 1000) {
                        itemList.add(mainActivity.getString(R.string.chat_delete_chat));
                    }

                    DialogUtils.showListDialog(mainActivity, R.string.tab_chats, itemList, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            // The list can change while the dialog is open, so the position is
                            // checked again before acting; session itself was captured when the
                            // menu opened.
                            if (sessions != null && sessions.size() > 0) {
                                if (position <= sessions.size() - 1) {
                                    int selected = dialog.getSelectedIndex();
                                    switch (selected) {
                                        case 0: {
                                            // Unpin: where the flag lives depends on type. Types
                                            // 700 and 1000 use preference keys suffixed with the
                                            // user's uid, and every other type uses the session
                                            // table.
                                            if (session.isTop > 0) {
                                                if (session.type != 700) {
                                                    if (session.type == 1000) {
                                                        PrefsUtil.putBoolean(mainActivity, "KEY_PAYMENT_ASSISTANT_IS_TOP_" + UserApi.getUid(mainActivity), false);
                                                    } else {
                                                        SQLiteDatabase db = DBHelper.getInstance(mainActivity).getWritableDatabase();
                                                        SessionTable sessionTable = new SessionTable(db);
                                                        session.isTop = 0;
                                                        sessionTable.update(session, session.type);
                                                    }
                                                } else {
                                                    PrefsUtil.putBoolean(mainActivity, "KEY_ANNOUNMENT_IS_TOP_" + UserApi.getUid(mainActivity), false);
                                                }
                                                session.isTop = 0;
                                                // The session is taken out of both lists, which are
                                                // sorted and pushed, then put back at its old
                                                // position and sorted again. Because sortSessions
                                                // rebuilds sessions from the application-wide list,
                                                // that second sort decides the final place.
                                                sessions.remove(position);
                                                if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null && MyApplication.getInstance().sessions.size() > 0 && MyApplication.getInstance().sessions.contains(session)) {
                                                    MyApplication.getInstance().sessions.remove(session);
                                                }
                                                if (adapter != null && adapter.sessionAdapter != null) {

                                                    sortSessions();
                                                    adapter.sessionAdapter.updateSessions(sessions);
                                                }

                                                sessions.add(position, session);
                                                if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null) {
                                                    // Reinserted into the shared list only at position 0
                                                    // or when the list still has entries.
                                                    if (position == 0 || MyApplication.getInstance().sessions.size() > 0) {
                                                        MyApplication.getInstance().sessions.add(position, session);
                                                    }
                                                }
                                                if (adapter != null && adapter.sessionAdapter != null) {
                                                    sortSessions();
                                                    adapter.sessionAdapter.updateSessions(sessions);
                                                }
                                            } else {
                                                // Pin: logs an analytics event, then stores the flag
                                                // in the same type-dependent place as unpinning.
                                                AnalyticsUtils.logCustomEvent(mainActivity.getString(R.string.event_category_chat), mainActivity.getString(R.string.top_chat));
                                                if (session.type != 700) {
                                                    if (session.type == 1000) {
                                                        PrefsUtil.putBoolean(mainActivity, "KEY_PAYMENT_ASSISTANT_IS_TOP_" + UserApi.getUid(mainActivity), true);
                                                        session.isTop = 1;
                                                    } else {
                                                        SQLiteDatabase db = DBHelper.getInstance(mainActivity).getWritableDatabase();
                                                        SessionTable sessionTable = new SessionTable(db);
                                                        // Database-backed sessions get one more than the
                                                        // current pinned count as isTop, while
                                                        // preference-backed ones get 1; any value above zero
                                                        // counts as pinned for the comparators.
                                                        session.isTop = sessionTable.getTopSize() + 1;
                                                        sessionTable.update(session, session.type);
                                                    }
                                                } else {
                                                    PrefsUtil.putBoolean(mainActivity, "KEY_ANNOUNMENT_IS_TOP_" + UserApi.getUid(mainActivity), true);
                                                    session.isTop = 1;
                                                }

                                                // The pinned session is removed and then appended to
                                                // both lists; landing at the end does not matter
                                                // because the following sort moves pinned rows to
                                                // the top.
                                                sessions.remove(position);
                                                if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null && MyApplication.getInstance().sessions.size() > 0 && MyApplication.getInstance().sessions.contains(session)) {
                                                    MyApplication.getInstance().sessions.remove(session);
                                                }

                                                if (adapter != null && adapter.sessionAdapter != null) {
                                                    sortSessions();
                                                    adapter.sessionAdapter.updateSessions(sessions);
                                                }

                                                sessions.add(session);
                                                if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null) {
                                                    MyApplication.getInstance().sessions.add(session);
                                                }

                                                if (adapter != null && adapter.sessionAdapter != null) {
                                                    sortSessions();
                                                    adapter.sessionAdapter.updateSessions(sessions);
                                                }
                                            }
                                            break;
                                        }
                                        // Delete: removes the session's messages and its session
                                        // row from the database by sender id and type, then drops
                                        // it from both lists.
                                        case 1: {
                                            if (position < sessions.size() && position >= 0) {
                                                SQLiteDatabase db = DBHelper.getInstance(mainActivity).getWritableDatabase();
                                                MessageTable messageTable = new MessageTable(db);
                                                Session deleted = session;
                                                messageTable.delete(deleted.getFromId(), deleted.type);
                                                new SessionTable(db).delete(deleted.getFromId(), deleted.type);
                                                if (MyApplication.getInstance() != null) {
                                                    if (MyApplication.getInstance().sessions != null && MyApplication.getInstance().sessions.size() > 0 && MyApplication.getInstance().sessions.contains(deleted)) {
                                                        MyApplication.getInstance().sessions.remove(deleted);
                                                    }
                                                }

                                                sessions.remove(deleted);
                                                if (adapter != null && adapter.sessionAdapter != null) {
                                                    sortSessions();
                                                    adapter.sessionAdapter.updateSessions(sessions);
                                                }

                                                // Tells listeners the unread count changed, clears
                                                // notification id 0 and shows the empty view if this
                                                // was the last row.
                                                mainActivity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                                                ((NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                                                adapter.setEmptyVisible(emptyView, sessions.size() == 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Receives messages from the ContactLoader. Message 39 is ignored. Message 111221 asks the
     * server for friend suggestions from phone contacts, but only when the loader's contact count
     * differs from contactCount and the notification settings allow suggestions from contacts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 39:
                    break;
                case 111221:
                    if(contactSyncer == null) return;
                    else if(contactSyncer.contactCount == contactCount) {
                        return;
                    } else {
                        if(NotificationSettingsUtil.getNotificationSettings(mainActivity).isSuggestionFromContacts()) {
                            if(contactSyncer != null) {
                                if (mainActivity != null) {
                                    // Sends the loader's phone numbers. The message, exception and
                                    // failure callbacks only show a toast, and each callback
                                    // checks mainActivity first.
                                    SessionApi.addNewFriend(mainActivity, contactSyncer.getPhoneNumbers(), new LoadCallback() {
                                        @Override
                                        public final void onMessage(final String message) {
                                            if(mainActivity == null) {
                                                return;
                                            }
                                            mainActivity.showToast(message);
                                        }

                                        @Override
                                        public final void onSuccess(final String uids) {
                                            if(mainActivity == null) {
                                                return;
                                            }
                                            // UserList parses the returned uids; only a non-empty
                                            // newFriendList records the check and raises the
                                            // new-friends tips.
                                            UserList userList = new UserList(uids, 1);
                                            if(userList.newFriendList != null && userList.newFriendList.size() > 0) {
                                                // The "LAST_TIME" preferences keep when suggestions
                                                // were last found, formatted from seconds since the
                                                // epoch as "yyyy-MM-dd HH:mm:ss", along with the
                                                // loader's contact count at that time.
                                                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("LAST_TIME", 0).edit();
                                                editor.putString("last_time", AppUtils2.formatTimestamp(System.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm:ss"));
                                                editor.putInt("contact_count", contactSyncer.contactCount);
                                                editor.commit();
                                                // Two broadcasts and a new-friends count of 1 let
                                                // other screens show the new-friends tip.
                                                mainActivity.sendBroadcast(new Intent("research_action_show_new_friends_tip"));
                                                mainActivity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_contact_new_tip"));
                                                UserUtils.setNewFriendsCount(mainActivity, 1);
                                            }
                                        }

                                        @Override
                                        public final void onException(final String message, final Exception exception, final int code) {
                                            if(mainActivity == null) {
                                                return;
                                            }
                                            mainActivity.showToast(message);
                                        }

                                        @Override
                                        public final void onFailure(final int code, final String message) {
                                            if(mainActivity == null) {
                                                return;
                                            }
                                            mainActivity.showToast(message);
                                        }
                                    });
                                }
                            }
                        }
                    }

            }
        }
    };

    /**
     * Passed to the contacts permission request. On grant it builds the ContactLoader wired to
     * messageHandler; on denial it does nothing.
     */
    public PermissionUtils.PermissionCallback contactsCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public final void onGranted() {
            contactSyncer = new ContactLoader(mainActivity, messageHandler);
        }

        @Override
        public final void onDenied() {

        }
    };

    /**
     * Set by a tap and cleared by a delayed Handler post; while it is true, further taps are
     * ignored.
     */
    boolean clickLocked;

    /**
     * Stores the screen objects that every listener uses, and starts with taps unlocked.
     */
    public SessionListController(MainActivity activity, ChatRoomListFragment adapter, View emptyView) {
        this.adapter = adapter;
        this.mainActivity = activity;
        this.emptyView = emptyView;
        this.clickLocked = false;
    }

    /**
     * Rebinds an existing controller to a new activity, fragment and empty view, keeping sessions
     * and the pending queue, and clears any stale click lock.
     */
    public void bind(MainActivity activity, ChatRoomListFragment adapter, View emptyView) {
        this.adapter = adapter;
        this.mainActivity = activity;
        this.emptyView = emptyView;
        this.clickLocked = false;
    }

    /**
     * True when there is no fragment or it has no sessionAdapter yet; applyPendingSessions does
     * nothing while this is true.
     */
    public boolean isAdapterDetached() {
        return adapter == null || adapter.sessionAdapter == null;
    }

    /**
     * Toggles the empty view from the current list, then re-sorts and pushes the rebuilt list to
     * the adapter when one is attached.
     */
    public void refresh() {
        adapter.setEmptyVisible(emptyView, sessions.size() == 0);
        if (adapter != null && adapter.sessionAdapter != null) {
            sortSessions();
            adapter.sessionAdapter.updateSessions(sessions);
        }
    }

    /**
     * Merges queued session updates into the application-wide list. It runs only when sessions
     * already has rows, the adapter is attached and the queue is not empty; otherwise the queue is
     * left as it is. Each update is normalized and compared with its listed copy, and if none
     * differ the batch is dropped. Otherwise changed sessions replace their old copies, the list
     * is re-sorted, the total unread count is broadcast and the adapter is refreshed.
     */
    public void applyPendingSessions() {
        if (pendingSessions == null) {
            pendingSessions = new ConcurrentLinkedQueue<>();
        }
        if (sessions != null && sessions.size() > 0 && !isAdapterDetached() && !pendingSessions.isEmpty()) {
            boolean contentSame = true;
            List<Session> sessionsChangedMoreThanOneRow = new ArrayList<>();
            // The merge works on a copy of the displayed list, so sessions itself stays untouched
            // until sortSessions rebuilds it.
            ArrayList sessionsClone = new ArrayList();
            sessionsClone.addAll(sessions);

            // The login is reloaded when missing or when its uid is empty. Without a uid the call
            // returns before polling, so the queued updates wait for a later call.
            if(currentUser == null) currentUser = UserApi.loadLogin(mainActivity);
            if(currentUser != null && TextUtils.isEmpty(currentUser.uid)) {
                currentUser = UserApi.loadLogin(mainActivity);
            }
            if(currentUser == null) return;
            if(TextUtils.isEmpty(currentUser.uid)) return;

            Session session;
            // poll removes each update from the queue as it is read, so whatever is polled in this
            // call is consumed even if the method returns early.
            while ((session = pendingSessions.poll()) != null) {
                // A type 500 update ends the call at once: it and the updates polled before it are
                // not applied, while later ones stay in the queue.
                if (session.type == 500) {
                    return;
                }

                // Matching uses Session.equals. Unless the update came from the chat room itself,
                // the mute flag is kept from the listed copy, so an incoming update does not reset
                // it.
                if (sessionsClone.contains(session)) {
                    if (!session.isSendFromChatRoom) {
                        session.isMute = ((Session) sessionsClone.get(sessionsClone.indexOf(session))).isMute;
                    }
                }

                // Null text fields become empty strings so the startsWith checks and the later
                // comparisons work on non-null values.
                if (session.lastMessageUidTags == null){
                    session.lastMessageUidTags = "";
                }
                if (session.lastMessage == null){
                    session.lastMessage = "";
                }
                if(session.name == null) {
                    session.name = "";
                }
                if(session.heading == null) {
                    session.heading = "";
                }
                // For file types 202, 203 and 201, a lastMessage wrapped in braces is parsed as a
                // SystemMessageModel and replaced with readable text. For 202, equal actor and
                // target ids give the joined text and different ids give the invited text; 203
                // gives the removal text and 201 the group rename text.
                if (session.lastMessageTypeFile == 202) {

                    if(session.lastMessage.startsWith("{") && session.lastMessage.endsWith("}")) {

                        SystemMessageModel model = new SystemMessageModel(session.lastMessage);
                        if(model.getAction_toid().equals(model.getAction_fromid())) {
                            session.lastMessage = MyApplication.getInstance().getString(R.string.chat_main_message_join_group_chat, model.getAction_from());
                        }
                        else {
                            session.lastMessage = MyApplication.getInstance().getString(R.string.chat_main_message_invited_group_chat, model.getAction_from(), model.getAction_to());
                        }
                    }
                }
                else if (session.lastMessageTypeFile == 203) {

                    if(session.lastMessage.startsWith("{") && session.lastMessage.endsWith("}")) {
                        SystemMessageModel model = new SystemMessageModel(session.lastMessage);
                        session.lastMessage = MyApplication.getInstance().getString(R.string.chat_main_message_removed_group_chat, model.getAction_from(), model.getAction_to());
                    }
                }
                else if (session.lastMessageTypeFile == 201) {
                    if(session.lastMessage.startsWith("{") && session.lastMessage.endsWith("}")) {
                        SystemMessageModel model = new SystemMessageModel(session.lastMessage);
                        session.lastMessage = MyApplication.getInstance().getString(R.string.chat_main_message_changed_group_name, model.getAction_from(), model.getAction_to());
                    }
                }

                // A session whose sender id equals the current user's uid is dropped from both the
                // copy and the change list unless its type is 600, so it leaves the shared list
                // when the batch is written.
                sessionsChangedMoreThanOneRow.add(session);
                if(session.getFromId().equals(currentUser.uid) && (session.type != 600)) {
                    sessionsClone.remove(session);
                    sessionsChangedMoreThanOneRow.remove(session);
                }

                // contentSame stays true only while every update matches its listed copy; then the
                // whole batch is dropped.
                if (!sessionsClone.contains(session) || !SessionDiffCallBack.contentIsSame((Session) sessionsClone.get(sessionsClone.indexOf(session)), session, true)) {
                    contentSame = false;
                }
            }

            if(contentSame) {
                return;
            }

            // removeAll then addAll replaces each old copy with its updated one; the copies land
            // at the end, and the sort afterwards sets their place.
            if (!sessionsChangedMoreThanOneRow.isEmpty()) {
                sessionsClone.removeAll(sessionsChangedMoreThanOneRow);
                sessionsClone.addAll(sessionsChangedMoreThanOneRow);
            }

            // An empty result leaves the shared list as it was; otherwise the shared list is
            // replaced wholesale and sortSessions rebuilds sessions from it.
            if(!sessionsClone.isEmpty()) {
                if (MyApplication.getInstance() != null) {
                    if(MyApplication.getInstance().sessions == null) MyApplication.getInstance().sessions = new ArrayList<>();
                    MyApplication.getInstance().sessions.clear();
                    MyApplication.getInstance().sessions.addAll(sessionsClone);
                    sortSessions();

                    // Only positive unread counts are summed; for example, rows with 3, 0 and 2
                    // unread give 5, which is sent as "count".
                    int unreadCount = 0;
                    for (Session session1 : MyApplication.getInstance().sessions) {
                        unreadCount += session1 != null && session1.mUnreadCount > 0 ? session1.mUnreadCount : 0;
                    }

                    Intent countIntent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT");
                    countIntent.putExtra("count", unreadCount);
                    mainActivity.sendBroadcast(countIntent);
                    // refresh sorts again and pushes the list to the adapter and the empty view.
                    refresh();
                }
            }
        }
    }

    /**
     * Sorts the application-wide list in place and copies it into sessions. Two passes are needed:
     * byTopAndTime puts pinned rows first and orders by time, then byTopOnly re-orders among
     * pinned rows while its zero results keep the other rows in place. The application-wide list
     * must exist before this runs.
     */
    public void sortSessions() {
        if(sessions != null && sessions.size() > 0) {
            sessions.clear();
        }
        if (sessions == null) {
            sessions = new ArrayList<>();
        }

        Collections.sort(MyApplication.getInstance().sessions,byTopAndTime);
        Collections.sort(MyApplication.getInstance().sessions,byTopOnly);

        if(MyApplication.getInstance().sessions != null) {
            sessions.addAll(MyApplication.getInstance().sessions);
        }

        // Keeps the empty view in step with the rebuilt list when a fragment and view are bound.
        if (adapter != null && emptyView != null) {
            adapter.setEmptyVisible(emptyView, sessions.size() == 0);
        }
    }
}
