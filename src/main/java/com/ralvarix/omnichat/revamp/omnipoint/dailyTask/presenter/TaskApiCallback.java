/*
 * Handles the outcome of the task-list request for the screen held by the presenter. Every method
 * first returns when that screen is unset. A successful, parsable response is posted to the UI
 * thread as a TaskUpdateRunnable. An exception, a failure code or a server message each end in
 * reloadTasks, which offers a retry.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskUpdateRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointTasksApiResult;

import java.util.ArrayList;

public final class TaskApiCallback implements LoadCallback {
    final TaskPresenter presenter;

    public TaskApiCallback(TaskPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String result) {
        if (presenter.activity == null) {
            return;
        }
        OmniPointTasksApiResult apiResult =
                OmniPointTasksApiResult.fromJson(result);
        // An unparsable response is dropped, so neither an updated list nor a retry layout is
        // shown.
        if (apiResult != null) {
            TaskActivity activity = presenter.activity;
            ArrayList<OmniPointDailyTask> list =
                    apiResult.getOmniPointDailyTaskArrayList();
            // The list is posted rather than applied here, so the task list and adapter are
            // changed on the UI thread.
            activity.runOnUiThread(
                    new TaskUpdateRunnable(activity, list));
        }
    }

    @Override
    public final void onException(String invokeUrl, Exception e,
                                  int errCode) {
        if (presenter.activity == null) {
            return;
        }
        String tag = TaskPresenter.TAG;
        StringBuilder exp = new StringBuilder("Exception : ");
        exp.append(e.getMessage());
        presenter.activity.showToast(invokeUrl);
        presenter.activity.reloadTasks();
    }

    @Override
    public final void onFailure(int code,
                                String msg) {
        if (presenter.activity == null) {
            return;
        }
        String tag = TaskPresenter.TAG;
        StringBuilder exp = new StringBuilder("Error code: ");
        exp.append(msg);
        exp.append("\nError: ");
        exp.append(msg);
        // A failure shows no toast, only the retry layout.
        presenter.activity.reloadTasks();
    }

    @Override
    public final void onMessage(String msg) {
        if (presenter.activity == null) {
            return;
        }
        String tag = TaskPresenter.TAG;

        // The server's message is shown as a toast before the retry layout.
        presenter.activity.showToast(msg);
        presenter.activity.reloadTasks();
    }
}
