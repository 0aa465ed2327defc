/*
 * Reacts to broadcasts for an open meeting detail screen by comparing the intent action to fixed
 * strings. Two actions reload the detail through MeetingDetailLoader: the update action passes
 * true, and the refresh-meeting-list action that AgreeApplyCallback sends passes false. One action
 * closes the activity, and two others show or hide the unread badge.
 */
package com.ralvarix.omnichat.revamp.meeting.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;

/**
 * Receives the broadcasts that update the meeting detail screen.
 */
public final class MeetingDetailReceiver extends BroadcastReceiver {



    /**
     * the activity instance
     */
    public  MeetingDetailActivity activity;

    /**
     * the presenter
     */
    public MeetingDetailLoader presenter;
    /**
     * Constructor
     */
    public MeetingDetailReceiver( MeetingDetailActivity mActivity, MeetingDetailLoader presenter) {
        activity = mActivity;
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent, or a null or empty action, is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null || action.equals("")) {

            return;
        }

        if (action.equals("com.ralvarix.omnichat.intent.action.research_action_update_meeting_detail")) {
            this.presenter.loadMeetingDetail(true, activity.meetingId);
        }else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_destroy_meeting_detail")) {
            activity.finish();
        }else if (action.equals("research_action_show_new_meeting_tip")) {

            // The unread count is read from the local message table, keyed by the meeting id as a
            // string.
            DBHelper mDBhelper = DBHelper.getInstance(activity);
            SQLiteDatabase sd = mDBhelper.getReadableDatabase();
            int tempCount = 0;
            final MessageTable messageTable = new MessageTable(sd);
            tempCount = messageTable.queryUnreadCountByID(""+activity.meetingId, 500);

            // A zero count leaves the badge as it was; only the hide action sets it to GONE.
            if (tempCount != 0) {
                activity.messageCountView.setVisibility(View.VISIBLE);
                activity.messageCountView.setText(String.valueOf(tempCount));
            }
        }else if (action.equals("research_action_hide_new_meeting_tip")) {
            activity.messageCountView.setVisibility(View.GONE);
        }

        else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list")) {
            this.presenter.loadMeetingDetail(false, activity.meetingId);
        }
    }

}
