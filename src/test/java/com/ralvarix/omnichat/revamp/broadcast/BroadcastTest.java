package com.ralvarix.omnichat.revamp.broadcast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.BroadcastRoomTable;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastSelectContactActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new broadcast: friends and a group picked from the user's lists get the text, each as their own message. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private BackendServer server;
    private Application app;
    private BackendServer.User ann, bob, cid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        cid = server.addUser("+1 202-555-0149", "secret", "Cid");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aBroadcastToAPickedFriendAndGroupReachesThemAll() throws Exception {
        server.addFriends(ann.uid, bob.uid);
        String team = server.chat.addRoom("Team", ann.uid, cid.uid);
        BroadcastSelectContactActivity select = AppDriver.launch(BroadcastSelectContactActivity.class,
                new Intent(app, BroadcastSelectContactActivity.class).putExtra("isBroadcast", true));
        assertFalse(select.toolbar.getMenu().findItem(R.id.menu_confirm).isEnabled());
        // The friends and groups saved from the server show with the next search.
        SQLiteDatabase db = DBHelper.getInstance(app).getReadableDatabase();
        AppDriver.await(5000, () -> new GroupTable(db).query().size() == 1 && new BroadcastRoomTable(db).queryByKeyword("").size() == 1);
        ((EditText) select.findViewById(R.id.edit_text_search)).setText("Bo");
        pickOnlyRow(select);
        ((EditText) select.findViewById(R.id.edit_text_search)).setText("");
        select.findViewById(R.id.text_view_group_list).performClick();
        pickOnlyRow(select);
        select.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));

        final SendBroadcastActivity send = (SendBroadcastActivity) AppDriver.next(1000);
        assertEquals(app.getString(R.string.send_msg_to, 2), ((TextView) send.findViewById(R.id.text_view_recipient_count)).getText().toString());
        send.inputPanel.editText.setText(" \n\t ");
        send.findViewById(R.id.button_send).performClick();
        Thread.sleep(300);
        AppDriver.idle();
        assertTrue(server.chat.messages.isEmpty());

        send.inputPanel.editText.setText("Hello all");
        send.findViewById(R.id.button_send).performClick();
        AppDriver.await(5000, () -> shadowOf(send).getResultCode() == Activity.RESULT_OK);
        Map<String, Object> sent = server.chat.broadcasts.get(0);
        assertEquals("Hello all", ((Map<?, ?>) sent.get("message")).get("content"));
        assertEquals(Collections.singletonList(bob.uid), sent.get("touids"));
        assertEquals(Collections.singletonList(team), sent.get("togrpids"));
        assertEquals(1, server.messaging.pendingFor(bob.uid));
        assertEquals(1, server.messaging.pendingFor(cid.uid));
        assertEquals(0, server.messaging.pendingFor(ann.uid));
    }

    /** Waits for the list of the tab shown to hold one row, and taps it. */
    private static void pickOnlyRow(BroadcastSelectContactActivity select) throws Exception {
        AppDriver.await(5000, () -> select.contactAdapter.getItemCount() == 1);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
    }
}
