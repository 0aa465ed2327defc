package com.ralvarix.omnichat.revamp.meeting.adapter;

import android.content.Context;

import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;

import java.util.List;

/** The meetings a search found, in the rows of the meeting lists. */
public class SearchMeetingAdapter extends OngoingMeetingAdapter {

    public SearchMeetingAdapter(Context context, List<MeetingItem> meetings, int meetingType) {
        super(context, meetings, meetingType);
    }
}
