/*
 * Chat room for one official account: shows its messages in a RecyclerView stacked from the end
 * and fetches older history through OfficialAccountChatController when the adapter asks for more
 * and loadFromServer is set. onCreate resolves the account from the "official_account" extra,
 * preferring the stored row, or from the "officialAccountMessage" extra, and it finishes when
 * neither identifies an account. The static currentAccountId holds the id of the room being shown:
 * it is set in onCreate and onResume and reset to -1 in onPause and onDestroy. onResume rebinds
 * the controllers and registers a broadcast receiver once, and onDestroy unregisters it, stores a
 * red-dot flag and broadcasts for the account.
 */
package com.ralvarix.omnichat.revamp.officialAccount.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.MessageChatScrollListener;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.officialAccount.history.OfficialAccountChatController;
import com.ralvarix.omnichat.revamp.officialAccount.menu.OfficialAccountInputController;
import com.ralvarix.omnichat.revamp.officialAccount.menu.OfficialMessageReceiver;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.NotificationHelper;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class OfficialAccountChatRoomActivity extends BaseActivity {
    /**
     * -1 means no room is current; the id is cast from the account's long id.
     */
    public static int currentAccountId = -1;
    public static int messagePageSize = 30;

    private RecyclerView recyclerView;
    private SpeedyLinearLayoutManager layoutManager;
    public MessageAdapter adapter;
    public String tag3 = OfficialAccountChatRoomActivity.class.getSimpleName(), imageUrl="", title="";
    public Login login;
    public OfficialAccount account;
    public Message initialMessage;
    private OfficialMessageReceiver messageReceiver;

    public OfficialAccountInputController accountInfoLoader;
    public OfficialAccountChatController messageLoader;

    /**
     * loadFromServer is read by the load-more listener. openedFromMessage marks a room that knows
     * only the message's account id and title, so it loads account info instead of messages.
     */
    public boolean loadFromServer, openedFromMessage;
    //data source
    public ArrayList<Message> messages = new ArrayList<>();
    /**
     * When server loading is off, the listener turns the adapter's loading state off instead of
     * loading.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            try {
                if (loadFromServer) {
                    messageLoader.loadMessages();
                } else {
                    adapter.setLoadingEnabled(false);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            // Opens the web view only when the message URL is non-empty and passes AppUtils.isUrl;
            // the value AppUtils.extractUrl returns is what gets opened.
            if (!TextUtils.isEmpty(messages.get(position).getUrl()) && AppUtils.isUrl(messages.get(position).getUrl())) {
                AppUtils.openWebView(AppUtils.extractUrl(messages.get(position).getUrl()), activityContext);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.default_bg);
        login = UserApi.loadLogin(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MessageAdapter(messages, this) {
            @Override
            public void onMessagesChanged() {
                // After a full change, the listener recomputes time labels, stops loading and
                // jumps to the last index, where the newest message sits because the stack starts
                // from the end.
                messageLoader.updateChatTimes();
                adapter.setLoadingEnabled(false);
                recyclerView.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onHistoryPrepended() {
                super.onHistoryPrepended();
                messageLoader.updateChatTimes();
                adapter.setLoadingEnabled(false);
            }
        };
        //retrieve initialMessage at first, as it hold the official account information
        initialMessage = (Message) getIntent().getSerializableExtra("officialAccountMessage");
        // The message's account is looked up in the local table; the result may be null when no
        // row exists.
        if (initialMessage != null) {
            OfficialAccountTable officialAccountTable = new OfficialAccountTable(this, false);
            account = officialAccountTable.getOfficialAccount(initialMessage.getOfficialAccountId());
        }
        // The passed account takes priority over the message's; when the table has a row with the
        // same id, that stored row replaces the passed object.
        if (getIntent().getSerializableExtra("official_account") != null) {
            account = (OfficialAccount) getIntent().getSerializableExtra("official_account");
            OfficialAccountTable officialAccountTable = new OfficialAccountTable(this, false);
            OfficialAccount newAccount = officialAccountTable.query(account.getId());
            if (newAccount != null){
                account = newAccount;
            }
            currentAccountId = (int) account.getId();
            imageUrl = account.getImage();
            title = account.getTitle();
            setToolbarTitle(title);
        } else if (account != null) {
            currentAccountId = (int) account.getId();
            imageUrl = account.getImage();
            title = account.getTitle();
            setToolbarTitle(title);
        } else if (initialMessage != null && initialMessage.getOfficialAccountId() != 0) {
            openedFromMessage = true;
            title = initialMessage.getOfficialAccountTitle();
            setToolbarTitle(title);
        } else {
            // Returns before the list is wired up, so no adapter setup or loading happens for a
            // room without an account.
            finish();
            return;
        }
        recyclerView.setAdapter(adapter);
        layoutManager = new SpeedyLinearLayoutManager(activityContext);
        // Stacking from the end keeps the newest messages at the bottom, next to the input area.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter.apiClient = loadMoreListener;
        // load-more scrolling is only wired for the speedy layout manager
        if (recyclerView.getLayoutManager() instanceof SpeedyLinearLayoutManager) {
            adapter.recyclerView = recyclerView;
            SpeedyLinearLayoutManager speedyLayoutManager = (SpeedyLinearLayoutManager) recyclerView.getLayoutManager();
            adapter.scrollListener = new MessageChatScrollListener(adapter, this, speedyLayoutManager);
            adapter.recyclerView.addOnScrollListener(adapter.scrollListener);
        }
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        // Created here so that loading starts at once; initLoaders in onResume reuses this
        // instance rather than creating a new one.
        messageLoader = new OfficialAccountChatController(this);
        if (openedFromMessage) {
            messageLoader.loadAccountInfo(initialMessage.getOfficialAccountId());
        } else {
            messageLoader.loadMessages();
        }
    }

    @Override
    public void onDestroy() {
        // Reset first, only if this room still counts as current, while it is torn down.
        if (account != null && currentAccountId == (int) account.getId()) {
            currentAccountId = -1;
        }
        // The receiver exists only if registerMessageReceiver ran in onResume.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }

        if (account != null) {
            //set miPush redDot
            OfficialAccountTable officialAccountTable = new OfficialAccountTable(this, false);
            int unreadCount = officialAccountTable.getUnreadCount();
            // Stores 1 when any official account has unread messages and 0 otherwise, under a key
            // built from the current user's uid.
            PrefsUtil.putInt(activityContext, "MiPushMessageReceiver_" + UserApi.getUid(activityContext) + "_OfficialAccount", unreadCount > 0 ? 1 : 0);

            //broadcastMessage
            OfficialAccountHistoryTable.sendBroadcast(this, (int) account.getId());
        }

        OfficialAccountNotifier.clearUnreadCount(this);

        super.onDestroy();
    }


    /**
     * Rebinds existing controllers to this activity. accountInfoLoader is created on first use,
     * and when it is reused it is also given the current account, which may have been loaded since
     * then.
     */
    public final void initLoaders() {
        if (messageLoader == null) {
            messageLoader = new OfficialAccountChatController(this);
        } else {
            messageLoader.activity = this;
        }
        if (accountInfoLoader == null) {
            accountInfoLoader = new OfficialAccountInputController(this);
        } else {
            accountInfoLoader.activity = this;
            accountInfoLoader.officialAccount = account;
        }
    }

    /**
     * Registers the receiver only on the first call; later calls just point it at this activity
     * and return, so it is not registered twice before onDestroy unregisters it.
     */
    public final void registerMessageReceiver() {
        if (messageReceiver == null) {
            messageReceiver = new OfficialMessageReceiver(this);
        } else {
            messageReceiver.chatRoom = this;
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_OFFICIAL_UNSUBSCIBE");
        filter.addAction("com.ralvarix.omnichat.intent.action.ACTION_UPDATE_OFFICIAL_MESSAGE");
        registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        initLoaders();

        // Without an account, the room is not marked current and no receiver is registered.
        if (account == null) {
            return;
        }
        currentAccountId = (int) account.getId();
        imageUrl = account.getImage();

        registerMessageReceiver();

        // Cancels the reminder notification while this room is shown.
        NotificationHelper.cancelNotification(this, NotificationHelper.reminderNotificationId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the id for any room without checking the account, unlike onDestroy.
        currentAccountId = -1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_official_account_chat_room;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        hideMenuItem(R.id.menu_chat_options);
        hideMenuItem(R.id.menu_attachment);
        hideMenuItem(R.id.menu_call);
        hideMenuItem(R.id.menu_chat_options);
        showMenuItem(R.id.menu_group_information);
        setMenuItemIcon(R.id.menu_group_information, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_information_outline)
                .colorRes(android.R.color.white)
                .actionBarSize());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the account info screen with isFromChatRoom set, then still falls through to the
        // superclass handling.
        if (item.getItemId() == R.id.menu_group_information) {
            Intent intent = new Intent(this, OfficialAccountInfoActivity.class);
            intent.putExtra("official_account", account);
            intent.putExtra("isFromChatRoom", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * for unsubscribed from official account detail
     */
    @Subscribe
    public void onEvent(OfficialAccountCloseEvent event) {
        // Only a successful unsubscribe closes the room; a subscribe event leaves it open.
        if (event.isSuccessUnsubscribe) {
            finish();
        }
    }
}
