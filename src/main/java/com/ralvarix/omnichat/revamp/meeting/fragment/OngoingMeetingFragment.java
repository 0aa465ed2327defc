/*
 * Shows a paged, pull-to-refresh list of meetings of one type and opens a detail screen for a
 * tapped row. The meeting list lives in MeetingListPresenter and is shared with
 * OngoingMeetingAdapter. Each load asks the presenter for selectedType and page, and the adapter's
 * onItemsChanged override advances page, hides the spinner and loading row and toggles the empty
 * view. Setup follows the lifecycle order: onCreateView inflates rootView before onActivityCreated
 * builds the presenter and wires the list, and onResume points the presenter back at the current
 * activity, fragment and view. Scrolling also hides or shows the host activity's add button.
 */
package com.ralvarix.omnichat.revamp.meeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.meeting.adapter.OngoingMeetingAdapter;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.controller.MeetingListPresenter;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;
import com.ralvarix.omnichat.widgets.horizontal_item_touch_helper.ItemClickSupport;

public class OngoingMeetingFragment extends BaseFragment {
    public MeetingListPresenter presenter;
    public OngoingMeetingActivity activity;
    /**
     * Kept only when the fragment has no arguments; otherwise onCreate replaces it with the stored
     * value, falling back to 0 if the key is absent.
     */
    public int selectedType = 1;
    /**
     * Next page to request, starting at 1; a refresh resets it and each onItemsChanged adds one,
     * so once the first batch arrives it reads 2.
     */
    public int page = 1;
    public RecyclerView recyclerView;
    public OngoingMeetingAdapter adapter;
    View rootView;
    SwipeRefreshLayout refreshLayout;
    private static final String TAG = "b";
    private WrapContentLinearLayoutManager layoutManager;

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            // A row whose presenter entry is null opens nothing; otherwise the id and the whole
            // item are passed to the detail screen as extras.
            if (presenter.meetings.get(position) == null) return;

            Intent intent = new Intent();
            intent.setClass(getActivity(), MeetingDetailActivity.class);
            intent.putExtra("met_id", presenter.meetings.get(position).id);
            intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MEETING_DATA", presenter.meetings.get(position));
            startActivity(intent);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolling down (dy > 0) hides the activity's add button, and scrolling up shows it
            // again and re-enables it; a dy of 0 changes nothing.
            if (dy > 0) {
                if (activity.addMeetingFab.isShown()) {
                    activity.addMeetingFab.hide();
                }
            } else if (dy < 0) {
                if (!activity.addMeetingFab.isShown()) {
                    activity.addMeetingFab.show();
                    activity.addMeetingFab.setEnabled(true);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // Restarts paging from the first page and re-enables load-more, because onItemsChanged
            // turns it off after each batch.
            page = 1;
            adapter.setLoadMoreEnabled(true);
            presenter.loadMeetings(selectedType, page);
        }
    };

    /**
     * Keeps the host activity directly and stores the type in the arguments bundle, which onCreate
     * reads back, so it must be called before the fragment is created.
     */
    public final OngoingMeetingFragment withActivity(OngoingMeetingActivity context, int type) {
        final Bundle args = new Bundle();
        this.activity = context;
        args.putInt("selectedType", type);

        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedType = getArguments().getInt("selectedType", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Falls back to the hosting activity when withActivity was not used to supply one.
        if (activity == null) activity = (OngoingMeetingActivity) getActivity();
        presenter = new MeetingListPresenter(activity, this, rootView);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(activity, (byte) 0);
        recyclerView.setLayoutManager(layoutManager);

        // Anonymous subclass so that each data change updates this fragment's paging state; the
        // page++ here is what moves the next load forward.
        adapter = new OngoingMeetingAdapter(activity, presenter.meetings, selectedType) {
            @Override
            public final void onItemsChanged() {
                super.onItemsChanged();
                OngoingMeetingFragment.this.adapter.setLoadMoreEnabled(false);
                OngoingMeetingFragment.this.setEmptyVisible(rootView, presenter.meetings.size() == 0);
                OngoingMeetingFragment.this.stopRefreshing();
                OngoingMeetingFragment.this.page++;
                OngoingMeetingFragment.this.adapter.removeLoadingItem();
            }
        };
        adapter.attachToRecyclerView(recyclerView);
        // Load-more requests from the adapter go straight to the presenter's callback.
        adapter.loadMoreListener = presenter.pageLoadCallback;
        refreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.get(recyclerView).onItemClickListener = itemClickListener;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);

        // stop refresh layout (spinner)
        stopRefreshing();

        // adapter enable loading more
        adapter.setLoadMoreEnabled(true);

        // load meeting from server
        presenter.loadMeetings(selectedType, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ongoing_meeting, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses an existing presenter but refreshes its references, so it points at the current
        // activity, fragment and view.
        if (presenter == null) presenter = new MeetingListPresenter(activity, this, rootView);
        else {
            presenter.activity = activity;
            presenter.listView = this;
            presenter.view = rootView;
        }
    }

    public final void stopRefreshing() {
        // Posted to the main looper so that callers on any thread can use it; it expects
        // refreshLayout to have been found in onActivityCreated.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
