/*
 * Shows the contact list in an alphabet-indexed recycler with pull-to-refresh. It keeps a
 * ContactListModel presenter, which onAttach and onResume create or rebind. onActivityCreated
 * replaces that presenter, registers its broadcast receiver for a fixed set of actions, loads the
 * menu labels and starts a LoadContactsTask. When a load ends, the adapter's onContactsLoaded hook
 * either starts a queued refresh or stops the spinner and toggles the empty view. Unread-count
 * events from the event bus redraw the one adapter row that shows the unread badge.
 */
package com.ralvarix.omnichat.revamp.contactList.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.recyclerview.decoration.AdapterItemDecoration;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.eventbusevent.UpdateTabCountEvent;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.contactList.adapter.ContactAdapter;
import com.ralvarix.omnichat.revamp.contactList.data.ContactListModel;
import com.ralvarix.omnichat.revamp.contactList.data.LoadContactsTask;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.sortlist.ContactComparator;
import com.ralvarix.omnichat.sortlist.PinyinHelper;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.SectionClickListener;

import org.greenrobot.eventbus.Subscribe;

public class ContactListFragment extends BaseFragment
{
    public static final String TAG = "a";
    /**
     * This is passed to the presenter. On first attach onCreateView has not run yet, so the
     * presenter built in onAttach receives null here.
     */
    private View rootView;
    public MainActivity mainActivity;
    private IndexFastScrollRecyclerView recyclerView;
    public ContactAdapter adapter;
    private ContactListModel presenter;
    /**
     * Records whether presenter.receiver is registered with the activity, so onActivityCreated can
     * unregister it before replacing the presenter.
     */
    private boolean receiverRegistered;
    public PinyinHelper sortManager;
    public ContactComparator sorter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Read when a contact load finishes. When it is true, one more refresh starts instead of the
     * spinner stopping, and the flag is cleared first so only one extra refresh runs.
     */
    public boolean pendingRefresh;
    /**
     * Forwards to whichever presenter is current when it fires. onContactsLoaded also calls it
     * directly to run a queued refresh.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * These four menu labels are read from resources in onActivityCreated and stay null before
     * then.
     */
    public String friendRequestsText;
    public String groupChatText;
    public String officialAccountText;
    public String broadcastText;

