package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity;

import java.util.ArrayList;

/**
 * Run on the UI thread. It replaces the held tasks with the fetched ones and shows the no-data layout when none are
 * held.
 */
public final class TaskUpdateRunnable implements Runnable {
    final TaskActivity activity;
    final ArrayList list;

    public TaskUpdateRunnable(TaskActivity task, ArrayList list) {
        this.activity = task;
        this.list = list;
    }

    @Override
    public final void run() {
        activity.tasks.clear();
        activity.tasks.addAll(list);
        activity.adapter.clear();
        activity.adapter.addAll(list);
        activity.showNoDataLayout(activity.tasks.size() == 0);
    }
}
