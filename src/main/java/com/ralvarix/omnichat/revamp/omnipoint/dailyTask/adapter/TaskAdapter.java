/*
 * Array-backed adapter for the daily task list, whose rows are filled by TaskViewHolder.setData.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.viewholder.TaskViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;

public final class TaskAdapter extends RecyclerArrayAdapter<OmniPointDailyTask> {
    public TaskAdapter(Context context) {
        super(context);
    }

    /**
     * The view type is ignored, so every row uses the same TaskViewHolder layout.
     */
    @Override
    public final BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TaskViewHolder(viewGroup);
    }
}
