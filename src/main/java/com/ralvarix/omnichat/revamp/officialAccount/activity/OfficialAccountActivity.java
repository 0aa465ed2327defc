/*
 * Shows the official accounts stored in OfficialAccountTable as a swipe-refreshable list and keeps
 * that list current in three ways: reloadAccounts runs on create and on subscribe or unsubscribe
 * events, a broadcast receiver diffs a fresh table query while the screen is resumed, and the
 * OfficialAccountSync presenter refreshes from the server. The adapter's onItemsChanged hook stops
 * the spinner and toggles the no-data layout, and on its first call it starts the server refresh.
 * A tap opens the chat room, and a long press offers view or unfollow. onDestroy rewrites history,
 * clears the unread count and may broadcast a session refresh.
 */
package com.ralvarix.omnichat.revamp.officialAccount.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.OfficialAccountHistoryTable;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.eventbusevent.OfficialAccountCloseEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.officialAccount.adapter.OfficialAccountAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.api.OfficialAccountApi;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountDiffCallback;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.officialAccount.history.OfficialAccountSync;
import com.ralvarix.omnichat.revamp.officialAccount.history.UnsubscribeCallback;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class OfficialAccountActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private SearchBarHelper searchController;

    public OfficialAccountAdapter adapter;
    public ArrayList<OfficialAccount> accounts = new ArrayList<>();
    OfficialAccountSync presenter;
    /**
     * False until the adapter first reports changed items; it gates the one-time server refresh so
     * that the items the refresh delivers do not start another refresh.
     */
    boolean dataLoaded = false;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered in onResume and unregistered in onPause, so table changes are only picked up
     * while this screen is in front.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                assert action != null;
                if (action.equals("INTENT_REFRESH_OFFICIAL_ACCOUNT") && adapter != null) {
                    ArrayList<OfficialAccount> list = new OfficialAccountTable(adapter.context, false).queryList();
                    // The diff is computed against the adapter's current items before they are
                    // replaced; after clear and addAll it would compare the new list with itself
                    // and dispatch no changes.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OfficialAccountDiffCallback(adapter.items, list));
                    // Reassigned so the click listeners, which index into accounts, see the same
                    // list the adapter now shows.
                    accounts = list;
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    // The items have already been replaced at this point, so a failed dispatch is
                    // only printed and the list keeps the new data.
                    try {
                        diffResult.dispatchUpdatesTo(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            try {
                // Position indexes accounts, not the adapter; an out-of-range position throws into
                // the empty catch, so the tap does nothing.
                final OfficialAccount account = accounts.get(position);
                Intent i = new Intent(OfficialAccountActivity.this, OfficialAccountChatRoomActivity.class);
                i.putExtra("official_account", account);
                startActivity(i);
            } catch (Exception e) {

            }
        }
    };

    private ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClicked(int position, View v) {
            try {
                final OfficialAccount account = accounts.get(position);
                ArrayList<String> commands = new ArrayList<>();
                commands.add(getString(R.string.view_official_account));
                commands.add(getString(R.string.unfollow_official_account));

                DialogUtils.showChoiceDialog(activityContext, commands, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Indexes follow the order the commands were added: 0 is view and 1 is
                        // unfollow.
                        switch (dialog.getSelectedIndex()) {
                            case 0:
                                Intent i = new Intent(activityContext, OfficialAccountInfoActivity.class);
                                i.putExtra("official_account", account);
                                activityContext.startActivity(i);
                                break;
                            case 1:
                                DialogUtils.showSimpleDialog(activityContext, String.format(getString(R.string.unfollow_confirm_message), account.getTitle()),
                                        R.string.unfollow_official_account, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Goes through the presenter's activity reference,
                                                // which onResume rebinds; if that reference is null,
                                                // no request is sent and no progress dialog appears.
                                                OfficialAccountSync sync = presenter;
                                                long id = account.getId();
                                                if (sync.activity != null) {
                                                    sync.activity.showProgressDialog(sync.activity.getString(R.string.loading));
                                                    // The progress dialog is shown before the request,
                                                    // and UnsubscribeCallback receives the same activity
                                                    // and account id.
                                                    OfficialAccountApi.unsubscribeByPushy(sync.activity, id, new UnsubscribeCallback(sync.activity, id));
                                                }
                                            }
                                        });
                                break;
                            default:
                        }
                    }
                });

            } catch (Exception e) {

            }
            // Returns false whichever option is chosen or if an exception was swallowed.
            return false;
        }
    };

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Turns load-more back on, because onItemsChanged turns it off after the first load,
            // and then asks the presenter for server data; the following onItemsChanged stops the
            // spinner.
            adapter.setLoadMoreEnabled(true);
            presenter.refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the adapter because the adapter's onItemsChanged calls presenter.refresh
        // on the first load.
        presenter = new OfficialAccountSync(this);

        emptyView = (RelativeLayout) findViewById(R.id.relative_layout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new OfficialAccountAdapter(activityContext, accounts) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                adapter.removeLoadingItem();
                showNoDataLayout(accounts.size() == 0);
                // The spinner is stopped through a post to the main looper's queue rather than
                // directly inside the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // The first local load also triggers a refresh from the server
                if (!dataLoaded) {
                    dataLoaded = true;
                    adapter.setLoadMoreEnabled(true);
                    presenter.refresh();
                } else {
                    adapter.setLoadMoreEnabled(false);
                }
            }
        };
        // The loadMoreListener is assigned right after the adapter is attached to the list.
        adapter.attachToRecyclerView(recyclerView);
        adapter.loadMoreListener = loadMoreListener;

        recyclerView.setAdapter(adapter);
        // Both listeners are set on the object returned by attachTo on the same RecyclerView.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = itemLongClickListener;

        // Runs after the adapter and listeners exist, because reloadAccounts calls
        // adapter.setItems and toggles emptyView.
        reloadAccounts();

        searchController = new SearchBarHelper(this);
        searchController.initSearch();
    }

    /**
     * Queries the table on the UI thread, replaces accounts, shows emptyView when the result is
     * null or empty and passes the list to the adapter. Example: zero rows make emptyView visible.
     */
    public final void reloadAccounts() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OfficialAccountTable table = new OfficialAccountTable(OfficialAccountActivity.this, false);
                accounts = table.queryList();
                emptyView.setVisibility(accounts == null || accounts.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.setItems(accounts);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search_add, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify)
                .actionBarSize().colorRes(android.R.color.white));
        setMenuItemIcon(R.id.menu_add, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_plus)
                .actionBarSize().colorRes(android.R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // Both menu items open the same search UI; search sets remoteSearch to false and add
            // sets it to true before opening.
            searchController.officialAccountFragment.remoteSearch = false;
            searchController.openSearch(activityContext);
            return true;
        } else if (item.getItemId() == R.id.menu_add) {
            searchController.officialAccountFragment.remoteSearch = true;
            searchController.openSearch(activityContext);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_official_account;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.official_account);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resumed instance rebinds the existing presenter and search helper to itself instead of
        // replacing them, so their state is kept.
        if (presenter == null) {
            presenter = new OfficialAccountSync(this);
        } else {
            presenter.activity = this;
        }
        if (searchController == null) {
            searchController = new SearchBarHelper(this);
        } else {
            searchController.activity = this;
        }

        IntentFilter filter = new IntentFilter("INTENT_REFRESH_OFFICIAL_ACCOUNT");
        // Paired with the unregisterReceiver call in onPause, so each resume registers the
        // receiver exactly once.
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        // The newest message is read before the history table is rewritten. It is broadcast only
        // after the unread count is cleared, and only when one exists.
        Message newestMessage = new OfficialAccountHistoryTable(OfficialAccountActivity.this, false).queryLastMessage(null);
        new OfficialAccountHistoryTable(activityContext, true).insertOrUpdateListOfficialAccount(activityContext, null);
        OfficialAccountNotifier.clearUnreadCount(this);
        if (newestMessage != null) {
            OfficialAccountNotifier.broadcastSessionRefresh(this, newestMessage);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes any open search before the normal back handling finishes the screen.
        searchController.closeSearch(activityContext);
        super.onBackPressed();
    }

    /**
     * for subscribed or unsubscribed from official account detail
     */
    @Subscribe
    public void onEvent(OfficialAccountCloseEvent event) {
        // Either a successful subscribe or a successful unsubscribe reloads the list from the
        // table; other events are ignored.
        if (event.isSuccessSubscribe || event.isSuccessUnsubscribe) {
            reloadAccounts();
        }
    }

}
