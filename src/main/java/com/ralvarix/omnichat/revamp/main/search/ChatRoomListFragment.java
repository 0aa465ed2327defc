/*
 * Shows the main chat list: a RecyclerView fed by a SessionAdapter built over the session list
 * held by SessionListController, which also supplies the item click handlers and does the
 * refreshing. The view is inflated in onCreateView, and onActivityCreated then creates the
 * controller, builds the list and registers one BroadcastReceiver. Because setupRecyclerView reads
 * controller.sessions, the controller must exist before it runs. Later changes mostly arrive as
 * broadcasts, which queue single sessions into the controller, delete rooms from the database and
 * memory, or rebuild the list; onResume rebinds the controller and snackbar, and onDestroy
 * unregisters the receiver.
 */
package com.ralvarix.omnichat.revamp.main.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.data.LastOpenedChatRoomData;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.helper.ConnectionSnackbar;
import com.ralvarix.omnichat.revamp.chat.unread.impl.UnreadSessionRefresher;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.SessionAdapter;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.main.qrscan.SessionListController;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fragment that displays the chat list in the main activity
 */
public class ChatRoomListFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to a
     * MainActivity; it is the context used for the controller, adapter and broadcasts.
     */
    public MainActivity mainActivity;
    /**
     * Holds the session list and the pending-session queue; the receiver recreates it when it is
     * null and the root view exists.
     */
    public SessionListController controller;
    private View rootView;
    /**
     * Created only in setupRecyclerView and null until then, which the session-loaded broadcast
     * and onActivityCreated check for.
     */
    public SessionAdapter sessionAdapter;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private ConnectionSnackbar connectionHandler;
    /**
     * Both onActivityCreated and onResume call registerActionReceivers, so this flag keeps the
     * receiver from being registered twice; it is reset only in onDestroy.
     */
    private boolean receiverRegistered = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chatroom_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is built before setupRecyclerView because the adapter is created from
        // controller.sessions and the click listeners come from the controller.
        controller = new SessionListController(mainActivity, this, rootView);
        MyApplication.getInstance().startRegistrationTask();
        setupRecyclerView();
        registerActionReceivers();
        // Requests the loading state when no adapter exists yet or it holds zero rows, as on a
        // first start before any session has loaded.
        setLoadingVisible(rootView, sessionAdapter == null || sessionAdapter.getItemCount() == 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment has no activity, since receiver registration and the
        // snackbar both need one.
        if (getActivity() == null) {
            return;
        }
        // An existing controller is rebound to the current activity, fragment and root view rather
        // than replaced, so its sessions and pending queue are kept across a pause.
        if (controller == null) {
            controller = new SessionListController(mainActivity, this, rootView);
        } else {
            controller.bind(mainActivity, this, rootView);
        }
        // Does nothing after the first registration because receiverRegistered is already true.
        registerActionReceivers();
        if (getActivity() != null) {
            if (connectionHandler == null) {
                connectionHandler = new ConnectionSnackbar(getActivity());
            }
            // The snackbar is created once and then asked to resume its status on every resume.
            connectionHandler.resumeStatus(getActivity());
        }
        // Stores "-1" as the last opened chat room id each time the list comes back to the front.
        LastOpenedChatRoomData.setSessionId(getActivity(), "-1");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * Registers one receiver on the activity for every action listed below; it stays registered
     * until onDestroy.
     */
    private void registerActionReceivers(){
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_switch_language_action");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_fetch_offline_message");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_delete_session_action");

        // the room was created
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_create_muc_success_action");

        // the user had join a muc
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_join_muc_success");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_clear_refresh_adapter");

        // to delete the room
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_delete_room_success");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_delete_room_failed");

        // receive call
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_receive_call");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_refresh_alias_action");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_be_kicked_action");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_exit_action");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_room_be_deleted_action");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_invited_user_into_room_action");

        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_cancel_order_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_cancel_service_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_cancle_outlander_tip");

        // meet friends
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_check_new_friends");
        // change avatar
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_chat_head_url");


        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_LCF_DB_SYNCED");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.ACTION_SESSION_FINISH_LOADED");

        // connection change
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.sns.service.ACTION_CONNECT_CHANGE");

        getActivity().registerReceiver(receiver, intentFilter);

        receiverRegistered = true;
    }

    /**
     * Dispatches on the action string; a missing action becomes an empty string so the switch
     * never sees null and falls to default.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction() == null ? "" : intent.getAction();
            switch (action) {
                // If the controller reports its adapter as detached, it is rebound to this
                // fragment and the list is built when no adapter exists, before the refresh.
                case "com.ralvarix.omnichat.intent.action.ACTION_SESSION_FINISH_LOADED":
                    if (controller.isAdapterDetached()) {
                        controller.bind(mainActivity, ChatRoomListFragment.this, rootView);
                        if (sessionAdapter == null) setupRecyclerView();
                    }
                    controller.refresh();
                    break;
                case "com.ralvarix.omnichat.intent.action.ACTION_CLEAR_UNREAD_COUNT":
                    ChatRoomListFragment.clearUnreadCount();
                    break;
                // Recreates a missing controller when the view exists and reads the Session extra;
                // with no sessions loaded or no extra, it starts the application's registration
                // task and broadcasts a session-count update instead of queuing one session.
                case "com.ralvarix.omnichat.intent.action.research_action_refresh_session":
                    if (controller == null && rootView != null) {
                        controller = new SessionListController(mainActivity, ChatRoomListFragment.this, rootView);
                    }
                    Session sessionData = (Session) intent.getSerializableExtra("session");
                    if (controller != null && controller.sessions == null || controller.sessions.size() == 0 || sessionData == null) {
                        if (controller.mainActivity != null) {
                            MyApplication.getInstance().startRegistrationTask();
                        }
                        mainActivity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                        break;
                    }

                    // official broadcast sessions (types 800 and 900) are skipped unless enabled for history
                    if (!ChatRoomListFragment.this.getResources().getBoolean(R.bool.is_broadcast_official_on_history)
                            && (sessionData.type == 800 || sessionData.type == 900)) {
                        // Leaves onReceive directly, so for these types neither the queue nor the
                        // count update is touched.
                        return;
                    }

                    if (controller != null) {
                        SessionListController controllerData = controller;

                        // The queue is created on first use; adding under a lock on the queue
                        // object serializes this add with any other block synchronized on that
                        // same queue.
                        if (controllerData.pendingSessions == null) {
                            controllerData.pendingSessions = new ConcurrentLinkedQueue<>();
                        }

                        synchronized (controllerData.pendingSessions) {
                            controllerData.pendingSessions.add(sessionData);
                        }

                    }

                    // The controller is asked to apply the queue straight after the enqueue,
                    // within this same broadcast.
                    if (controller != null) {
                        controller.applyPendingSessions();
                    }
                    break;
                // Handled the same way as the refresh-session action, reading the same session
                // extra: one session is queued and applied, otherwise a registration task and
                // count update are triggered.
                case "com.ralvarix.omnichat.intent.action.research_switch_language_action":
                    if (controller == null && rootView != null) {
                        controller = new SessionListController(mainActivity, ChatRoomListFragment.this, rootView);
                    }
                    Session pendingSession = (Session) intent.getSerializableExtra("session");
                    if (controller != null && controller.sessions == null || controller.sessions.size() == 0 || pendingSession == null) {
                        if (controller.mainActivity != null) {
                            MyApplication.getInstance().startRegistrationTask();
                        }
                        mainActivity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                        break;
                    }

                    // official broadcast sessions (types 800 and 900) are skipped unless enabled for history
                    if (!ChatRoomListFragment.this.getResources().getBoolean(R.bool.is_broadcast_official_on_history)
                            && (pendingSession.type == 800 || pendingSession.type == 900)) {
                        return;
                    }

                    if (controller != null) {
                        if (controller.pendingSessions == null) {
                            controller.pendingSessions = new ConcurrentLinkedQueue<>();
                        }

                        synchronized (controller.pendingSessions) {
                            controller.pendingSessions.add(pendingSession);
                        }

                    }

                    if (controller != null) {
                        controller.applyPendingSessions();
                    }
                    break;
                case "com.ralvarix.omnichat.intent.action.research_action_check_new_friends":
                    // Starts the contacts permission request with the controller's callback, then
                    // stores the count extra, which is 0 when the extra is absent.
                    PermissionUtils.requestContactsPermission(controller.mainActivity, controller.contactsCallback);
                    controller.contactCount = intent.getIntExtra("count", 0);
                    break;
                case "com.ralvarix.omnichat.intent.action.research_action_fetch_offline_message":
                    // Only constructs an UnreadSessionRefresher for the activity and keeps no
                    // reference to it.
                    new UnreadSessionRefresher(mainActivity);
                    System.currentTimeMillis();
                    break;
                case "com.ralvarix.omnichat.intent.action.research_action_refresh_chat_head_url":
                    if (sessionAdapter != null) {
                        // Reloads the login into the adapter and redraws all rows so they use the
                        // reloaded login.
                        sessionAdapter.login = UserApi.loadLogin(sessionAdapter.context);
                        sessionAdapter.notifyDataSetChanged();
                    }
                    break;
                case "com.ralvarix.omnichat.intent.action.research_delete_room_success":
                    // Deletes the room's message and session rows with the value 300 from the
                    // database first, then removes the first in-memory session whose fromId
                    // matches; the success toast is shown even when no in-memory match was found.
                    String roomId = intent.getStringExtra("froom_id");
                    SQLiteDatabase writableDatabase = DBHelper.getInstance(controller.mainActivity).getWritableDatabase();
                    new MessageTable(writableDatabase).delete(roomId, 300);
                    new SessionTable(writableDatabase).delete(roomId, 300);
                    // The loop breaks right after the first match, so removing by index i never
                    // shifts an element past the loop.
                    for (int i = 0; i < controller.sessions.size(); i++) {
                        Session session = controller.sessions.get(i);
                        if (session == null || TextUtils.isEmpty(session.getFromId())
                                || !session.getFromId().equals(roomId)) {
                            continue;
                        }
                        // The same Session object is also removed from the application's own
                        // session list when that list holds it.
                        if (MyApplication.getInstance() != null && MyApplication.getInstance().sessions != null
                                && MyApplication.getInstance().sessions.size() > 0
                                && MyApplication.getInstance().sessions.contains(session)) {
                            MyApplication.getInstance().sessions.remove(session);
                        }
                        controller.sessions.remove(i);
                        // Sorting happens only when an adapter is attached, right before the list
                        // is handed to it.
                        if (controller.adapter != null && controller.adapter.sessionAdapter != null) {
                            controller.sortSessions();
                            controller.adapter.sessionAdapter.updateSessions(controller.sessions);
                        }
                        break;
                    }
                    if (controller.mainActivity != null) {
                        Toast.makeText(controller.mainActivity,
                                controller.mainActivity.getResources().getString(R.string.delete_success),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "com.ralvarix.omnichat.intent.action.research_action_receive_call":
                    mainActivity.showToast("Toast from ChatRoomListFragment: Call Received.");
                    break;
                // Rebuilds the whole list view with a new adapter and layout manager, then
                // refreshes the controller.
                case "com.ralvarix.omnichat.intent.action.ACTION_LCF_DB_SYNCED":
                    setupRecyclerView();
                    break;
                case "com.ralvarix.omnichat.intent.action.sns.service.ACTION_CONNECT_CHANGE":
                    // Connection-change intents reach the snackbar only once onResume has created
                    // it.
                    if (connectionHandler != null) {
                        connectionHandler.handleStatusIntent(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters only when registered, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (receiverRegistered) {
            mainActivity.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Initializes the recycler view with the session adapter
     * @see SessionAdapter for layout
     */
    private void setupRecyclerView() {
        // Hides relative_layout, then sets the list up with a fixed size, zero change duration and
        // change animations off, so rows updated in place are not animated.
        rootView.findViewById(R.id.relative_layout).setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(mainActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerView.setOnCreateContextMenuListener(this);

        // The adapter is built from controller.sessions, so the controller must exist before this
        // method runs.
        sessionAdapter = new SessionAdapter(mainActivity, controller.sessions);
        // Click and long-click handling go to the controller's listeners through ItemClickSupport.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = controller.itemClickListener;
        ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = controller.itemLongClickListener;
        recyclerView.setAdapter(sessionAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // The loading layout, when present, loses its background and stops taking clicks and
        // focus.
        View loadingView = rootView.findViewById(R.id.loading_layout);
        if (loadingView != null) {
            loadingView.setBackground(null);
            loadingView.setClickable(false);
            loadingView.setFocusable(false);
        }

        // Ends by asking the controller to refresh, so every call both rebuilds the view and
        // triggers a refresh.
        controller.refresh();
    }

    /**
     * Static so the receiver can call it without an instance; it only starts the application's
     * registration task.
     */
    public static void clearUnreadCount() {
        MyApplication.getInstance().startRegistrationTask();
    }
}
