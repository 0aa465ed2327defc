/*
 * Shows the pending new-friend entries in a list and lets the user open, delete, add or accept
 * them. onCreate treats opening the screen as seeing the entries: it zeroes the stored count,
 * sends two hide-tip broadcasts, wires the views, then calls loadFriends. loadFriends takes one of
 * two paths. If contact suggestions are enabled, it asks for contacts permission, and once granted
 * a ContactLoader reports back through the handler. Otherwise it reads the stored list directly.
 * Every path fills the shared friends list and ends in refreshAdapter, which drops nulls and
 * duplicates, sorts by type and rebinds the adapter.
 */
package com.ralvarix.omnichat.revamp.newfriends.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ContactLoader;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.newfriends.adapter.NewFriendsAdapter;
import com.ralvarix.omnichat.revamp.newfriends.presenter.NewFriendsPresenter;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class NewFriendsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Created lazily by the first refreshAdapter call; null until then.
     */
    public NewFriendsAdapter adapter;
    /**
     * Shared by every load path, the click listeners and the presenter. refreshAdapter may swap
     * this reference for a new de-duplicated list, so read the field again rather than keeping the
     * old list.
     */
    public List<NewFriendItem> friends = new ArrayList<>();
    /**
     * Assigned only when contacts permission is granted. The handler's 111221 case and
     * reloadFriends dereference it, so they depend on that path having run.
     */
    public ContactLoader session;
    private FloatingActionButton addButton;
    private LinearLayout emptyLayout;
    private NewFriendsPresenter presenter;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.new_friends_new_friends);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_friend;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps presenter.activity pointed at this instance, because refreshAdapter reaches the
        // list through presenter.activity.friends.
        if(presenter == null) {
            presenter = new NewFriendsPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationHelper.cancelNotification(this, NotificationHelper.messageNotificationId);
        AnalyticsUtils.logScreenView("NewFriendsActivity");

        presenter = new NewFriendsPresenter(this);

        // The stored count goes to zero and both tip-hiding actions are broadcast before any
        // loading starts.
        UserUtils.setNewFriendsCount(activityContext, 0);
        activityContext.sendBroadcast(new Intent("research_action_hide_new_friends_tip"));
        activityContext.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_contact_new_tip"));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_new_friends_list");
        // Paired with unregisterReceiver in onDestroy; removing either side unbalances the
        // registration.
        registerReceiver(refreshReceiver, filter);

        emptyLayout = (LinearLayout) findViewById(R.id.linear_layout_empty);
        emptyLayout.setVisibility(View.GONE);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        addButton.setVisibility(View.VISIBLE);
        addButton.setImageDrawable(new IconDrawable(activityContext, MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.white));
        addButton.setOnClickListener(addFriendListener);
        addButton.setTag(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_results);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = itemLongClickListener;
        loadFriends();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Posts to the UI thread so background callers can use it. Saving with session.contactCount
     * requires session to be set, which only happens after contacts permission is granted.
     */
    public void reloadFriends() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
                UserUtils.saveNewFriends(activityContext, friends, session.contactCount);
            }
        });
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {
            if (friends == null) return;
            if (friends.size() == 0) return;
            // Ignores clicks past the end of the list. With 3 items, position 3 gives 3 < 4 and
            // returns.
            if (friends.size() < position + 1) return;

            Intent intent = new Intent();
            intent.setClass(activityContext, UserInfoActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("uid", friends.get(position).uid);
            intent.putExtra("isFromNewFriend", true);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    };

    private ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final int position, View v) {
            // Returns true in every case, so the long click is consumed even when it is ignored.
            if (friends == null) return true;
            if (friends.size() == 0) return true;
            if (friends.size() < position + 1) return true;

            // Captured now so the dialog removes this item by equality, even if the list has
            // changed by the time the user confirms.
            final NewFriendItem item = friends.get(position);
            ArrayList<String> items = new ArrayList<String>();
            items.add(getString(R.string.delete));
            DialogUtils.showChoiceDialog(activityContext, items, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Removes the item captured when the dialog opened. The list's new size
                    // is saved as the count.
                    friends.remove(item);
                    if (adapter != null) {
                        refreshAdapter();
                    }
                    UserUtils.saveNewFriends(activityContext, friends, friends.size());
                }
            });
            return true;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 39:
                    showLoadingLayout(friends.size() == 0);
                    break;

                case 111221:
                    // With no phone numbers, it falls back to the stored list instead of asking
                    // the presenter. Each loadNewFriends call reads storage again, and the list
                    // appended is the third read. friends is not cleared first, so duplicates are
                    // left for refreshAdapter's HashSet pass.
                    if (session.getPhoneNumbers() == null || session.getPhoneNumbers().equals("")) {
                        UserUtils.loadNewFriends(activityContext);
                        if (UserUtils.loadNewFriends(activityContext).size() > 0) {
                            friends.addAll(UserUtils.loadNewFriends(activityContext));
                            refreshAdapter();
                        }
                        showNoDataLayout(friends.size() == 0);
                        break;
                    }

                    // Phone numbers are available, so loading passes to the presenter.
                    presenter.loadNewFriends();
                    break;

                default:
                    break;
            }
        }
    };

    private View.OnClickListener addFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activityContext, AddFriendActivity.class);
            startActivity(intent);
        }
    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Replaces the list with the stored one. Both branches below call refreshAdapter, so
            // the adapter is created if it does not exist yet.
            if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_action_refresh_new_friends_list")) {
                if (friends != null && friends.size() > 0) {
                    friends.clear();
                }

                UserUtils.loadNewFriends(activityContext);
                if (UserUtils.loadNewFriends(activityContext).size() > 0) {
                    friends.addAll(UserUtils.loadNewFriends(activityContext));
                }

                if (adapter != null) {
                    refreshAdapter();
                } else {
                    refreshAdapter();
                }
            }
        }
    };

    /**
     * The order of steps matters. Nulls are removed first, then duplicates, judged by
     * NewFriendItem's equals and hashCode. The HashSet loses order, so sorting has to come after
     * it. Finally the adapter is created or told the data changed.
     */
    public void refreshAdapter() {

        if (presenter.activity.friends != null) {
            try {
                presenter.activity.friends.removeAll(Collections.singleton(null));
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // Replaces the list object. When presenter.activity is this activity, the friends
            // field now points at the new list.
            presenter.activity.friends = new ArrayList<>(new HashSet<>(presenter.activity.friends));
        }

        // Locks on whatever list friends refers to at this moment, which is the new one after the
        // step above.
        synchronized (friends) {
            try {
                Collections.sort(friends, friendSorter);
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            if (adapter == null) {
                // The first call sets the adapter directly, so it must already be running on the
                // UI thread. onCreate reaches it there through loadFriends.
                adapter = new NewFriendsAdapter(activityContext, friends);
                recyclerView.setAdapter(adapter);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebinds items because friends may now be a different list object from
                        // the one the adapter was built with.
                        adapter.items = friends;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles only results from the user-info screen opened with request code 1 that returned
        // code 2. A missing changeType is passed on as 0.
        if (requestCode == 1 && resultCode == 2) {
            if (intent == null) return;

            String friendId = intent.getStringExtra("uid");
            int changeType = intent.getIntExtra("changeType", 0);
            presenter.updateFriendType(friendId, changeType);
        }
    }

    public void loadFriends() {
        // The contact-suggestion setting picks the path. When it is on, nothing loads until the
        // permission callback runs.
        if (NotificationSettingsUtil.getNotificationSettings(this).isSuggestionFromContacts()) {
            PermissionUtils.requestContactsPermission(activityContext, suggestionListener);
        } else {
            if (friends != null && friends.size() > 0) {
                friends.clear();
            }
            UserUtils.loadNewFriends(activityContext);
            if (UserUtils.loadNewFriends(activityContext).size() > 0) {
                friends.addAll(UserUtils.loadNewFriends(activityContext));
            }

            if (adapter != null) {
                refreshAdapter();
            } else {
                refreshAdapter();
            }
        }
    }

    private PermissionUtils.PermissionCallback suggestionListener = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            session = new ContactLoader(activityContext, handler);
        }

        @Override
        public void onDenied() {
            // Passes whether the list is empty, and on retry runs the whole loadFriends decision
            // again.
            showRetryLayout(friends.size() == 0, new RetryCallback() {
                @Override
                public void onRetry() {
                    loadFriends();
                }
            });
        }
    };
    /**
     * Equal types compare as 0, and Collections.sort is stable, so items of the same type keep
     * their relative order. Example: types [1, 2, 3, 0] sort to [3, 0, 2, 1]. Two types outside 3,
     * 0 and 2, such as 1 and 5, compare as 0.
     */
    public static Comparator<NewFriendItem> friendSorter = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFriends((NewFriendItem) lhs, (NewFriendItem) rhs);
        }

        // type 3 first, then type 0, then type 2, everything else last
        private int compareFriends(NewFriendItem lhs, NewFriendItem rhs) {

            try {
                if (lhs.type == rhs.type) return 0;
                if (lhs.type == 3) return -1;
                if (rhs.type == 3) return 1;

                if (lhs.type == 0) return -1;
                if (rhs.type == 0) return 1;

                if (lhs.type == 2) return -1;
                if (rhs.type == 2) return 1;

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            return 0;
        }
    };
}
