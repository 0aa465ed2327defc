/*
 * Shows the user's group rooms in a RecyclerView and routes a tap in one of three modes: picking a
 * room for the choose-user flow or an official-account share, opening the group chat in hide mode,
 * or opening the group's detail page. onCreate wires a GroupListReceiver for group-change
 * broadcasts, a GroupListController that loads the list and a SearchBarHelper, then starts the
 * first load. rooms is the shared list that GroupCountRunnable copies into the adapter and that
 * clicks index into. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.ralvarix.omnichat.revamp.groupList.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.e.RoomSelectListener;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.groupList.adapter.GroupListAdapter;
import com.ralvarix.omnichat.revamp.groupList.controller.GroupListController;
import com.ralvarix.omnichat.revamp.groupList.controller.GroupListReceiver;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.revamp.officialAccount.search.ShareOfficialAccountDialog;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class MyGroupListActivity extends BaseActivity {

    public static final String TAG = MyGroupListActivity.class.getSimpleName();

    OfficialAccount officialAccount;

    private FloatingActionButton addButton;
    public RecyclerView recyclerView;

    public TextView groupCountView;

    /**
     * Clicks use the adapter position as an index here, so this list must hold the same order the
     * adapter was last given.
     */
    public List<Room> rooms = new ArrayList<>();
    public GroupListAdapter adapter;
    private GroupListReceiver groupListReceiver;
    public SearchBarHelper searchHelper;

    /**
     * Read from the "hide" extra; 1 hides the add button, count label and search item and makes a
     * tap open the chat directly.
     */
    int hideMode = 0;//1 : hide mode, default 0
    /**
     * When true, a tap delivers the room to roomSelectListener instead of opening any screen.
     */
    private boolean isFromNewChooseUser = false;

    public GroupListController groupListLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupListReceiver = new GroupListReceiver(this);
        groupListLoader = new GroupListController(this);
        searchHelper = new SearchBarHelper(this);

        hideMode = getIntent().getIntExtra("hide", 0);
        isFromNewChooseUser = getIntent().getBooleanExtra("isFromNewChooseUserActivity", false);

        // Present only when the list was opened to share an official account; roomSelectListener
        // then shows the share dialog instead of returning a result.
        officialAccount = (OfficialAccount)getIntent().getSerializableExtra("INTENT_OFFICIAL_ACCOUNT");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_delete_contact_room_success");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_delete_room_failed");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_my_room_list_be_deleted_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_destroy_group_list_action");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_reset_group_name");
        filter.addAction("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group");

        // These broadcast actions are handled by GroupListReceiver; the matching unregister is in
        // onDestroy.
        registerReceiver(groupListReceiver, filter);

        invalidateOptionsMenu();

        groupCountView = (TextView) findViewById(R.id.text_view_group_count);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        // activityContext is inherited and used for icons and intents below, so it falls back to
        // this activity when unset.
        if (activityContext == null) {
            activityContext = this;
        }
        addButton.setImageDrawable(new IconDrawable(activityContext, MaterialCommunityIcons.mdi_plus).colorRes(android.R.color.white));
        if (hideMode == 1) {//hide mode
            setToolbarTitle(getString(R.string.group_list));
            addButton.setVisibility(View.GONE);
            groupCountView.setVisibility(View.GONE);
        } else {
            setToolbarTitle(getString(R.string.group_list_group_chat));
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(addClickListener);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        // The adapter starts with a copy of rooms; each time its items change, the override also
        // hands a fresh copy of rooms to the search fragment so search sees the same groups.
        adapter = new GroupListAdapter(activityContext, new ArrayList(rooms)) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                searchHelper.groupListFragment.rooms = new ArrayList<>(rooms);
            }

        };
        searchHelper.initSearch();
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached to the RecyclerView, so any result that updates the
        // adapter has a list to show in.
        groupListLoader.refreshGroupList(true);

        AnalyticsUtils.logScreenView("MyGroupListActivity");
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int i, View view) {
            // Picker mode wins over hide mode when both are set.
            if (isFromNewChooseUser) {
                if (roomSelectListener != null) {
                    roomSelectListener.onRoomSelected(rooms.get(i), "");
                }
            } else if (hideMode == 1) {
                // A Login built from the room with mIsRoom 300 and no avatar is what
                // ChatMainActivity receives as its "data" extra here.
                Login login = new Login();
                login.uid = rooms.get(i).groupId;
                login.nickname = rooms.get(i).groupName;
                login.headsmall = "";
                login.mIsRoom = 300;

                Intent intent = new Intent(activityContext, ChatMainActivity.class);
                intent.putExtra("data", login);
                activityContext.startActivity(intent);
            } else {
                // Normal mode opens the group's details, passing the whole Room and an empty group
                // URL.
                Intent intent = new Intent(activityContext, ChatDetailActivity.class);
                intent.putExtra("room", rooms.get(i));
                intent.putExtra("groupurl", "");
                activityContext.startActivity(intent);
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The choose-user screen is told it was opened from this list through the
            // fromGroupListActivity flag.
            Intent intent = new Intent(activityContext, ChooseUserNewActivity.class);
            intent.putExtra("fromGroupListActivity", true);
            startActivity(intent);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each helper holds an activity reference; a surviving helper is pointed back at this
        // instance, and a missing one is created again.
        if (groupListReceiver == null) {
            groupListReceiver = new GroupListReceiver(this);
        } else {
            groupListReceiver.activity = this;
        }
        if (groupListLoader == null) {
            groupListLoader = new GroupListController(this);
        } else {
            groupListLoader.activity = this;
        }
        if (searchHelper == null) {
            searchHelper = new SearchBarHelper(this);
        } else {
            searchHelper.activity = this;
        }
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.group_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemIcon(R.id.menu_search, new IconDrawable(this, MaterialCommunityIcons.mdi_magnify).colorRes(android.R.color.white).actionBarSize());
        // The search item is hidden in hide mode, matching the hidden add button and count label.
        if (hideMode == 1) {//hide mode
            setMenuItemVisible(R.id.menu_search, false);
        } else {
            setMenuItemVisible(R.id.menu_search, true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_search:
                searchHelper.openSearch(activityContext);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so a receiver that was never created is not unregistered.
        if (groupListReceiver != null) {
            unregisterReceiver(groupListReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Any open search is closed before the default back handling runs.
        searchHelper.closeSearch(activityContext);
        super.onBackPressed();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_my_group_list;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * Receives the chosen room and a profile URL, which is empty when the room comes from a tap in
     * this list. With an official account it opens a share dialog for that one group as room type
     * 300; otherwise it returns the group as a Login under "groupKey" with RESULT_OK and closes.
     */
    private RoomSelectListener roomSelectListener = new RoomSelectListener(){

        @Override
        public void onRoomSelected(Room room, String profileUrl) {
            Login login = new Login();
            login.uid = room.groupId;
            login.nickname = room.groupName;
            login.headsmall = profileUrl;
            login.mIsRoom = 300;

            int roomType = 300;

            if (officialAccount != null) {
                ArrayList<Login> logins = new ArrayList<>();
                logins.add(login);

                ShareOfficialAccountDialog.newInstance(MyGroupListActivity.this, roomType, logins, officialAccount).show(getSupportFragmentManager(), "ShareDialogFragment");
            } else {
                Intent intent = new Intent();
                intent.putExtra("groupKey", login);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
