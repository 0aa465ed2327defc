/*
 * The presenter owns the user list and the meeting id; the adapter shows that same list, and the
 * presenter's loads end in the adapter hooks that this screen overrides. The page counter starts
 * at 1 and the first page loads at creation. Each finished load moves the counter on, scrolling
 * near the end asks the presenter for more, and a pull resets the counter. A row's button removes
 * that member from the presenter's list by its current index.
 */
package com.ralvarix.omnichat.revamp.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.EndlessRecyclerScrollListener;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.adapter.MeetingUserListAdapter;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.meeting.controller.ApplyMeetingPresenter;
import com.ralvarix.omnichat.revamp.meeting.controller.AgreeApplyCallback;
import com.ralvarix.omnichat.revamp.meeting.controller.DisagreeApplyCallback;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.ItemClickSupport;

/**
 * A meeting's host manages it: with "type" 1 its members, each with a button that removes them,
 * and a menu item to the requests to join; with type 2 those requests, each with its reason, which
 * a tap approves or rejects. The lists come a page at a time; pull to reload.
 */
public class ApplyMeetingListActivity extends BaseActivity {
    /** The page the list loads next. */
    public int currentPage = 1;
    public MeetingUserListAdapter userAdapter;
    /** The meeting, as the detail screen had it ("met"), else as loaded here. */
    public MeetingItem meetingItem;
    /** The meeting as the meetings list had it, when the detail screen was opened from there. */
    public MeetingItem meetingDetail;
    private ApplyMeetingPresenter presenter;
    /**
     * Holds 1 for members; any other value means requests. It is read once from the intent's type
     * extra, with a default of 1.
     */
    private int mode;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Its isLoading flag is cleared after each finished load, so the next scroll near the end may
     * ask again.
     */
    private EndlessRecyclerScrollListener scrollListener;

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
        // With no type extra the value counts as 1, so the title is members.
        return getString(getIntent().getIntExtra("type", 1) == 1 ? R.string.meeting_members : R.string.meeting_requests);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra("type", 1);
        // This is null when the opener passed no meeting; the meeting is then loaded further down.
        meetingItem = (MeetingItem) getIntent().getSerializableExtra("met");
        meetingDetail = (MeetingItem) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MEETING_DATA");
        // The presenter gets the meeting id (0 when the extra is absent) and the mode.
        presenter = new ApplyMeetingPresenter(this, getIntent().getIntExtra("met_id", 0), mode);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The rows' view holder gets list type 6 in members mode and 2 in requests mode.
        userAdapter = new MeetingUserListAdapter(presenter.users, this, mode == 1 ? 6 : 2) {
            @Override
            public void onLoadFinished() {
                // Runs on the main thread after a page is set or added, or after the last page
                // came. It hides the progress row, redraws and moves the page on, so after the
                // first load currentPage is 2, and showNoMoreData moves it on as well.
                setLoading(false);
                refresh();
                currentPage++;
                scrollListener.isLoading = false;
                showNoDataLayout(presenter.users.isEmpty());
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onDataChanged() {
                showNoDataLayout(presenter.users.isEmpty());
            }

            @Override
            public void onUserActionClicked(Login user) {
                // The row is looked up in the shared list at tap time, so its index is current
                // after earlier rows were removed.
                presenter.removeParticipant(user.uid, presenter.users.indexOf(user));
            }
        };
        // Only when the type is not 1 do taps on rows open the approve or reject dialog.
        if (mode != 1) {
            ItemClickSupport.get(recyclerView).onItemClickListener = new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(int position) {
                    answerRequest(position);
                }
            };
        }
        recyclerView.setAdapter(userAdapter);
        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                presenter.refreshCallback.onLoadMore();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts over at page 1 and undoes a showNoMoreData, so paging may again go
                // past the old last page.
                currentPage = 1;
                userAdapter.setLoadMoreEnabled(true);
                presenter.loadPage(1);
            }
        });

        // Without the met extra the presenter loads the meeting; with it, the name shows at once.
        // The first page loads either way.
        if (meetingItem == null) {
            presenter.loadMeetingItem();
        } else {
            showMeetingItem();
        }
        presenter.loadPage(currentPage);
    }

    /** The meeting's name under the title. */
    public final void showMeetingItem() {
        toolbar.setSubtitle(meetingItem.metName);
    }

    /**
     * Ends any pull spinner and hides the progress row before the toast. The retry layout is
     * passed whether the list is empty, and its retry reloads the same page, so a failed page 3
     * asks for page 3 again.
     */
    public final void showLoadError(String message, final int page) {
        refreshLayout.setRefreshing(false);
        userAdapter.loadMoreComplete();
        showToast(message);
        showRetryLayoutWithMessage(presenter.users.isEmpty(), message, new BaseFragment.RetryCallback() {
            @Override
            public void onRetry() {
                presenter.loadPage(page);
            }
        });
    }

    /** Approves or rejects the request in row position. */
    private void answerRequest(final int position) {
        // The user is read before the dialog opens, so either answer goes to this user even if the
        // list changes meanwhile.
        final Login user = presenter.users.get(position);
        new MaterialDialog.Builder(this)
                .title(AppUtils.getDisplayName(user))
                .content(R.string.meeting_request_prompt)
                .positiveText(R.string.meeting_request_approve)
                .negativeText(R.string.meeting_request_reject)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The progress dialog goes up for either answer. Both calls send the
                        // meeting id and the user's uid, with a callback that gets the presenter
                        // and the row position.
                        showProgressDialog(getString(R.string.multi_usage_sending_request));
                        if (which == DialogAction.POSITIVE) {
                            MeetingApi.agreeApply(activityContext, presenter.meetingId, user.uid, new AgreeApplyCallback(presenter, position));
                        } else {
                            MeetingApi.disagreeApply(activityContext, presenter.meetingId, user.uid, new DisagreeApplyCallback(presenter, position));
                        }
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_meetings, menu);
        // Search is hidden here; the requests entry shows only in members mode.
        setMenuItemVisible(R.id.menu_search, false);
        setMenuItemVisible(R.id.menu_meeting_options, mode == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_meeting_options) {
            // A copy of this intent keeps the met, met_id and meeting data extras, so the requests
            // list opens for the same meeting with the type set to 2.
            startActivity(new Intent(getIntent()).setClass(this, ApplyMeetingListActivity.class).putExtra("type", 2));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
