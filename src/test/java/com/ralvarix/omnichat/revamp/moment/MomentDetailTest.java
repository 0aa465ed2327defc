/*
 * Drives the moment detail screen and the activity log under Robolectric, against a BackendServer
 * started fresh for the single test and stopped afterwards. The test seeds two befriended users
 * and one moment by the second, and saves a login for the first. It checks three things in order:
 * a tap on the nickname for an unknown id starts nothing, the real id loads the content and
 * author, and a like sets ispraise. It then saves the owner's login instead and expects exactly
 * one log entry, naming the liker and the moment's id.
 */
package com.ralvarix.omnichat.revamp.moment;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.MomentActivityLogActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A moment's detail screen (load by id, like), and the activity log that shows the like to the owner. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server instance is made for every test, and tearDown stops it so the fixed port is
        // free again for the next one.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheMomentAndLikesIt() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.addFriends(ann.uid, bob.uid);
        // Only this one moment is added, so id + 1 below names a moment the server does not have.
        final int id = server.social.addMoment(bob.uid, "sunset");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        // The screens take the current user from the saved login, so it must be saved before any
        // launch.
        UserApi.saveLogin(app, login);

        // a tap on the name of a moment that doesn't load opens nothing
        AppDriver.launch(MomentDetailActivity.class, new Intent(app, MomentDetailActivity.class).putExtra("shareId", id + 1))
                .findViewById(R.id.text_view_nickname).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        final MomentDetailActivity detail = AppDriver.launch(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("shareId", id));
        // The load is asynchronous, so the content view is polled for up to 5000 ms before the
        // nickname is checked.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "sunset".contentEquals(((TextView) detail.findViewById(R.id.text_view_content)).getText());
            }
        });
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.text_view_nickname)).getText().toString());

        detail.findViewById(R.id.btnLike).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // detail stays null until the screen's data arrives; the null check keeps the poll
                // from throwing meanwhile.
                return detail.detail != null && detail.detail.ispraise == 1;
            }
        });

        // Bob's activity log now shows Ann's like on his moment.
        login.uid = bob.uid;
        // Saving the owner's login makes the log screen load the owner's entries instead of the
        // liker's.
        login.nickname = "Bob";
        UserApi.saveLogin(app, login);
        final MomentActivityLogActivity log = AppDriver.launch(MomentActivityLogActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.logs.size() == 1;
            }
        });
        assertEquals("Ann", log.logs.get(0).getNickname());
        // The entry holds the moment's id as a string, hence the String.valueOf on the int id.
        assertEquals(String.valueOf(id), log.logs.get(0).getFsid());
    }
}
