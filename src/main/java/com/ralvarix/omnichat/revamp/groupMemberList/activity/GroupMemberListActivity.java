/*
 * Shows a group's members in a paged, pull-to-refresh list and acts on taps according to how the
 * screen was opened. onCreate reads the Room from the intent, builds a MemberPresenter and a
 * GroupMemberAdapter over the shared members list, and starts loading page 1. Each time the
 * adapter reports changed items, the activity stops the spinner, advances page and gives the
 * search fragment a copy of the list. In picker mode a tap returns the member; from chat detail,
 * the screen offers ownership transfer, member removal or a profile view. A broadcast about the
 * group's profile-viewing setting updates the Room, stores it and redraws the rows.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupMemberList.adapter.GroupMemberAdapter;
import com.ralvarix.omnichat.revamp.groupMemberList.fragment.MemberSearchFragment;
import com.ralvarix.omnichat.revamp.groupMemberList.presenter.MemberPresenter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class GroupMemberListActivity extends BaseActivity {

    public MemberPresenter presenter;
    public GroupMemberAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Comes from the "group_detail" extra. The adapter also reads it (and its enableAddContact
     * flag) when binding rows.
     */
    public Room groupRoom;
    public String groupId;
	public String currentUserId;
    /**
     * uid of the room's owner. Comparing it with currentUserId decides whether the current user
     * may transfer ownership or remove members.
     */
    public String roomUid;

    /**
     * This same list instance is handed to the adapter, so items the presenter or adapter add here
     * are the rows on screen. A null entry stands for the loading row.
     */
    public ArrayList<Login> members = new ArrayList<Login>();
    /**
     * Reset to 1 by a refresh and incremented after every adapter change, so after the first page
     * arrives it reads 2.
     */
    public int page = 1;
    public int pageSize = 15;
	/**
	 * When false, the screen works as a picker and a tap ends it with the chosen member.
	 */
	public boolean fromChatDetail = false;
    /**
     * Used only when fromChatDetail is true. 1 makes a tap offer ownership transfer; 2 makes a
     * long press offer removal; with any value other than 1, a tap opens the member's profile.
     */
    public int chatDetailType = 0;

    SwipeRefreshLayout swipeLayout;
    SearchBarHelper searchHelper;





    @Override
    public final int getLayoutResId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.member_list);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        presenter = new MemberPresenter(this);
        chatDetailType = getIntent().getIntExtra("chatDetailType", 0);
        // The intent must carry a Room under "group_detail". groupId and roomUid are read from it
        // straight away.
        groupRoom = (Room) getIntent().getSerializableExtra("group_detail");
        fromChatDetail = getIntent().getBooleanExtra("isFromChatDetail",false);
        groupId = groupRoom.groupId;
        roomUid = groupRoom.uid;
        currentUserId = UserApi.getUid(activityContext);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_group_member_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // onItemsChanged turns load-more off, shows the empty layout when members is empty, stops
        // the spinner, drops the loading row and advances page. It reads searchHelper, which is
        // assigned further down, before the first load starts.
        adapter = new GroupMemberAdapter(this, roomUid, members) {
            @Override
            public void onItemsChanged() {
				super.onItemsChanged();
                adapter.setLoadMoreEnabled(false);
                showNoDataLayout(members.size() == 0);
                stopRefreshing();
                adapter.removeLoadingItem();
                page++;

                MemberSearchFragment memberSearchFragment = searchHelper.groupMemberFragment;
                // A copy is made, so later changes to members do not alter the list the search
                // fragment works on.
                memberSearchFragment.memberList = new ArrayList<>(members);
            }
        };

        adapter.attachToRecyclerView(recyclerView);
        // Load-more requests from the adapter go to the presenter's callback.
        adapter.loadMoreListener = presenter.refreshCallback;
        recyclerView.setAdapter(adapter);

        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
        ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = itemLongClickListener;

        searchHelper = new SearchBarHelper(this);
        searchHelper.initSearch();

        // Triggers the first load of page 1, the same path as a pull-to-refresh.
        refreshListener.onRefresh();

        // Registers for the group profile-setting broadcast. onDestroy unregisters the same
        // receiver.
        if(updateReceiver != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group");
            registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(presenter == null)
            presenter = new MemberPresenter(this);
		else
            presenter.activity = this;

        if(searchHelper == null)
            searchHelper = new SearchBarHelper(this);
        else
            searchHelper.activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(updateReceiver != null){
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setMenuItemIcon(R.id.menu_search,
                new IconDrawable(activityContext, MaterialCommunityIcons.mdi_magnify)
                        .actionBarSize()
                        .colorRes(android.R.color.white));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id ==  R.id.menu_search) {
            searchHelper.openSearch(activityContext);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // The search is closed before the default back handling finishes the screen.
        searchHelper.closeSearch(activityContext);
        super.onBackPressed();
    }

    /**
     * Starts over: page returns to 1 and load-more is re-enabled, because onItemsChanged turns it
     * off after each load.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page = 1;
            adapter.setLoadMoreEnabled(true);
            presenter.loadMembers(groupId, page);
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, final int position, View v) {

            // A null entry is the loading placeholder, so taps on it are ignored.
            if (members.get(position) == null)
                return;
            final Login member = members.get(position);

            if (fromChatDetail == false) {
                Intent resultIntent = new Intent();
                // The caller receives the tapped Login under this key together with RESULT_OK.
                resultIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_TAG_SELECTED_MEMBER", members.get(position));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {


                if (chatDetailType == 1) {
                    // The dialog appears only when the current user owns the room and taps someone
                    // else. For example, with roomUid "A" and currentUserId "A", tapping member
                    // "B" asks; tapping "A" does nothing.
                    if (!member.uid.equals(roomUid)
                            && roomUid.equals(currentUserId)) {

                        DialogUtils.showSimpleDialog(activityContext,
                                String.format(getString(R.string.dialog_title), member.nickname),
                                R.string.yes, R.string.no, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        presenter.transferOwnership(groupId, member.uid);
                                    }
                                });

					}
                } else {
                    View imageLayout = v.findViewById(R.id.image_view_member_header);
                    Intent intent = new Intent();
                    intent.setClass(activityContext, UserInfoActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("uid", member.uid);
                    // Shared-element transitions need Lollipop or newer. The avatar view is shared
                    // under the name "round_avatar"; older versions start the activity without the
                    // animation.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                                ((Activity) activityContext, Pair.create(imageLayout, "round_avatar"));
                        startActivity(intent, options.toBundle());
                    }else {
                        startActivity(intent);
                    }


                }
			}
		}
    };

    /**
     * Always returns false, so the long press is never reported as consumed.
     */
    private ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(final int position, View v){

            if (members.get(position) == null)
                return false;
            final Login member = members.get(position);

            if (chatDetailType == 2) {
                // The same owner rule as ownership transfer: only the owner can remove, and never
                // their own row.
                if (!member.uid.equals(roomUid)
                        && roomUid.equals(currentUserId)) {
                    DialogUtils.showSimpleDialog(activityContext, String.format(getString(R.string.chat_detail_toast_remove_group_member_success), member.nickname), R.string.yes, R.string.no, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The row position is passed along so the presenter can remove that
                            // entry from the list.
                            presenter.removeMember(position, groupId, member.uid);
                        }
                    });
                }
            }

            return false;
        }
    };


    /**
     * Posts to the main looper, so it can be called from any thread.
     */
    public final void stopRefreshing(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        });
    }


    // 그룹 프로필 보기 허용 설정 변경 시 리스트 업데이트
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null){
                return;
            }
            switch (intent.getAction()) {
                case "com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group":
                    try{
                        String groupId = intent.getStringExtra("INTENT_GROUP_ID");
                        boolean isAllowMemberViewProfileInGroup = intent.getBooleanExtra("INTENT_IS_ALLOW_MEMBER_VIEW_PROFILE", false);

                        if(groupRoom == null){
                            return;
                        }

                        // Acts only when the broadcast concerns the group shown here. It updates
                        // the in-memory Room, saves it on a background thread and redraws the rows
                        // so the adapter re-checks avatar clickability.
                        if(TextUtils.equals(groupId, GroupMemberListActivity.this.groupId)){
                            groupRoom.enableAddContact = isAllowMemberViewProfileInGroup;
                            // Captured as a final local so the worker thread writes the room as it
                            // stood here.
                            final Room room = groupRoom;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SQLiteDatabase db = DBHelper.getInstance(GroupMemberListActivity.this).getWritableDatabase();
                                    RoomTable roomTable = new RoomTable(db);
                                    roomTable.insert(room);
                                }
                            }).start();

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }catch(Exception e){

                    }
                    break;
            }
        }
    };
}
