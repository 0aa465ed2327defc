/*
 * Row holder for a list item with a single button, found by id once per row view rather than on
 * every bind.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ralvarix.omnichat.R;

public final class ActivityLogViewHolder extends RecyclerView.ViewHolder {
    public Button activityLogButton;

    public ActivityLogViewHolder(final View itemView) {
        super(itemView);

        activityLogButton = itemView.findViewById(R.id.activity_log_btn);
    }
}
