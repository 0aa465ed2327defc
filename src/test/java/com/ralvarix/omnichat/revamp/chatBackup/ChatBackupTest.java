/*
 * Drives the chat backup screen under Robolectric against a local BackendServer: a message row is
 * written to the local message table, backed up, deleted, and then restored from the server. Setup
 * registers one user on the server and saves a Login with that uid, so the app acts as that user.
 * positive() taps the confirming button of the newest MaterialDialog. Before each restore the test
 * clears the last-backup preference, because while it equals the server's backup the screen only
 * shows a toast and offers no restore dialog.
 */
package com.ralvarix.omnichat.revamp.chatBackup;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chatBackup.activity.ChatBackUpActivity;
import com.ralvarix.omnichat.revamp.chatBackup.manager.LastBackUpPrefs;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** Chat backup: upload the chats, see that the own backup is not offered back, restore it after a loss. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackupTest {
    /**
     * A new server starts for each test on the default port, and teardown stops it so the next
     * test can use that port again.
     */
    private BackendServer server;
    private Application app;
    private String uid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = uid;
        // The saved login must exist before any screen launches, because the screen acts for this
        // uid.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chatsBackedUpAreRestoredAfterALoss() throws Exception {
        SQLiteDatabase database = DBHelper.getInstance(app).getWritableDatabase();
        final MessageTable messages = new MessageTable(database);
        MessageInfo message = new MessageInfo();
        // The tag "m1" is the key that later queries use to find this row again.
        message.tag = "m1";
        message.content = "see you at noon";
        // The sender is the logged-in user, so the row belongs to this user's own chats.
        message.fromid = uid;
        message.toid = "10099";
        message.typechat = 100;
        message.time = System.currentTimeMillis();
        messages.insert(message);

        ChatBackUpActivity screen = AppDriver.launch(ChatBackUpActivity.class, null);
        screen.findViewById(R.id.button_backup).performClick();
        positive();
        // Passes only when the server holds a non-empty backup and the app's last-backup
        // preference records the same value, so both sides agree on which backup is current.
        AppDriver.await(10000, () -> !server.user(uid).backupOn.isEmpty()
                && server.user(uid).backupOn.equals(LastBackUpPrefs.getLastBackup(app)));

        // Restoring right after the backup finds the preference equal to the server's backup, so
        // the expected outcome is the "latest chat data" toast and no dialog.
        screen.findViewById(R.id.button_restore).performClick();
        AppDriver.await(10000, () -> ShadowToast.showedToast(app.getString(R.string.toast_latest_chat_data)));

        // Deleting the row and clearing the preference simulates a loss, so the server's backup
        // now counts as one worth restoring.
        messages.delete(Collections.singletonList(messages.query("m1")));
        LastBackUpPrefs.setLastBackup(app, "");
        screen.findViewById(R.id.button_restore).performClick();
        // Waiting for the dialog first matters because positive() clicks whichever dialog is
        // newest, which would otherwise still be the backup dialog.
        AppDriver.await(5000, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        positive();
        // The restore runs asynchronously, and the query returns null until the row is back.
        AppDriver.await(10000, () -> messages.query("m1") != null);
        assertEquals("see you at noon", messages.query("m1").content);

        // a newer backup is the one the next restore offers
        message.tag = "m2";
        // The same MessageInfo is reused, so only the tag and content change while the sender,
        // recipient, chat type and time carry over.
        message.content = "bring the map";
        messages.insert(message);
        // Clearing the preference first means the wait below passes only once this new backup has
        // recorded its value.
        LastBackUpPrefs.setLastBackup(app, "");
        screen.findViewById(R.id.button_backup).performClick();
        positive();
        AppDriver.await(10000, () -> !LastBackUpPrefs.getLastBackup(app).isEmpty());
        messages.delete(Collections.singletonList(messages.query("m2")));
        LastBackUpPrefs.setLastBackup(app, "");
        screen.findViewById(R.id.button_restore).performClick();
        AppDriver.await(5000, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        positive();
        // Ends once "m2" returns, which shows that the restore used the newer backup holding it.
        AppDriver.await(10000, () -> messages.query("m2") != null);
    }

    /**
     * Idling before the click lets the dialog finish showing, and idling after it runs the work
     * the click posts. The cast fails if the newest dialog is not a MaterialDialog.
     */
    private static void positive() {
        AppDriver.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.idle();
    }
}
