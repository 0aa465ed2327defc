/*
 * Holds the screen that request callbacks report to; callbacks skip all work while it is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.presenter;

import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskActivity;

public class TaskPresenter {
    static final String TAG = "a";
    public TaskActivity activity;

    public TaskPresenter(TaskActivity taskActivity) {
        this.activity = taskActivity;
    }
}
