package com.ralvarix.omnichat.revamp.announcement.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.announcement.adapter.AnnouncementAdapter;
import com.ralvarix.omnichat.revamp.announcement.model.Announcement;
import com.ralvarix.omnichat.revamp.announcement.presenter.AnnouncementPresenter;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The announcements session (type 700): the system's announcements to the user, newest at the
 * bottom; scrolling to the end asks for the next, older page while the server has more.
 */
public class AnnouncementActivity extends BaseActivity {
    /** Page to ask for, from 1. */
    public int pageIndex = 1;
    public boolean canLoadMore = true;
    /** What the list shows, in its order. */
    public final List<Announcement> announcements = new ArrayList<>();
    public AnnouncementAdapter adapter;
    /** The scroll-down button ScrollTimeListener shows while the newest row is out of sight; this screen has none. */
    public com.melnykov.fab.FloatingActionButton scrollDownButton;
    private AnnouncementPresenter presenter;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AnnouncementPresenter(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new AnnouncementAdapter() {
            @Override
            public void onItemsChanged() {
                announcements.clear();
                for (Object item : items) {
                    if (item != null) {
                        announcements.add((Announcement) item);
                    }
                }
            }
        };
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
        presenter.loadAnnouncements();
    }
}
