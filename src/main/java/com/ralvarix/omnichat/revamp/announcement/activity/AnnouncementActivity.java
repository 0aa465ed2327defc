package com.ralvarix.omnichat.revamp.announcement.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.melnykov.fab.FloatingActionButton;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.announcement.adapter.AnnouncementAdapter;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.announcement.presenter.AnnouncementPresenter;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * The announcements row of the chat list opens this: the app's announcements, loaded a page at a
 * time by AnnouncementPresenter (the first page is kept for the chat list's row). Scrolling to the
 * end asks for the next page until one comes back empty; the button scrolls to the newest.
 */
public class AnnouncementActivity extends BaseActivity {
    public AnnouncementPresenter presenter;
    public AnnouncementAdapter adapter;
    /**
     * The adapter's own list, so the presenter adds a new page to what is shown.
     */
    public List<Announcement> announcements;
    public int pageIndex = 1;
    public boolean canLoadMore = true;
    public FloatingActionButton scrollDownButton;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activityContext));
        adapter = new AnnouncementAdapter();
        announcements = adapter.items;
        recyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(recyclerView);
        adapter.loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    pageIndex++;
                    presenter.loadAnnouncements();
                }
            }
        };
        scrollDownButton = (FloatingActionButton) findViewById(R.id.fab_button_scroll_down);
        scrollDownButton.attachToRecyclerView(recyclerView);
        scrollDownButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
        presenter = new AnnouncementPresenter(this);
        presenter.loadAnnouncements();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_announcement;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.announcement_title);
    }
}
