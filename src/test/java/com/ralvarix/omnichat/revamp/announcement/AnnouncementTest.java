package com.ralvarix.omnichat.revamp.announcement;

import android.app.Application;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.revamp.announcement.activity.AnnouncementActivity;
import com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The announcements session: the user's and everyone's announcements, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheUsersAnnouncements() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.social.addAnnouncement(null, "Maintenance tonight", "1");
        server.social.addAnnouncement(bob.uid, "Only for Bob", "1");
        Thread.sleep(1100);
        server.social.addAnnouncement(ann.uid, "You won 10 points", "1");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        final AnnouncementActivity screen = AppDriver.launch(AnnouncementActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.announcements.size() == 2;
            }
        });
        assertEquals("Maintenance tonight", screen.announcements.get(0).getMessage());
        assertEquals("You won 10 points", screen.announcements.get(1).getMessage());
    }

    @Test
    public void dailyLoginIsRewardedOnceADay() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        UserApi.saveLogin(app, login);
        final int[] rewarded = {0};
        LoadCallback callback = new LoadCallback() {
            @Override public void onSuccess(String result) { rewarded[0]++; }
            @Override public void onFailure(int code, String message) { }
            @Override public void onException(String message, Exception e, int code) { }
            @Override public void onMessage(String message) { }
        };
        AnnouncementApi.postDailyLogin(app, callback);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls.contains("/index.php/user/api/submitAnnouncement");
            }
        });
        server.calls.clear();
        AnnouncementApi.postDailyLogin(app, callback);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls.contains("/omnipoint/VacPostTask");
            }
        });
        Thread.sleep(300);
        AppDriver.idle();
        assertEquals(1, rewarded[0]);
        assertFalse(server.calls.contains("/index.php/user/api/submitAnnouncement"));
    }
}
