package com.ralvarix.omnichat.revamp.meeting.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;
import com.ralvarix.omnichat.revamp.meeting.viewholder.MeetingViewHolder;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of meetings after another (type 1 ongoing, 2 past, 3 the user's own), a row each with
 * the date it starts, its name, times and how many joined; past meetings get a grey tag. It shows
 * the list it is given (a null entry is the loading row), which its screen shares.
 */
public class OngoingMeetingAdapter extends PagingRecyclerAdapter {
    public final List<MeetingItem> meetings;
    private final Context context;
    private final int meetingType;

    public OngoingMeetingAdapter(Context context, List<MeetingItem> meetings, int meetingType) {
        this.context = context;
        this.meetings = meetings;
        this.meetingType = meetingType;
        items = (ArrayList) meetings;
    }

    /** "start – end" of the meeting, whose times are in seconds. */
    public static String formatTimes(Context context, MeetingItem meeting) {
        String format = LocalizedDateUtils.dateFormats[1];
        return context.getString(R.string.meeting_time, LocalizedDateUtils.formatMillis(meeting.metStartTime * 1000, format),
                LocalizedDateUtils.formatMillis(meeting.metEndTime * 1000, format));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }
        return new MeetingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_meeting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof MeetingViewHolder)) {
            return;
        }
        MeetingViewHolder holder = (MeetingViewHolder) viewHolder;
        MeetingItem meeting = meetings.get(position);
        long start = meeting.metStartTime * 1000;
        holder.monthView.setText(LocalizedDateUtils.formatMillis(start, "MMM"));
        holder.dayView.setText(LocalizedDateUtils.formatMillis(start, "d"));
        holder.dateOfDayView.setText(LocalizedDateUtils.formatMillis(start, "EEE"));
        holder.nameView.setText(meeting.metName);
        holder.timeView.setText(formatTimes(context, meeting));
        holder.joinCountView.setText(context.getString(R.string.meeting_join_count, meeting.joinCount));
        holder.leftTagView.setBackgroundColor(ContextCompat.getColor(context,
                meetingType == 2 ? R.color.text_secondary : R.color.btn_omnimerchant_color_normal));
    }
}
