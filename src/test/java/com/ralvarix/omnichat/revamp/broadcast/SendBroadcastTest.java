package com.ralvarix.omnichat.revamp.broadcast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A broadcast from the compose screen reaches every chosen user and every member of the chosen group. */
@RunWith(RobolectricTestRunner.class)
public class SendBroadcastTest {
    private BackendServer server;
    private Application app;
    private BackendServer.User ann;
    private BackendServer.User bob;
    private BackendServer.User cid;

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

    private static Login recipient(String uid, String name, int type) {
        Login login = new Login();
        login.uid = uid;
        login.nickname = name;
        login.mIsRoom = type;
        if (type == 300) login.groupId = Integer.parseInt(uid);
        return login;
    }

    @Test
    public void broadcastGoesToUsersAndGroupMembers() throws Exception {
        String groupId = server.chat.addRoom("Team", ann.uid, cid.uid);
        List<Login> chosen = Arrays.asList(recipient(bob.uid, "Bob", 100), recipient(groupId, "Team", 300));
        Intent intent = new Intent(app, SendBroadcastActivity.class).putExtra("userlist", new Gson().toJson(chosen));
        final SendBroadcastActivity activity = AppDriver.launch(SendBroadcastActivity.class, intent);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.text_view_recipient_names)).getText().toString());

        activity.inputPanel.editText.setText("Hello all");
        activity.findViewById(R.id.button_send).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).getResultCode() == Activity.RESULT_OK;
            }
        });

        Map<String, Object> sent = server.chat.broadcasts.get(0);
        assertEquals("Hello all", ((Map<?, ?>) sent.get("message")).get("content"));
        assertEquals(Arrays.asList(bob.uid), sent.get("touids"));
        assertEquals(1, server.messaging.pendingFor(bob.uid));
        assertEquals(1, server.messaging.pendingFor(cid.uid));
        assertEquals(0, server.messaging.pendingFor(ann.uid));
        assertTrue(activity.inputPanel.editText.getText().toString().isEmpty());
    }

    @Test
    public void blankTextIsNotSent() throws Exception {
        Intent intent = new Intent(app, SendBroadcastActivity.class)
                .putExtra("userlist", new Gson().toJson(Arrays.asList(recipient(bob.uid, "Bob", 100))));
        SendBroadcastActivity activity = AppDriver.launch(SendBroadcastActivity.class, intent);
        activity.inputPanel.editText.setText(" \n\t ");
        activity.findViewById(R.id.button_send).performClick();
        Thread.sleep(300);
        AppDriver.idle();
        assertTrue(server.chat.messages.isEmpty());
        assertEquals(" \n\t ", activity.inputPanel.editText.getText().toString());
    }
}
