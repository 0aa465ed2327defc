/*
 * Binds Reminder objects to rows of one shared item layout, using five view types. getItemViewType
 * picks a type from whether the reminder has expired, whether it carries a message, and whether it
 * is enabled. onCreateViewHolder maps each type to its own holder class, and onBindViewHolder
 * branches on that class to choose which fields to show. Rows for enabled and disabled reminders
 * without a message get a bell button that reports the toggled state to ReminderStatusListener.
 * The list is held by reference and swapped wholesale by updateReminders.
 */
package com.ralvarix.omnichat.revamp.reminder.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.reminder.viewholder.ReminderCardViewHolder;
import com.ralvarix.omnichat.revamp.reminder.viewholder.ReminderRowViewHolder;
import com.ralvarix.omnichat.revamp.reminder.viewholder.ReminderTileViewHolder;
import com.ralvarix.omnichat.revamp.reminder.viewholder.ReminderEntryViewHolder;
import com.ralvarix.omnichat.revamp.reminder.viewholder.ReminderItemViewHolder;
import com.ralvarix.omnichat.revamp.reminder.listener.ReminderStatusListener;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;

public final class ReminderAdapter
  extends RecyclerView.Adapter
{
  private Context context;
  /**
   * The view-type codes only need to be distinct. onCreateViewHolder compares against 2, 3, 4 and
   * 5, and any other code, including 6 for expired, falls through to ReminderItemViewHolder.
   */
  private int expiredType = 6;
  private int inactiveType = 5;
  private int inactiveWithMessageType = 3;
  private ReminderStatusListener listener;
  private int activeType = 4;
  private int activeWithMessageType = 2;
  private ArrayList<Reminder> reminders = new ArrayList();
  
  public ReminderAdapter(Context context, ArrayList<Reminder> reminders, ReminderStatusListener listener)
  {
    this.context = context;
    this.reminders = reminders;
    this.listener = listener;
  }
  
  @Override
  public final int getItemCount()
  {
    // A null list counts as empty, so the RecyclerView shows no rows.
    if (reminders == null) {
      return 0;
    }
    return reminders.size();
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    // Expiry is checked first, so an expired reminder always gets expiredType whatever its message
    // or enabled state. For example, an expired, enabled reminder with a message gets 6, not 2.
    if (reminders.get(position).isExpired()) {
      return expiredType;
    }
    if (!TextUtils.isEmpty(reminders.get(position).getMessage()))
    {
      if (reminders.get(position).getIsEnabled()) {
        return activeWithMessageType;
      }
      return inactiveWithMessageType;
    }
    if (reminders.get(position).getIsEnabled()) {
      return activeType;
    }
    return inactiveType;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
  {
    // Enabled reminder with a message: shows the alarm time and hides the status button.
    if ((viewHolder instanceof ReminderEntryViewHolder))
    {
      ReminderEntryViewHolder holder = (ReminderEntryViewHolder)viewHolder;
      Reminder reminder = reminders.get(position);
      // The label reads as a message reminder only when a message is attached.
      holder.typeView.setText(TextUtils.isEmpty(reminder.getMessage()) ? context.getString(R.string.reminder) : context.getString(R.string.reminder_message));
      Context avatarContext = context;
      String profileImageUrl = reminder.getProfileImageUrl();
      ImageView avatarView = holder.avatarView;
      String initials = AppUtils.getInitials(reminder.getProfileName());
      ContextCompat.getColor(context, R.color.accent);
      ImageUtils.loadAvatar(avatarContext, profileImageUrl, avatarView, true, initials, reminder.getFromId());
      holder.usernameView.setText(reminder.getProfileName());
      TextView timeView = holder.dateTimeView;
      DateTimeZone zone = AppDateUtils.defaultZone;
      // The time shown is the message time when a message is attached, otherwise the received
      // time. Both formatter zones use AppDateUtils.defaultZone.
      timeView.setText(AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", zone, zone, !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));
      // The row text is the message body for message reminders and the title otherwise. Either one
      // goes through AppUtils.decodeUrl before display.
      String body = TextUtils.isEmpty(reminder.getMessage()) ? reminder.getTitle() : reminder.getMessageBody();
      holder.titleView.setText(AppUtils.decodeUrl(body));
      holder.statusIcon.setVisibility(View.GONE);
      String alarmLabel = context.getString(R.string.reminder_alarm_time);
      DateTimeZone alarmZone = AppDateUtils.defaultZone;
      // The label and the formatted alarm time are joined with a newline, so they appear on two
      // lines.
      String alarmText = alarmLabel + "\n" + AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", alarmZone, alarmZone, reminder.getAlarmTime());
      holder.alarmView.setText(alarmText);
      return;
    }
    // Disabled reminder with a message: both the status button and the alarm time are hidden.
    if ((viewHolder instanceof ReminderTileViewHolder))
    {
      ReminderTileViewHolder holder = (ReminderTileViewHolder)viewHolder;
      Reminder reminder = reminders.get(position);
      holder.typeView.setText(TextUtils.isEmpty(reminder.getMessage()) ? context.getString(R.string.reminder) : context.getString(R.string.reminder_message));
      Context avatarContext = context;
      String profileImageUrl = reminder.getProfileImageUrl();
      ImageView avatarView = holder.avatarView;
      String initials = AppUtils.getInitials(reminder.getProfileName());
      ContextCompat.getColor(context, R.color.accent);
      ImageUtils.loadAvatar(avatarContext, profileImageUrl, avatarView, true, initials, reminder.getFromId());
      holder.usernameView.setText(reminder.getProfileName());
      TextView timeView = holder.dateTimeView;
      DateTimeZone zone = AppDateUtils.defaultZone;
      timeView.setText(AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", zone, zone, !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));
      String body = TextUtils.isEmpty(reminder.getMessage()) ? reminder.getTitle() : reminder.getMessageBody();
      holder.titleView.setText(AppUtils.decodeUrl(body));
      holder.statusIcon.setVisibility(View.GONE);
      holder.alarmView.setVisibility(View.GONE);
      return;
    }
    // Enabled reminder without a message: shows the alarm time and a bell button that can turn the
    // reminder off.
    if ((viewHolder instanceof ReminderRowViewHolder))
    {
      ReminderRowViewHolder holder = (ReminderRowViewHolder)viewHolder;
      final Reminder reminder = reminders.get(position);
      holder.typeView.setText(TextUtils.isEmpty(reminder.getMessage()) ? context.getString(R.string.reminder) : context.getString(R.string.reminder_message));
      Context avatarContext = context;
      String profileImageUrl = reminder.getProfileImageUrl();
      ImageView avatarView = holder.avatarView;
      String initials = AppUtils.getInitials(reminder.getProfileName());
      ContextCompat.getColor(context, R.color.accent);
      ImageUtils.loadAvatar(avatarContext, profileImageUrl, avatarView, true, initials, reminder.getFromId());
      holder.usernameView.setText(reminder.getProfileName());
      TextView timeView = holder.dateTimeView;
      DateTimeZone zone = AppDateUtils.defaultZone;
      timeView.setText(AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", zone, zone, !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));
      String body = TextUtils.isEmpty(reminder.getMessage()) ? reminder.getTitle() : reminder.getMessageBody();
      holder.titleView.setText(AppUtils.decodeUrl(body));
      String alarmLabel = context.getString(R.string.reminder_alarm_time);
      DateTimeZone alarmZone = AppDateUtils.defaultZone;
      String alarmText = alarmLabel + "\n" + AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", alarmZone, alarmZone, reminder.getAlarmTime());
      holder.alarmView.setText(alarmText);
      // The button text is Iconify icon markup, which draws the bell glyph.
      holder.statusIcon.setText("{mdi-bell}");
      holder.statusIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reminder_notification_on));
      holder.statusIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
      holder.statusIcon.setTag(reminder);
      holder.statusIcon.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Expiry is checked again at tap time, so a reminder that expired after binding sends no
          // status change. The listener gets the inverted enabled flag and the position captured
          // when the row was bound.
          if (!reminder.isExpired()) {
            listener.onStatusChanged(!reminder.getIsEnabled(), reminder, position);
          }
        }
      });
      return;
    }
    // Disabled reminder without a message: hides the alarm time and shows a bell-off button that
    // can turn the reminder back on.
    if ((viewHolder instanceof ReminderCardViewHolder))
    {
      ReminderCardViewHolder holder = (ReminderCardViewHolder)viewHolder;
      final Reminder reminder = reminders.get(position);
      holder.typeView.setText(TextUtils.isEmpty(reminder.getMessage()) ? context.getString(R.string.reminder) : context.getString(R.string.reminder_message));
      Context avatarContext = context;
      String profileImageUrl = reminder.getProfileImageUrl();
      ImageView avatarView = holder.avatarView;
      String initials = AppUtils.getInitials(reminder.getProfileName());
      ContextCompat.getColor(context, R.color.accent);
      ImageUtils.loadAvatar(avatarContext, profileImageUrl, avatarView, true, initials, reminder.getFromId());
      holder.usernameView.setText(reminder.getProfileName());
      TextView timeView = holder.dateTimeView;
      DateTimeZone zone = AppDateUtils.defaultZone;
      timeView.setText(AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", zone, zone, !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));
      String body = TextUtils.isEmpty(reminder.getMessage()) ? reminder.getTitle() : reminder.getMessageBody();
      holder.titleView.setText(AppUtils.decodeUrl(body));
      holder.alarmView.setVisibility(View.GONE);
      holder.statusIcon.setText("{mdi-bell-off}");
      holder.statusIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reminder_notification_off));
      holder.statusIcon.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
      holder.statusIcon.setTag(reminder);
      holder.statusIcon.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Same tap rule as the enabled row: an expired reminder is ignored, and the listener
          // gets the inverted flag with the bound position.
          if (!reminder.isExpired()) {
            listener.onStatusChanged(!reminder.getIsEnabled(), reminder, position);
          }
        }
      });
      return;
    }
    // Expired reminder: the type label gets its own background colour, and the alarm time is shown
    // under the reminded-at label instead of the alarm label.
    if ((viewHolder instanceof ReminderItemViewHolder))
    {
      ReminderItemViewHolder holder = (ReminderItemViewHolder)viewHolder;
      Reminder reminder = reminders.get(position);
      holder.typeView.setBackgroundColor(context.getResources().getColor(R.color.btn_omnimerchant_color_normal));
      holder.typeView.setText(TextUtils.isEmpty(reminder.getMessage()) ? context.getString(R.string.reminder) : context.getString(R.string.reminder_message));
      Context avatarContext = context;
      String profileImageUrl = reminder.getProfileImageUrl();
      ImageView avatarView = holder.avatarView;
      String initials = AppUtils.getInitials(reminder.getProfileName());
      ContextCompat.getColor(context, R.color.accent);
      ImageUtils.loadAvatar(avatarContext, profileImageUrl, avatarView, true, initials, reminder.getFromId());
      holder.usernameView.setText(reminder.getProfileName());
      TextView timeView = holder.dateTimeView;
      DateTimeZone zone = AppDateUtils.defaultZone;
      timeView.setText(AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", zone, zone, !TextUtils.isEmpty(reminder.getMessage()) ? reminder.getMessageTime() : reminder.getReceivedTime()));
      String body = TextUtils.isEmpty(reminder.getMessage()) ? reminder.getTitle() : reminder.getMessageBody();
      holder.titleView.setText(AppUtils.decodeUrl(body));
      String remindedLabel = context.getString(R.string.reminder_reminded_at);
      DateTimeZone alarmZone = AppDateUtils.defaultZone;
      String alarmText = remindedLabel + "\n" + AppDateUtils.formatDateInZone("d MMM yyyy h:mm a", alarmZone, alarmZone, reminder.getAlarmTime());
      holder.alarmView.setText(alarmText);
      // Expired rows have no status button, which matches the activity offering only delete for
      // them on long-press.
      holder.statusIcon.setVisibility(View.GONE);
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Every type inflates the same item_reminder layout. Only the holder class differs, and
    // onBindViewHolder relies on that class to pick its branch.
    if (viewType == activeWithMessageType) {
      return new ReminderEntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }
    if (viewType == inactiveWithMessageType) {
      return new ReminderTileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }
    if (viewType == activeType) {
      return new ReminderRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }
    if (viewType == inactiveType) {
      return new ReminderCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }
    // Any code not matched above, including expiredType, gets the holder used for expired
    // reminders.
    return new ReminderItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
  }
  
  /**
   * Replaces the held list reference and redraws every row. Later changes made in place to the
   * passed list are seen on the next bind.
   */
  public final void updateReminders(ArrayList<Reminder> reminders)
  {
    this.reminders = reminders;
    notifyDataSetChanged();
  }
}
