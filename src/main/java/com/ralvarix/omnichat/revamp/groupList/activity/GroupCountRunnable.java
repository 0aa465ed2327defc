/*
 * Copies activity.rooms into the adapter and updates the group count label, which is hidden when
 * hideMode is 1; since it touches views it must run on the UI thread. One room uses the singular
 * string; any other count, zero included, fills the plural string, so 3 rooms gives the plural
 * text with 3.
 */
package com.ralvarix.omnichat.revamp.groupList.activity;

import android.view.View;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public final class GroupCountRunnable implements Runnable {

    public GroupCountRunnable(MyGroupListActivity myGroupListActivity) {
        this.activity = myGroupListActivity;
    }

    final MyGroupListActivity activity;

    @Override
    public void run() {
        activity.adapter.setItems(new ArrayList<>(activity.rooms));
        if (activity.hideMode == 1) {
            activity.groupCountView.setVisibility(View.GONE);
        } else {
            activity.groupCountView.setVisibility(View.VISIBLE);
        }
        if (activity.rooms.size() == 1) {
            activity.groupCountView.setText(R.string.group_list_group_count_single);
            return;
        }
        activity.groupCountView.setText(String.format(activity.getString(R.string.group_list_group_count_plural), Integer.valueOf(activity.rooms.size())));
    }
}
