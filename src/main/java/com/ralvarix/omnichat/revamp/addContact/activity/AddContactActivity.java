/*
 * Lists the device's address-book contacts, lets the user search them, and opens either an invite
 * screen or a user profile for the tapped one, keeping each row's friend status current. onCreate
 * wires the views, a status broadcast receiver and a ContactLoader that is given the activity's
 * Handler. When the Handler sees the loaded contacts, it fills the shared contacts list, builds
 * the adapter and starts the contact import. The click listener reads that same list by position
 * and the receiver patches it in place, so all three rely on the adapter's row order.
 */
package com.ralvarix.omnichat.revamp.addContact.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ContactLoader;
import com.ralvarix.omnichat.revamp.addContact.importer.ContactImporter;
import com.ralvarix.omnichat.revamp.addContact.importer.ImportCallback;
import com.ralvarix.omnichat.revamp.addFriend.adapter.SearchResultAdapter;
import com.ralvarix.omnichat.revamp.invite.activity.InviteActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class AddContactActivity extends BaseActivity {
    private RecyclerView recyclerView;
    public SearchResultAdapter adapter;
    public ArrayList<Login> contacts = new ArrayList<>();
    private ContactImporter syncController;
    private LinearLayout emptyLayout;
    private SearchBarHelper searchBarController;
    private ContactLoader contactLoader;

    /**
     * Created with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread. Code 39 shows the loading dialog and code 111221 consumes the loader's
     * contacts list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 39:
                    showProgressDialog(getString(R.string.multi_usage_getting_data));
                    break;
                case 111221:
                    // With a null or empty list only the dialog is dismissed, and no adapter is
                    // set on the list.
                    if (contactLoader.contacts != null && contactLoader.contacts.size() > 0) {
                        contacts.addAll(contactLoader.contacts);
                        // The adapter is built only here, over the same list that the receiver and
                        // the click listener index into.
                        adapter = new SearchResultAdapter(activityContext, contacts, true, false, itemClickListener);
                        recyclerView.setAdapter(adapter);
                        // The import starts after the list is shown, using the loader's phone
                        // numbers, and reports through an ImportCallback that holds the current
                        // syncController.
                        ContactImporter.importContacts(activityContext, contactLoader.getPhoneNumbers(), new ImportCallback(syncController));
                    } else {
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    };

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Matches the action registered in onCreate. Both extras default to -1, so a broadcast
            // missing either one is ignored.
            if (intent != null && intent.getAction().equals("research_refresh_system_contact_action")) {
                int pos = intent.getIntExtra("pos", -1);
                int status = intent.getIntExtra("status", -1);
                if (pos != -1 && status != -1) {
                    // The bounds check drops positions that no longer fit the list; for example,
                    // pos 5 with only 3 contacts changes nothing.
                    if (contacts != null && pos >= 0 && pos < contacts.size() && contacts.get(pos) != null) {
                        contacts.get(pos).isfriend = status;
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private SearchResultAdapter.OnItemClickListener itemClickListener = new SearchResultAdapter.OnItemClickListener() {
        @Override
        public final void onClick(int pos) {
            // The position comes from the adapter built over this same contacts list, so it
            // indexes the tapped row directly.
            Login item = contacts.get(pos);
            // isAccount 0 opens the invite screen with the whole contact, 1 opens the profile by
            // uid, and any other value does nothing.
            switch (item.isAccount) {
                case 0:
                    Intent intent = new Intent();
                    intent.setClass(activityContext, InviteActivity.class);
                    intent.putExtra("entity",item);
                    activityContext.startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent();
                    intent1.setClass(activityContext, UserInfoActivity.class);
                    intent1.putExtra("isFromAddContact",true);
                    intent1.putExtra("type", 2);
                    // The row position sent here is the same index the status receiver expects in
                    // its "pos" extra.
                    intent1.putExtra("pos",pos);
                    intent1.putExtra("uid",item.uid);
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_friend_add_to_contacts);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ImportCallback created earlier holds this importer, so an existing one is kept and
        // only its activity reference is refreshed.
        if (syncController == null) {
            syncController = new ContactImporter(this);
        } else {
            syncController.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView("AddContactActivity");
        // The importer must exist before any Handler message can start an import with it.
        syncController = new ContactImporter(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("research_refresh_system_contact_action");
        // Registered here and unregistered in onDestroy.
        registerReceiver(statusReceiver, filter);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_layout_empty);
        emptyLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_results);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        // The loader receives the Handler above, whose messages then read the loader's contacts
        // list.
        contactLoader = new ContactLoader(activityContext,handler);
        searchBarController = new SearchBarHelper(this);
        searchBarController.initSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify)
                .actionBarSize().colorRes(android.R.color.white));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_search:
                searchBarController.openSearch(activityContext);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes an open search bar before the default back handling runs.
        searchBarController.closeSearch(activityContext);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_new_friend;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
