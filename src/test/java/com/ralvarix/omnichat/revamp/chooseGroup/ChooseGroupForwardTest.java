/*
 * Tests choosing a group as a forward target. The forwarded message is passed to the user picker
 * as "forward_msg", the picker's "choose a group" click is followed, and the group picker is
 * launched with the intent the user picker started for a result. After one room is selected and
 * confirmed, the test checks the message the server recorded. A second test logs in a user with no
 * rooms and waits for the empty view to replace the loading view once the session list call
 * reaches the server.
 */
package com.ralvarix.omnichat.revamp.chooseGroup;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseGroup.activity.ChooseGroupActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a message to a picked group sends a copy to the group, which its members receive. */
@RunWith(RobolectricTestRunner.class)
public class ChooseGroupForwardTest {
    private BackendServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Users and rooms are registered inside each test, so setup only starts the server and
        // takes the application.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void forwardsToThePickedGroup() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        // addRoom returns the room id, which the sent message must carry as its toid.
        final String groupId = server.chat.addRoom("Team", ann.uid, bob.uid);
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        MessageInfo message = new MessageInfo();
        // Only the file type and content are set, and the content is what the server is expected
        // to receive.
        message.typefile = 1;
        message.content = "See you at noon";

        // the picker a forward opens, then its "Choose a group"
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class,
                new Intent(app, ChooseUserNewActivity.class).putExtra("forward_msg", message));
        // Robolectric records the picker's start-for-result without running it, so the next line
        // launches the group picker itself with the recorded intent and its extras.
        picker.findViewById(R.id.linear_layout_select_group).performClick();
        final ChooseGroupActivity activity = AppDriver.launch(ChooseGroupActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent);
        // The rooms load asynchronously, and the test waits until the adapter holds the single
        // room "Team".
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getItemCount() == 1;
            }
        });
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it is measured and laid out, and a 480 by 800
        // box gives row 0 room to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // A single click on row 0 must select exactly one room.
        assertEquals(1, activity.adapter.selectedItems.size());

        // Confirms the selection as if the toolbar's confirm item were tapped.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one pending message for Bob, the other room member; the lookup
                // string is Bob's number written as digits only.
                return server.messaging.pendingFor(server.findUser("12025550148").uid) == 1;
            }
        });
        // Only one message is sent in this test, so the first recorded message is the forward.
        Map<String, Object> sent = server.chat.messages.get(0);
        assertEquals("See you at noon", sent.get("content"));
        assertEquals(groupId, sent.get("toid"));
        // The server stores typechat as the string "300" rather than a number.
        assertEquals("300", sent.get("typechat"));
    }

    @Test
    public void withNoGroupTheEmptyViewReplacesTheLoadingView() throws Exception {
        Login login = new Login();
        login.uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        UserApi.saveLogin(app, login);
        final ChooseGroupActivity activity = AppDriver.launch(ChooseGroupActivity.class, new Intent(app, ChooseGroupActivity.class));
        // Waiting for the session list call first ensures the empty view check below runs after
        // the load has been requested. isShown needs the view and all its ancestors to be visible.
        AppDriver.await(5000, () -> server.calls.contains("/index.php/session/api/userSessionList"));
        AppDriver.await(5000, () -> activity.findViewById(R.id.no_data_layout).isShown() && !activity.findViewById(R.id.loading).isShown());
    }
}
