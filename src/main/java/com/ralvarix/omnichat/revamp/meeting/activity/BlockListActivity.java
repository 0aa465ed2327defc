/*
 * Shows a list of users in one of several modes picked by the "type" intent extra, with
 * pull-to-refresh. onCreate builds a BlockListPresenter for that mode, then posts the view setup
 * to the main thread: the toolbar title, a MeetingUserListAdapter backed by the presenter's users
 * list, the swipe layout, and the first load. The adapter's callbacks close the loop: a finished
 * load stops the spinner and toggles the empty-state layout, and a user action is turned into an
 * index in the presenter's list before being handed back to the presenter.
 */
package com.ralvarix.omnichat.revamp.meeting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.adapter.MeetingUserListAdapter;
import com.ralvarix.omnichat.revamp.meeting.controller.BlockListPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * 차단 유저 또는 사용자추천 리스트 관련 화면.
 */
public class BlockListActivity extends BaseActivity {

    /**
     * Mode read from the "type" extra, 0 when absent; it picks the toolbar title, is given to the
     * presenter and adapter, and is applied to the presenter again in onResume.
     */
    int listType;

    /**
     * RecyclerView.
     */
    RecyclerView recyclerView;

    /**
     * 위로스크롤 새로고침.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * 위로스크롤 새로고침 리스너.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                // Pulling down reloads through the presenter; presenter is assigned in onCreate
                // before the swipe layout gets this listener, so it is set by the time this runs.
                @Override
                public void onRefresh() {
                    presenter.loadBlockList();
                }
            };

    /**
     * 차단유저 리스트 조회 presenter.
     */
    BlockListPresenter presenter;

    /**
     * 차단유저 리스트 adapter.
     */
    public MeetingUserListAdapter userAdapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_apply_meeting_and_blocklist;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    /**
     * 초기화 설정.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listType = getIntent().getIntExtra("type", 0);

        presenter = new BlockListPresenter(BlockListActivity.this, listType);

        // The setup below runs on a later pass of the main message loop, not inside onCreate
        // itself; until it runs, recyclerView, refreshLayout and userAdapter are still null.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Types 0 to 4 each map to their own title string; any other value keeps the empty
                // title returned by getToolbarTitle.
                if (listType == 0) {
                    setToolbarTitle(getString(R.string.settings_blocked_list));
                } else if (listType == 4) {
                    setToolbarTitle(getString(R.string.block_screen_recommended_user));
                } else if (listType == 1) {
                    setToolbarTitle(getString(R.string.block_screen_my_followers));
                } else if (listType == 3) {
                    setToolbarTitle(getString(R.string.block_screen_fans_list));
                } else if (listType == 2) {
                    setToolbarTitle(getString(R.string.block_screen_watchlist));
                }

                recyclerView = findViewById(R.id.recycler_view);

                // The adapter is handed the presenter's own users list, so the size checks in
                // these callbacks read the same data the adapter shows.
                userAdapter = new MeetingUserListAdapter(presenter.users, activityContext, listType) {
                    @Override
                    public void onLoadFinished() {
                        super.onLoadFinished();
                        userAdapter.setLoading(false);
                        userAdapter.refresh();

                        showNoDataLayout(presenter.users.size() == 0); // 사용자에게 데이터 없음 안내

                        // 위로스크롤 새로고침 중지
                        stopRefreshing();
                    }

                    @Override
                    public void onDataChanged() {
                        super.onDataChanged();

                        showNoDataLayout(presenter.users.size() == 0);
                    }

                    @Override
                    public void onUserActionClicked(Login user) {
                        super.onUserActionClicked(user);

                        // 클릭한 사용자의 인덱스 조회
                        int selectedIndex = presenter.getUserIndex(user);
                        // -1 means the clicked user is not in the presenter's list, so nothing is
                        // sent to the presenter.
                        if (selectedIndex == -1) {
                            return;
                        }

                        String targetUid = presenter.users.get(selectedIndex).uid;

                        presenter.followUserOrUnblock(targetUid, selectedIndex);
                    }
                };
                recyclerView.setAdapter(userAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

                refreshLayout = findViewById(R.id.swipe_refresh_layout);
                refreshLayout.setOnRefreshListener(refreshListener);
                // The spinner starts off; the first load below runs without it.
                stopRefreshing();

                presenter.loadBlockList();
            }
        });

        AnalyticsUtils.logScreenView("BlockListActivity");
    }

    /**
     * onResume 시 presenter 연결 갱신.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new BlockListPresenter(BlockListActivity.this, listType);
        } else {
            // Re-points the existing presenter at this activity and mode instead of making a new
            // one, so the users list the adapter holds stays the same object.
            presenter.activity = BlockListActivity.this;
            presenter.mode = listType;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 위로스크롤 새로고침 중지하는 메소드.
     */
    public final void stopRefreshing() {
        // Posting to the main looper lets this be called from any thread; refreshLayout must
        // already be set, which the onCreate setup does before its first call here.
        final boolean refreshing = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
