/*
 * Keeps the seven child views of one reminder entry, found by id once in the constructor. Binding
 * code writes to these public fields instead of searching the view tree each time the holder is
 * reused.
 */
package com.ralvarix.omnichat.revamp.reminder.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

public final class ReminderItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView usernameView;
    public TextView dateTimeView;
    public TextView alarmView;
    public TextView typeView;
    public TextView titleView;
    public IconTextView statusIcon;

    public ReminderItemViewHolder(View itemView) {
        super(itemView);

        // Views are resolved within this item only, and a layout without one of these ids leaves
        // that field null.
        avatarView = (ImageView) itemView.findViewById(R.id.image_view_reminder_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.text_view_reminder_username);
        dateTimeView = (TextView) itemView.findViewById(R.id.text_view_reminder_date_time);
        alarmView = (TextView) itemView.findViewById(R.id.text_view_reminder_alarm);
        typeView = (TextView) itemView.findViewById(R.id.text_view_reminder_type);
        titleView = (TextView) itemView.findViewById(R.id.text_view_reminder_title);
        statusIcon = (IconTextView) itemView.findViewById(R.id.icon_text_view_reminder_status);
    }
}
