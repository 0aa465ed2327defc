package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.fragment.OngoingMeetingFragment;

/**
 * Reloads the meetings screen's lists from their first page when a meeting was added or changed
 * (refresh_meeting_list) or a new one was announced (fragment_show_new_meeting).
 */
public final class OngoingMeetingReceiver extends BroadcastReceiver {
    public OngoingMeetingActivity activity;

    public OngoingMeetingReceiver(OngoingMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.pagerAdapter == null) {
            return;
        }
        OngoingMeetingFragment[] pages = {activity.pagerAdapter.ongoingFragment, activity.pagerAdapter.pastFragment,
                activity.pagerAdapter.myMeetingsFragment};
        for (OngoingMeetingFragment page : pages) {
            if (page != null && page.presenter != null) {
                page.page = 1;
                page.presenter.loadMeetings(page.selectedType, 1);
            }
        }
    }
}
