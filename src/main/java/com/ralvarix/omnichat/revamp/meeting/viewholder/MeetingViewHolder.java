/*
 * Looks up the views of one meeting row once, when the holder is created, and exposes them as
 * public fields. Binding code can then fill in the name, start-end time, join and message counts,
 * left tag image and the month, day and date text without searching the view tree again for each
 * row.
 */
package com.ralvarix.omnichat.revamp.meeting.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class MeetingViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public TextView joinCountView;
    public TextView messageCountView;
    public ImageView leftTagView;
    public TextView monthView;
    public TextView dayView;
    public TextView dateOfDayView;
    public TextView nameView;
    private LinearLayout layout;

    public MeetingViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView.findViewById(R.id.linear_layout_meeting);
        nameView = (TextView) itemView.findViewById(R.id.text_view_meeting_name);
        timeView = (TextView) itemView.findViewById(R.id.text_view_meeting_start_end_time);
        joinCountView = (TextView) itemView.findViewById(R.id.text_view_join_meeting_count);
        messageCountView = (TextView) itemView.findViewById(R.id.text_view_message_count);
        leftTagView = (ImageView) itemView.findViewById(R.id.image_view_left_tag);
        dateOfDayView = (TextView) itemView.findViewById(R.id.text_view_date_of_day);
        monthView = (TextView) itemView.findViewById(R.id.text_view_month);
        dayView = (TextView) itemView.findViewById(R.id.text_view_day);
    }
}