    public ContactListFragment() {
        this.pendingRefresh = false;
        this.refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ContactListFragment.this.presenter.refresh();
            }
        };
    }

    /**
     * Stores the host activity and sets an empty arguments Bundle, then returns this so it can be
     * chained after the constructor. onAttach and onActivityCreated later overwrite mainActivity
     * from the real host.
     */
    public final ContactListFragment withActivity(final MainActivity mainActivity) {
        final Bundle arguments = new Bundle();
        this.mainActivity = mainActivity;
        this.setArguments(arguments);
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_contact, viewGroup, false);
        this.recyclerView = (IndexFastScrollRecyclerView)this.rootView.findViewById(R.id.recycler_view);
        this.refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        // An anonymous adapter subclass hooks the end of a load. The super call runs first so the
        // adapter's own handling completes before the fragment reacts.
        this.adapter = new ContactAdapter(this.getActivity()) {
            @Override
            public final void onContactsLoaded() {
                super.onContactsLoaded();
                // A refresh requested while loading is started once the current load finishes
                if (ContactListFragment.this.pendingRefresh) {
                    ContactListFragment.this.pendingRefresh = false;
                    // setRefreshing(true) on SwipeRefreshLayout does not call the listener, so the
                    // refresh is started by invoking refreshListener directly.
                    ContactListFragment.this.setRefreshing(true);
                    ContactListFragment.this.refreshListener.onRefresh();
                }
                else {
                    ContactListFragment.this.setRefreshing(false);
                    // The empty view shows only when the adapter reports zero items. For example,
                    // a load returning no rows gives getItemCount() == 0 and makes it visible.
                    ContactListFragment.this.setEmptyVisible(ContactListFragment.this.rootView, ContactListFragment.this.adapter.getItemCount() == 0);
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new AdapterItemDecoration(this.adapter));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setIndexTextSize(12);
        // ContextCompat.getColor returns an ARGB int, and toHexString renders it with alpha first.
        // An opaque color 0xff3366cc, for example, becomes "#ff3366cc".
        this.recyclerView.setIndexBarTextColor("#" + Integer.toHexString(ContextCompat.getColor(this.getActivity(), R.color.color_avatar)));
        this.recyclerView.setIndexBarTransparentValue(0.0f);
        // Pull-to-refresh is disabled while a finger is on the index bar and enabled again on
        // release, so a vertical drag along the index does not count as a pull gesture.
        this.recyclerView.setOnSectionClickListener(new SectionClickListener() {
            @Override
            public final void onSectionPressed() {
                ContactListFragment.this.refreshLayout.setEnabled(false);
            }

            @Override
            public final void onSectionReleased() {
                ContactListFragment.this.refreshLayout.setEnabled(true);
            }
        });
        return this.rootView;
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.mainActivity = (MainActivity)this.getActivity();
        // If the view is being recreated, the old receiver is unregistered now. onDestroy only
        // sees the replacement presenter's receiver, so the old one could not be removed later.
        if (this.receiverRegistered) {
            this.getActivity().unregisterReceiver(this.presenter.receiver);
            this.receiverRegistered = false;
        }
        // Replaces the presenter from onAttach with one built now that rootView is set.
        this.presenter = new ContactListModel(this.mainActivity, this, this.rootView);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_switch_language_action");
        intentFilter.addAction("research_refresh_action");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_refresh_alias_action");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_cancel_order_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_cancel_service_tip");
        intentFilter.addAction("research_action_show_new_friends_tip");
        intentFilter.addAction("research_action_hide_new_friends_tip");
        intentFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        // The receiver is registered on the activity and unregistered in onDestroy, or above when
        // the view is recreated. Both must use the same presenter's receiver.
        this.getActivity().registerReceiver(this.presenter.receiver, intentFilter);
        this.receiverRegistered = true;
        this.friendRequestsText = this.getActivity().getResources().getString(R.string.contacts_menu_friend_requests_new);
        this.groupChatText = this.getActivity().getResources().getString(R.string.contacts_menu_group_chat_new);
        this.officialAccountText = this.getActivity().getResources().getString(R.string.contacts_menu_official_account_new);
        this.broadcastText = this.getActivity().getResources().getString(R.string.contacts_menu_broadcast_new);
        // Starts the first contact load with the new presenter.
        new LoadContactsTask(this.presenter).execute(new Void[0]);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        this.mainActivity = (MainActivity)context;
        if (this.presenter == null) {
            this.presenter = new ContactListModel(this.mainActivity, this, this.rootView);
        }
        else {
            this.presenter.bind(this.mainActivity, this, this.rootView);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.sortManager = PinyinHelper.getInstance();
        this.sorter = new ContactComparator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // By resume the view exists, so rebinding passes the real rootView instead of the null
        // seen on first attach.
        if (this.presenter == null) {
            this.presenter = new ContactListModel(this.mainActivity, this, this.rootView);
        }
        else {
            this.presenter.bind(this.mainActivity, this, this.rootView);
        }
    }

    /**
     * The change is posted to the main looper, so callers on any thread may use it. The spinner
     * updates later on the UI thread, not before this method returns.
     */
    public final void setRefreshing(final boolean refreshing) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ContactListFragment.this.refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters from mainActivity, the same activity that onActivityCreated registered on.
        if (this.presenter.receiver != null) {
            this.mainActivity.unregisterReceiver(this.presenter.receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The literal check "omnichat".contains("emchat") is false, so the else branch runs:
        // search and scan are hidden and add is shown.
        if ("omnichat".contains("emchat")) {
            menu.findItem(R.id.menu_search).setVisible(true);
            menu.findItem(R.id.menu_scan).setVisible(true);
            menu.findItem(R.id.menu_add).setVisible(false);
        }
        else {
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(false);
            menu.findItem(R.id.menu_add).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Opens the add-friend screen with an empty search, but only while the fragment is
        // attached. Every item still falls through to the superclass handler.
        if (menuItem.getItemId() == R.id.menu_add && this.getActivity() != null) {
            final Intent intent = new Intent();
            intent.setClass(this.getActivity(), AddFriendActivity.class);
            intent.putExtra("searchContent", "");
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Subscribe
    public void onEvent(final UpdateTabCountEvent updateTabCountEvent) {
        // The event can arrive while the fragment is detached. Without an activity there is no UI
        // thread to post to.
        if (this.getActivity() == null) {
            return;
        }
        // The redraw is moved onto the UI thread because notifyItemChanged must run there. The
        // adapter is null until onCreateView has run.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (ContactListFragment.this.adapter == null) {
                    return;
                }
                ContactListFragment.this.adapter.unreadCount = OfficialAccountNotifier.getUnreadCount(ContactListFragment.this.getActivity());
                // A position of -1 means no row shows the unread count, so nothing is redrawn.
                // Otherwise only that single row is rebound.
                if (ContactListFragment.this.adapter.unreadItemPosition != -1) {
                    ContactListFragment.this.adapter.notifyItemChanged(ContactListFragment.this.adapter.unreadItemPosition);
                }
            }
        });
    }
}
