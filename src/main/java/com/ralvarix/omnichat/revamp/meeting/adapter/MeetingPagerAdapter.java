package com.ralvarix.omnichat.revamp.meeting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.fragment.OngoingMeetingFragment;

/**
 * The pages of the meetings screen: 0 the ongoing meetings (type 1), 1 the past ones (2), 2 the
 * user's own (3). Each page's fragment is kept once made, for the screen's tabs and search.
 */
public class MeetingPagerAdapter extends FragmentPagerAdapter {
    public OngoingMeetingFragment ongoingFragment;
    public OngoingMeetingFragment pastFragment;
    public OngoingMeetingFragment myMeetingsFragment;
    private final OngoingMeetingActivity activity;

    public MeetingPagerAdapter(FragmentManager fragmentManager, OngoingMeetingActivity activity) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return new OngoingMeetingFragment().withActivity(activity, position + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Made by getItem, or restored by the fragment manager after a re-creation: bound and kept
        // either way.
        OngoingMeetingFragment fragment = (OngoingMeetingFragment) super.instantiateItem(container, position);
        fragment.withActivity(activity, position + 1);
        if (position == 0) {
            ongoingFragment = fragment;
        } else if (position == 1) {
            pastFragment = fragment;
        } else {
            myMeetingsFragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
