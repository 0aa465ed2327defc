package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.a.a_2;
import com.jude.easyrecyclerview.a.d_2;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.viewholder.TaskViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;

public final class TaskAdapter extends d_2<OmniPointDailyTask> {
    public TaskAdapter(Context context) {
        super(context);
    }

    /**
     * Every item uses the same holder regardless of viewType; each holder inflates item_task.
     */
    @Override
    public final a_2 a(ViewGroup viewGroup, int viewType) {
        return new TaskViewHolder(viewGroup);
    }
}
