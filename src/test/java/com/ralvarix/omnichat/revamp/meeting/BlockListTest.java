/*
 * Runs the block list screen against a local backend server that is started before each test and
 * stopped after it. The test blocks two users for the logged-in one on the server, then opens the
 * list and waits for both rows. It taps the first row's cancel button and checks that the server's
 * block list then holds only the second user.
 */
package com.ralvarix.omnichat.revamp.meeting;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.meeting.activity.BlockListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The block list: the users blocked on the backend, unblocked with their row's button. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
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
    public void unblocksAUser() throws Exception {
        // Only the uid of each new user is kept; the login saved below makes ann the current user
        // whose blocks the screen loads.
        final String ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        String bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        String cid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        server.chat.blocked(ann).addAll(Arrays.asList(bob, cid));
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        final BlockListActivity activity = AppDriver.launch(BlockListActivity.class,
                new Intent(app, BlockListActivity.class).putExtra("type", 0));
        // The adapter is created asynchronously, so the wait checks for null before counting its
        // two rows, one per blocked uid.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.userAdapter != null && activity.userAdapter.getItemCount() == 2;
            }
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does not lay the list out by itself; without this measure and layout pass no
        // rows are attached and getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.cancelbtn).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.userAdapter.getItemCount() == 1;
            }
        });
        // Rows are expected in the order the uids were blocked, so tapping the first removes bob
        // and leaves cid.
        assertEquals(Arrays.asList(cid), server.chat.blocked(ann));
    }
}
