/*
 * Shows the user's reminders in a RecyclerView and lets the options menu switch between reminders
 * that have not expired and ones that have. onCreate loads reminders from ReminderListPresenter,
 * drops expired ones and gives that same list object to ReminderAdapter, so the in-place edits
 * made by onEvent and onActivityResult are what the adapter draws. A menu switch builds a new list
 * and passes it on with updateReminders to keep both in step. A tap opens ReminderDetailsActivity
 * with the row position, and a long-press opens a choice dialog handled by
 * ReminderOptionsCallback.
 */
package com.ralvarix.omnichat.revamp.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.UpdateReminderEvent;
import com.ralvarix.omnichat.revamp.reminder.adapter.ReminderAdapter;
import com.ralvarix.omnichat.revamp.reminder.presenter.ReminderListPresenter;
import com.ralvarix.omnichat.revamp.reminder.presenter.ReminderOptionsCallback;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

public class ReminderActivity
  extends BaseActivity
{
  public ReminderAdapter adapter;
  /**
   * Sends the reminder as JSON along with its row position, so onActivityResult can tell which row
   * to update.
   */
  private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener()
  {
    @Override
    public final void onItemClick(RecyclerView parent, int position, View view)
    {
      Reminder reminder = reminders.get(position);
      Intent intent = new Intent(ReminderActivity.this, ReminderDetailsActivity.class);
      intent.putExtra("reminder", reminder.toJson());
      intent.putExtra("position", position);
      // Request code 11 is the value onActivityResult checks before it reads the result.
      startActivityForResult(intent, 11);
    }
  };
  private ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener()
  {
    @Override
    public final boolean onItemLongClick(int position, View view)
    {
      Reminder reminder = reminders.get(position);
      ReminderListPresenter reminderPresenter = presenter;
      ArrayList<String> options = new ArrayList<String>();
      // Only reminders that have not expired get the activate/deactivate entry, so the options are
      // either [toggle, delete] or just [delete]. The same list is given to the callback so it can
      // match the chosen index to its label.
      if (!reminder.isExpired()) {
        options.add(reminder.getIsEnabled() ? reminderPresenter.activity.getString(R.string.reminder_button_deactivate_reminder) : reminderPresenter.activity.getString(R.string.reminder_button_activate_reminder));
      }
      options.add(reminderPresenter.activity.getString(R.string.delete));
      DialogUtils.showChoiceDialog(reminderPresenter.activity, options, new ReminderOptionsCallback(reminderPresenter, options, reminder, position));
      return false;
    }
  };
  private RecyclerView recyclerView;
  private ReminderListPresenter presenter;
  /**
   * The adapter holds this same list object until a menu switch replaces both references.
   */
  public ArrayList<Reminder> reminders = new ArrayList();
  
  @Override
  public final String getToolbarTitle()
  {
    return getString(R.string.drawer_my_reminders);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_reminder, menu);
    setMenuItemIcon(R.id.menu_meeting_options, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_dots_vertical).colorRes(android.R.color.white).actionBarSize());
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.menu_reminder_active_list: 
      // The active view asks the presenter with false and then removes expired reminders, which
      // matches the list onCreate builds.
      reminders = presenter.getReminders(false);
      removeExpiredReminders();
      if (adapter != null) {
        adapter.updateReminders(reminders);
      }
      showNoDataLayout(reminders.size() == 0);
      setToolbarTitle(getString(R.string.drawer_my_reminders));
      break;
    case R.id.menu_reminder_inactive_list: 
    {
      // The past view asks the presenter with true and then keeps only the expired entries.
      reminders = presenter.getReminders(true);
      // keep only the reminders that have already expired
      Iterator<Reminder> iterator = reminders.iterator();
      while (iterator.hasNext()) {
        if (!iterator.next().isExpired()) {
          iterator.remove();
        }
      }
      if (adapter != null) {
        adapter.updateReminders(reminders);
      }
      showNoDataLayout(reminders.size() == 0);
      setToolbarTitle(getString(R.string.past_reminder));
      break;
    }
    default: 
      break;
    }
    // Every menu item, handled here or not, is still passed on to the base class.
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AnalyticsUtils.logScreenView(getClass().getSimpleName());
    presenter = new ReminderListPresenter(this);
    recyclerView = ((RecyclerView)findViewById(R.id.recycler_view_my_reminder));
    reminders = presenter.getReminders(false);
    // Expired reminders are removed before the adapter is built, so the first screen shows only
    // live reminders.
    removeExpiredReminders();
    adapter = new ReminderAdapter(this, reminders, presenter.statusListener);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
    ItemClickSupport.attachTo(recyclerView).onItemLongClickListener = itemLongClickListener;
    showNoDataLayout(reminders.size() == 0);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // When no presenter exists yet, one is created with this activity. Otherwise the existing
    // presenter is pointed back at this activity.
    if (presenter == null)
    {
      presenter = new ReminderListPresenter(this);
      return;
    }
    presenter.activity = this;
  }
  
  private void removeExpiredReminders()
  {
    Iterator<Reminder> iterator = reminders.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().isExpired()) {
        iterator.remove();
      }
    }
  }
  
  @Subscribe
  public void onEvent(UpdateReminderEvent event)
  {
    if (event.getReminder() == null) {
      return;
    }
    // Linear search that ignores case when comparing ids, and ends with -1 when nothing matches.
    // For example, with ids [a, B] and an event id of b, the result is 1 and that entry is
    // replaced. With an event id of c, the result is -1 and the reminder is appended.
    int index = 0;
    while (true)
    {
      if (index >= reminders.size())
      {
        index = -1;
        break;
      }
      if (reminders.get(index).getId().equalsIgnoreCase(event.getReminder().getId())) {
        break;
      }
      index++;
    }
    if (index == -1) {
      reminders.add(event.getReminder());
    } else {
      reminders.set(index, event.getReminder());
    }
    // A full refresh is used because the list may have either grown or had one item replaced.
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, so cancelled or empty results leave the list as it is.
    if ((requestCode == 11) && (data != null) && (-1 == resultCode))
    {
      Reminder reminder = (Reminder)data.getSerializableExtra("reminder");
      int position = data.getIntExtra("position", -1);
      // The row is only overwritten if the position is still in range and still holds the same
      // reminder id. This guards against the list having been switched or changed while the
      // details screen was open. For example, with 3 items, a returned position of 3 is ignored.
      if ((position <= reminders.size() - 1) && (position != -1) && (reminder != null) && (reminders.get(position).getId().equals(reminder.getId())))
      {
        reminders.set(position, reminder);
        adapter.notifyItemChanged(position);
      }
    }
  }
  
  @Override
  public final int getLayoutResId()
  {
    return R.layout.activity_reminder;
  }
  
  @Override
  public final boolean isDisplayHomeAsUp()
  {
    return true;
  }
}
