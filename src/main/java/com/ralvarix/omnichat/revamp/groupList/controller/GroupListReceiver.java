/*
 * Reacts to app broadcasts for an open MyGroupListActivity by acting directly on its room list,
 * adapter and views. Depending on the action it does one of several things. It may finish the
 * activity or delete a room, by list position or by room id, from the local message and session
 * tables and from the list. It may also report a failed delete, rename a room in memory, or ask
 * groupListLoader to reload from the server. Each branch returns once its action matches, so at
 * most one runs per intent.
 */
package com.ralvarix.omnichat.revamp.groupList.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;

public final class GroupListReceiver extends BroadcastReceiver {
    public MyGroupListActivity activity;

    public GroupListReceiver(MyGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.ralvarix.omnichat.intent.action.research_destroy_group_list_action")) {
            activity.finish();
            return;
        }
        if (action.equals("com.ralvarix.omnichat.intent.action.research_delete_contact_room_success")) {
            // del_index is a position in activity.rooms, and -1 marks a missing extra, in which
            // case nothing is deleted and no dialog or toast changes.
            int deleteIndex = intent.getIntExtra("del_index", -1);
            if (deleteIndex != -1) {
                // Local rows are deleted before the list entry is removed, because the groupId and
                // isOwner keys are read from rooms.get(deleteIndex).
                SQLiteDatabase database = DBHelper.getInstance(activity.activityContext).getWritableDatabase();
                new MessageTable(database).delete(activity.rooms.get(deleteIndex).groupId, activity.rooms.get(deleteIndex).isOwner);
                new SessionTable(database).delete(activity.rooms.get(deleteIndex).groupId, activity.rooms.get(deleteIndex).isOwner);
                activity.rooms.remove(deleteIndex);
                activity.adapter.notifyDataSetChanged();
                // The progress dialog is dismissed here and in the failed-delete branch, so a
                // delete clears it on either outcome.
                activity.dismissProgressDialog();
                activity.showToast(activity.getString(R.string.delete_success));
            }
            return;
        }
        if (action.equals("com.ralvarix.omnichat.intent.action.research_delete_room_failed")) {
            activity.dismissProgressDialog();
            activity.showToast(activity.getString(R.string.multi_usage_error));
            return;
        }
        if (action.equals("com.ralvarix.omnichat.intent.action.research_my_room_list_be_deleted_action")) {
            String roomId = intent.getStringExtra("roomID");
            // The scan is skipped when the id is null or empty or the list has no rooms, and the
            // count text then stays unchanged.
            if (roomId != null && !roomId.equals("") && activity.rooms != null && activity.rooms.size() > 0) {
                for (int i = 0; i < activity.rooms.size(); i++) {
                    if (activity.rooms.get(i).groupId.equals(roomId)) {
                        SQLiteDatabase database = DBHelper.getInstance(activity).getWritableDatabase();
                        new MessageTable(database).delete(activity.rooms.get(i).groupId, activity.rooms.get(i).isOwner);
                        new SessionTable(database).delete(activity.rooms.get(i).groupId, activity.rooms.get(i).isOwner);
                        activity.rooms.remove(i);
                        // i steps back after a removal so the room that shifted into slot i is
                        // checked too. For example, with matches at 2 and 3, removing 2 moves the
                        // other match to 2, and the next pass examines it.
                        i--;
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                // Exactly one room uses the singular string. Any other count, including zero, goes
                // through the plural format with the count filled in.
                if (activity.rooms.size() == 1) {
                    activity.groupCountView.setText(R.string.group_list_group_count_single);
                    return;
                }
                activity.groupCountView.setText(String.format(activity.getString(R.string.group_list_group_count_plural),
                        activity.rooms.size()));
            }
            return;
        }
        if (action.equals("com.ralvarix.omnichat.intent.action.research_refresh_room_list_action")) {
            // Passing false means the reload does not dismiss a progress dialog.
            activity.groupListLoader.refreshGroupList(false);
            return;
        }
        if (action.equals("com.ralvarix.omnichat.intent.action.research_action_reset_group_name")) {
            String groupId = intent.getStringExtra("group_id");
            String groupName = intent.getStringExtra("group_name");
            // Both the id and the new name must be non-empty. Every room with a matching groupId
            // is renamed in memory only, with no database write.
            if (groupId != null && !groupId.equals("") && groupName != null && !groupName.equals("")) {
                for (int i = 0; i < activity.rooms.size(); i++) {
                    if (activity.rooms.get(i).groupId.equals(groupId)) {
                        activity.rooms.get(i).groupName = groupName;
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            return;
        }
        // Triggers the same reload as the refresh action, with null checks on activity and
        // groupListLoader first.
        if (action.equals("com.ralvarix.omnichat.intent.action.research_action_update_allow_member_view_profile_in_group")
                && activity != null && activity.groupListLoader != null) {
            activity.groupListLoader.refreshGroupList(false);
        }
    }
}
