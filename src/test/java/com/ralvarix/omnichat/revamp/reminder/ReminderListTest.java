/*
 * Robolectric tests of the reminder list, the reminder details screen and tag-based deletion, all
 * working on reminders held by ReminderData. Before each test a login is saved and two reminders
 * are stored: id "1" one day ahead and id "2" one day back. The list test counts the screen's
 * reminders before and after choosing the inactive list from the menu. The details tests pass a
 * reminder as JSON in the "reminder" extra and press its buttons. The last test adds a third
 * reminder with a message tag and deletes it by that tag.
 */
package com.ralvarix.omnichat.revamp.reminder;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderActivity;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderDetailsActivity;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;
import com.ralvarix.omnichat.revamp.reminder.model.ReminderData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The reminders list (upcoming, and past through the menu) and a reminder's details (deactivate). */
@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {
    private Application app;

    @Before
    public void storeReminders() {
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = "10001";
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        // 86400000 ms is one day, so this reminder lies in the future and is the only one expected
        // on the default list.
        ReminderData.setReminder(app, reminder("1", "Dentist", System.currentTimeMillis() + 86400000L));
        // One day in the past, so it is expected only after switching to the inactive list.
        ReminderData.setReminder(app, reminder("2", "Old meeting", System.currentTimeMillis() - 86400000L));
    }

    /**
     * The fifth constructor argument is one hour (3600000 ms) before time, and the sixth is time
     * itself; every other argument is fixed, so reminders built here differ only in id, title and
     * time.
     */
    private static Reminder reminder(String id, String title, long time) {
        Reminder reminder = new Reminder("10002", false, "", "Bob", time - 3600000L, time, true, 0L, title, "", true);
        // The id is the key that getReminderById looks up later, so tests must give each stored
        // reminder its own id.
        reminder.setId(id);
        return reminder;
    }

    /**
     * Measuring and laying out the list in a 480x800 box makes it bind its rows, so getChildAt(0)
     * is the first row shown and its title view can be read.
     */
    private static String firstTitle(ReminderActivity activity) {
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recycler_view_my_reminder);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.text_view_reminder_title)).getText().toString();
    }

    @Test
    public void listsUpcomingRemindersAndPastOnesFromTheMenu() {
        ReminderActivity activity = AppDriver.launch(ReminderActivity.class, null);
        // One reminder, not two: the past reminder is left out of the default list.
        assertEquals(1, activity.reminders.size());
        assertEquals("Dentist", firstTitle(activity));

        // After the menu choice the count is still 1, but the single entry is now the past
        // reminder.
        shadowOf(activity).clickMenuItem(R.id.menu_reminder_inactive_list);
        assertEquals(1, activity.reminders.size());
        assertEquals("Old meeting", activity.reminders.get(0).getTitle());
    }

    @Test
    public void deactivatingFromTheDetailsStoresIt() {
        // The reminder is read back from storage so that the JSON passed to the screen matches
        // what was stored.
        Reminder dentist = ReminderData.getReminderById(app, "1");
        ReminderDetailsActivity details = AppDriver.launch(ReminderDetailsActivity.class,
                new Intent(app, ReminderDetailsActivity.class).putExtra("reminder", dentist.toJson()));
        details.findViewById(R.id.button_set_reminder_alarm).performClick();
        // The flag is read again from storage rather than from the screen, so the test only passes
        // if the click's change was saved.
        assertFalse(ReminderData.getReminderById(app, "1").getIsEnabled());
    }

    @Test
    public void aVoiceClipStoppedRightAfterPlayDoesNotStartLater() {
        // the player answers a call in a state it doesn't allow as a device does: it throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Registers the voice URL with a 3000 ms duration and no preparation delay, so the shadow
        // player can open that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8089/v1.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Reminder voice = reminder("3", "", System.currentTimeMillis() + 86400000L);
        // The voiceUrl in this message JSON is the source registered above, which lets the
        // screen's player load it.
        voice.setMessage("{\"typefile\":3,\"voiceUrl\":\"http://127.0.0.1:8089/v1.amr\",\"voicetime\":3}");
        ReminderDetailsActivity details = AppDriver.launch(ReminderDetailsActivity.class,
                new Intent(app, ReminderDetailsActivity.class).putExtra("reminder", voice.toJson()));
        // The first click plays the clip.
        details.findViewById(R.id.button_play_voice).performClick();
        // The second click comes at once and is expected to stop the clip.
        details.findViewById(R.id.button_play_voice).performClick();
        // Runs pending tasks; with ASSERT behaviour, a start that arrives after the stop throws
        // here, so the test passes only if nothing throws.
        AppDriver.idle();
    }

    @Test
    public void aRecalledMessagesReminderGoesAndPlainOnesStay() {
        // Id "3" is not used by either reminder stored in setup.
        Reminder fromMessage = reminder("3", "Call Bob", System.currentTimeMillis() + 86400000L);
        fromMessage.setMessageTag("t1");
        ReminderData.setReminder(app, fromMessage);
        // Only the tagged reminder is removed; both reminders from setup have no tag.
        ReminderData.deleteReminderByMessageTag(app, "t1");
        assertNull(ReminderData.getReminderById(app, "3"));
        // Both setup reminders are still stored, so the count is 2.
        assertEquals(2, ReminderData.getReminders(app, false).size());
    }
}
