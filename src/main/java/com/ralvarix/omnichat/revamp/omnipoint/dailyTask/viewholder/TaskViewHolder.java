/*
 * Binds one OmniPointDailyTask to a task row. The title, description and signed reward are always
 * set. The row then shows either the remaining count on the accent color or an uppercased
 * completed label on the task color.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dailyTask.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.model.OmniPointDailyTask;
import com.ralvarix.omnichat.utils.AppUtils;

public final class TaskViewHolder extends BaseViewHolder {
    /**
     * Radius passed to AppUtils.setRoundedBackground for the reward badge in both states.
     */
    private int cornerRadius = 80;

    private TextView descriptionView;

    private TextView quantityView;

    private TextView pointView;

    private TextView titleView;

    private RelativeLayout containerLayout;


    public TaskViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_task);

        descriptionView = (TextView) $(R.id.text_view_Desc);
        quantityView = (TextView) $(R.id.text_view_Quantity);
        pointView = (TextView) $(R.id.text_view_Point);
        titleView = (TextView) $(R.id.text_view_Task);
        containerLayout = (RelativeLayout) $(R.id.relative_layout_DailyTask);

    }

    @Override
    public final void setData(Object data) {
        // Items come from TaskAdapter, whose element type is OmniPointDailyTask, so the cast
        // matches what the adapter holds.
        OmniPointDailyTask task = (OmniPointDailyTask) data;
        descriptionView.setText(task.getDescriptionByNumber(itemView.getContext()));
        titleView.setText(task.getTitleByNumber(itemView.getContext()));
        pointView.setText(task.getResultReward(itemView.getContext()));

        // A task is incomplete when completed is below quantity; for example, 2 of 5 shows the
        // remaining text with 3. Each branch sets the quantity text, row color and badge color,
        // because a recycled holder would otherwise keep the previous task's look.
        if (task.getCompletedQuantity() < task.getQuantity()) {
            quantityView.setText(task.getResultQuantity(itemView.getContext()));
            containerLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.accent));
            AppUtils.setRoundedBackground(pointView, R.color.accent, itemView.getContext(), cornerRadius);
        } else {
            quantityView.setText(itemView.getContext().getString(R.string.completed).toUpperCase());
            AppUtils.setRoundedBackground(pointView, R.color.color_task, itemView.getContext(), cornerRadius);
            containerLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_task));
        }
    }
}
