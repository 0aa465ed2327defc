package com.ralvarix.omnichat.revamp.moment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.UpdateTabCountEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentActivityLogAdapter;
import com.ralvarix.omnichat.revamp.moment.model.MomentActivityLog;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActivityLogCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActivityLogPresenter;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Paged list of moment activity log entries. Pull-to-refresh reloads from page 1, and scrolling
 * near the end asks for the next page.
 */
public class MomentActivityLogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;

    public ArrayList<MomentActivityLog> logs = new ArrayList<>();
    public MomentActivityLogAdapter adapter;
    /**
     * Set to true before each request. The scroll listener asks for no further page while this is
     * true.
     */
    public boolean loading;

    MomentActivityLogPresenter presenter;

    int itemCount; //当前adapter数据
    int lastVisiblePosition; //最后一个可见的item的位置

    /**
     * With 5, paging starts once the last visible position plus 5 reaches the item count, e.g. 20
     * items with position 15 visible.
     */
    int preloadThreshold = 5; //当剩余数据项为5项时，就开始加载更多
    /**
     * 1-based page sent to the server; 1 means a fresh load and selects the full-screen retry path
     * on failure.
     */
    int page = 1;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.activity_log);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_moment_activity_log;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MomentActivityLogPresenter(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load starts before the unread counters are reset; loadLogs depends only on
        // page, logs and the presenter.
        onRefresh();

        // Unread count, text and last-seen are reset only for a signed-in user, then an
        // UpdateTabCountEvent is posted so tab badges can update.
        if (!TextUtils.isEmpty(UserUtils.getUserId(MomentActivityLogActivity.this))) {
            PrefsUtil.putInt(MomentActivityLogActivity.this, MomentActions.getUnreadCountKey(MomentActivityLogActivity.this), 0);
            PrefsUtil.putString(MomentActivityLogActivity.this, MomentActions.getUnreadTextKey(MomentActivityLogActivity.this), "");
            PrefsUtil.putInt(MomentActivityLogActivity.this, MomentActions.getLastSeenKey(MomentActivityLogActivity.this), 0);

            UpdateTabCountEvent tabCountEvent = new UpdateTabCountEvent();
            EventBus.getDefault().post(tabCountEvent);
        }
        // This broadcast is sent whether or not a user is signed in.
        sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip"));

        AnalyticsUtils.logScreenView(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-points the presenter at this activity, since the request code below reads
        // presenter.activity.
        if (presenter == null) {
            presenter = new MomentActivityLogPresenter(this);
        } else {
            presenter.activity = this;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralvarix.omnichat.intent.action.research_login_action");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that exception is
        // swallowed.
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The full-screen loading state shows only while the list is empty. Without network the
     * current page is handled as a failed load, and no request is sent.
     */
    final void loadLogs() {
        showLoadingLayout(logs.size() == 0);
        if (!UserUtils.isNetworkAvailable(activityContext)) {
            handleLoadFailure(page);
            return;
        }
        if (presenter != null) {
            if (presenter.activity != null) {
                MomentActivityLogActivity activity = presenter.activity;
                MomentActivityLogCallback callback = new MomentActivityLogCallback(presenter, page);
                Parameter parameter = new Parameter();
                parameter.add("uid", UserUtils.getUserId(activity));
                parameter.add("page", String.valueOf(page));
                // Ten entries per page.
                parameter.add("pageLength", "10");
                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.indexUrl).params(parameter)
                        .path("/friend/api/userMomentActivityLog")
                        .method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.FORM).callback(callback).request);
            }
        }
    }

    /**
     * A page 1 failure shows retry, full-screen only when nothing is listed yet. A later page
     * failure only drops the trailing loading row.
     */
    public final void handleLoadFailure(int page) {
        swipeLayout.setRefreshing(false);
        if (page == 1) {
            showRetryLayout(logs.size() == 0, new BaseFragment.RetryCallback() {
                @Override
                public void onRetry() {
                    loadLogs();
                }
            });

        } else if (adapter != null) {
            adapter.removeLoadingItem();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRefresh() {
        // Page is reset before loadLogs, which sends the current value.
        page = 1;
        loading = true;
        loadLogs();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity closes when the login broadcast arrives.
            if (intent.getAction().equals("com.ralvarix.omnichat.intent.action.research_login_action")) {
                finish();
            }
        }
    };
}
