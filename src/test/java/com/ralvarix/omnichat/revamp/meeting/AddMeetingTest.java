package com.ralvarix.omnichat.revamp.meeting;

import android.app.Application;
import android.widget.EditText;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.meeting.activity.AddMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new meeting: its title and topic, starting in half an hour, reach the backend; no topic, no meeting. */
@RunWith(RobolectricTestRunner.class)
public class AddMeetingTest {
    private BackendServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void createsTheMeeting() throws Exception {
        final AddMeetingActivity activity = AppDriver.launch(AddMeetingActivity.class, null);
        ((EditText) activity.findViewById(R.id.edit_text_meeting_title)).setText("Planning");
        ((EditText) activity.findViewById(R.id.edit_text_meeting_topic)).setText("Next quarter");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Map<String, Object> meeting = server.chat.meetings.get(0);
        assertEquals("Planning", meeting.get("name"));
        assertEquals("Next quarter", meeting.get("content"));
        long start = (Long) meeting.get("start");
        assertTrue(start > System.currentTimeMillis() / 1000 && (Long) meeting.get("end") - start == 1800);
    }

    @Test
    public void aMeetingNeedsATopic() throws Exception {
        AddMeetingActivity activity = AppDriver.launch(AddMeetingActivity.class, null);
        ((EditText) activity.findViewById(R.id.edit_text_meeting_title)).setText("Planning");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.idle();
        assertEquals(app.getString(R.string.add_meeting_toast_input_subject), ShadowToast.getTextOfLatestToast());
        assertTrue(server.chat.meetings.isEmpty());
    }
}
