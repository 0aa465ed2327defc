/*
 * Shows the current user's daily tasks in a pull-to-refresh list. A refresh can come from
 * onResume, a pull gesture or the retry button. Each one posts the user id to the task-list
 * endpoint with a TaskApiCallback bound to the shared TaskPresenter. That callback either posts a
 * TaskUpdateRunnable, which copies the fetched tasks into both the tasks field and the adapter, or
 * calls reloadTasks to offer a retry. The presenter's activity field is how the callback reaches
 * this screen, and onResume sets it again before every refresh.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.adapter.TaskAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.presenter.TaskApiCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.presenter.TaskPresenter;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;

public class TaskActivity extends BaseActivity {

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // Passes true only while no tasks are held yet, as on the first load.
            TaskActivity.this.showLoadingLayout(TaskActivity.this.tasks.size() == 0);
            TaskPresenter taskPresenter = TaskActivity.this.presenter;
            // No request is sent while the presenter has no activity, but the spinner is still
            // cleared below.
            if (taskPresenter.activity != null) {
                // Request the task list of the current user
                TaskActivity activity = taskPresenter.activity;
                TaskApiCallback callback = new TaskApiCallback(taskPresenter);
                Parameter parameter = new Parameter();
                parameter.add("userId", UserApi.getUid(activity));
                ApiRequest.execute(new ApiRequest.Builder(activity,
                        ApiRequest.omnipointUrl).params(parameter).path("/VacGetTaskList")
                        .method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.JSON).callback(callback).request);
            }
            // Runs whether or not a request was sent, so the pull-to-refresh spinner is cleared on
            // every path.
            recyclerView.setRefreshing(false);
        }
    };

    private EasyRecyclerView recyclerView;
    TaskAdapter adapter;
    private TaskPresenter presenter;
    /**
     * Holds the last fetched list, which TaskUpdateRunnable replaces; its size decides whether the
     * loading, retry and no-data layouts are asked for.
     */
    ArrayList<OmniPointDailyTask> tasks = new ArrayList<>();

    @Override
    public final String getToolbarTitle() {
        // Uses the second entry of the dashboard item titles, so that array must hold at least two
        // items.
        return getResources().getStringArray(R.array.dashboard_items)[1];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new TaskPresenter(this);


        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view_task);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TaskAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The existing presenter is pointed back at this instance rather than replaced. The list
        // is then fetched on every resume, including the first one after onCreate.
        if (presenter == null) {
            presenter = new TaskPresenter(this);
        } else {
            presenter.activity = this;
        }

        refreshListener.onRefresh();
    }

    public final void reloadTasks() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Passes true only when no tasks are held; the retry action reruns the full
                // refresh.
                showRetryLayout(TaskActivity.this.tasks.size() == 0, new BaseFragment.RetryCallback() {
                    @Override
                    public final void onRetry() {
                        refreshListener.onRefresh();
                    }
                });
            }
        });
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_task;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

}
