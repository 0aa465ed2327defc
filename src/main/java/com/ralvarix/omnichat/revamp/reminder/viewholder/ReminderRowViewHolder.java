/*
 * Binds a reminder row's views once: the avatar image, five text views and the status icon are
 * found by id at creation. They are kept in public fields that binding code sets directly when the
 * row is recycled.
 */
package com.ralvarix.omnichat.revamp.reminder.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;

public final class ReminderRowViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView usernameView;
    public TextView dateTimeView;
    public TextView alarmView;
    public TextView typeView;
    public TextView titleView;
    public IconTextView statusIcon;

    public ReminderRowViewHolder(View itemView) {
        super(itemView);

        // Each findViewById searches only this row, and an id the layout lacks gives a null field.
        avatarView = (ImageView) itemView.findViewById(R.id.image_view_reminder_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.text_view_reminder_username);
        dateTimeView = (TextView) itemView.findViewById(R.id.text_view_reminder_date_time);
        alarmView = (TextView) itemView.findViewById(R.id.text_view_reminder_alarm);
        typeView = (TextView) itemView.findViewById(R.id.text_view_reminder_type);
        titleView = (TextView) itemView.findViewById(R.id.text_view_reminder_title);
        statusIcon = (IconTextView) itemView.findViewById(R.id.icon_text_view_reminder_status);
    }
}
