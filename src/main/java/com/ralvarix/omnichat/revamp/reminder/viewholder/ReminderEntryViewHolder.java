/*
 * Holds direct references to a reminder item's avatar, username, date-time, alarm, type and title
 * views and its status icon. They are resolved once by id at construction and exposed as public
 * fields for an adapter to fill in.
 */
package com.ralvarix.omnichat.revamp.reminder.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

public final class ReminderEntryViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView usernameView;
    public TextView dateTimeView;
    public TextView alarmView;
    public TextView typeView;
    public TextView titleView;
    public IconTextView statusIcon;

    public ReminderEntryViewHolder(View itemView) {
        super(itemView);

        // The lookups run on the given item view alone, and any id absent from that layout yields
        // a null field.
        avatarView = (ImageView) itemView.findViewById(R.id.image_view_reminder_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.text_view_reminder_username);
        dateTimeView = (TextView) itemView.findViewById(R.id.text_view_reminder_date_time);
        alarmView = (TextView) itemView.findViewById(R.id.text_view_reminder_alarm);
        typeView = (TextView) itemView.findViewById(R.id.text_view_reminder_type);
        titleView = (TextView) itemView.findViewById(R.id.text_view_reminder_title);
        statusIcon = (IconTextView) itemView.findViewById(R.id.icon_text_view_reminder_status);
    }
}
