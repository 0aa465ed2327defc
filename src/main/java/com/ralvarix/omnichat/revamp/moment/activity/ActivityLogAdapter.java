/*
 * Opens the moment detail screen when a row of MomentActivityLogActivity's log list is tapped,
 * passing that log's fsid as the "shareId" extra.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.moment.adapter.MomentActivityLogAdapter;

public final class ActivityLogAdapter extends MomentActivityLogAdapter {
    final  MomentActivityLogActivity activity;


    public ActivityLogAdapter( MomentActivityLogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public final void onItemClick(int position) {
        Intent intent = new Intent();
        intent.setClass( activity, MomentDetailActivity.class);
        // The position indexes activity.logs directly, so the adapter's rows must line up one to
        // one with that list.
        intent.putExtra("shareId", Integer.valueOf( activity.logs.get(position).getFsid()));
        activity.startActivity(intent);
    }
}
