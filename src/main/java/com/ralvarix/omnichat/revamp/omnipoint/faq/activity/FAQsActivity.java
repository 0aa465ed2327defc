/*
 * Shows a pull-to-refresh list of FAQs and drives loading through a FaqLoader that holds a
 * reference back to this activity. Loading starts in onCreate and again on each onResume through
 * the same refresh listener. LoadCallbackHolder fills faqs and swaps in a new adapter, and
 * showRetry handles a failed load. The faqs list is the shared state: its size decides whether the
 * full-screen loading and retry layouts appear.
 */
package com.ralvarix.omnichat.revamp.omnipoint.faq.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.velrator.library.recyclerview.FaqRecyclerView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.omnipoint.faq.adapter.FaqAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.faq.model.FAQs;
import com.ralvarix.omnichat.revamp.omnipoint.faq.presenter.FaqLoader;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class FAQsActivity extends BaseActivity {

    FaqRecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    FaqAdapter adapter;
    ArrayList<FAQs> faqs = new ArrayList<>();
    private FaqLoader presenter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_faq;
    }

    @Override
    public final String getToolbarTitle() {
        return this.getResources().getStringArray(R.array.dashboard_items)[6];
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new FaqLoader(this);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_faq);
        swipeLayout.setOnRefreshListener(refreshListener);

        recyclerView = (FaqRecyclerView) findViewById(R.id.recycler_view_faq);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FaqAdapter(activityContext);
        recyclerView.setAdapter(adapter);

        // onResume follows onCreate and also refreshes, so a fresh start issues this load and then
        // a second one.
        presenter.loadFaqs();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new FaqLoader(this);
        } else {
            // Points the existing loader at this instance so that its results reach the live
            // activity.
            presenter.activity = this;
        }

        refreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // The full-screen loading layout shows only when no FAQs are listed yet; otherwise the
            // refresh keeps the current list visible.
            showLoadingLayout(faqs.size() == 0);
            presenter.loadFaqs();
        }
    };

    /**
     * Shows the retry layout on the UI thread; retrying refreshes the list.
     */
    public final void showRetry() {
        // Posted to the UI thread so this method can be called from a background callback.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                showRetryLayout(faqs.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public final void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }
}
