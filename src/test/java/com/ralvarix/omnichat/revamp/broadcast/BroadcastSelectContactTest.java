package com.ralvarix.omnichat.revamp.broadcast;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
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

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** New broadcast: the user's friends are listed, a picked one goes on to the compose screen. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSelectContactTest {
    private BackendServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedFriendGoesToTheComposeScreen() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.addFriends(ann.uid, bob.uid);
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        final BroadcastSelectContactActivity activity = AppDriver.launch(BroadcastSelectContactActivity.class,
                new Intent(app, BroadcastSelectContactActivity.class).putExtra("isBroadcast", true));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new GroupTable(DBHelper.getInstance(app).getReadableDatabase()).query().size() == 1;
            }
        });
        // The friends saved from the server show with the next search.
        ((EditText) activity.findViewById(R.id.edit_text_search)).setText("Bo");
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.contactAdapter.getItemCount() == 1;
            }
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendBroadcastActivity.class.getName(), next.getComponent().getClassName());
        Login[] picked = new Gson().fromJson(next.getStringExtra("userlist"), Login[].class);
        assertEquals(1, picked.length);
        assertEquals(bob.uid, picked[0].uid);
    }
}
