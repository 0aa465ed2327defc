/*
 * Checks the announcements screen and the daily-login reward against a BackendServer started fresh
 * for each test. The announcement tests seed an announcement for everyone, one for another user
 * and one for Ann, save Ann's login, launch the screen and poll its announcements list until two
 * rows have arrived. The daily-login test starts from the splash screen and watches the request
 * paths the server records and Ann's point balance across two starts of the main screen.
 */
package com.ralvarix.omnichat.revamp.announcement;

import android.app.Application;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.revamp.announcement.activity.AnnouncementActivity;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;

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

/** The announcements session: the user's and everyone's announcements, oldest first; the daily login's. */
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
        // A null uid addresses everyone; Bob's announcement must not reach Ann.
        server.social.addAnnouncement(null, "Maintenance tonight", "1");
        server.social.addAnnouncement(bob.uid, "Only for Bob", "1");
        // Sleeping over a second separates the creation times, so oldest first puts the one for
        // everyone ahead of Ann's.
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
                // Two rows: the one for everyone and Ann's, without Bob's.
                return screen.announcements.size() == 2;
            }
        });
        assertEquals("Maintenance tonight", screen.announcements.get(0).getMessage());
        assertEquals("You won 10 points", screen.announcements.get(1).getMessage());
    }

    @Test
    public void anAnnouncementWithoutADateStillShows() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        // Removing created_on checks that an announcement with a null date is still listed.
        server.social.addAnnouncement(null, "Maintenance tonight", "1").put("created_on", null);
        server.social.addAnnouncement(ann.uid, "You won 10 points", "1");
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(RuntimeEnvironment.getApplication(), login);

        final AnnouncementActivity screen = AppDriver.launch(AnnouncementActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.announcements.size() == 2;
            }
        });
    }

    /** Each start of the main screen reports the daily login; its points are paid once a day. */
    @Test
    public void dailyLoginIsRewardedOnceADay() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        // Registered with AppDriver before the splash screen starts.
        AppDriver.bindable(MyService.class);
        AppDriver.launch(SplashActivity.class, null);
        // Waits up to 5000 ms for the screen the splash opens.
        AppDriver.next(5000);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls.contains("/index.php/user/api/submitAnnouncement");
            }
        });
        // The first daily login pays 10 points.
        assertEquals(10, server.omnipoint.balance(ann.uid));

        // Cleared so only the second start's requests are seen.
        server.calls.clear();
        AppDriver.launch(MainActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls.contains("/omnipoint/VacPostTask");
            }
        });
        // The sleep and idle give any further request time to arrive before checking that none was
        // made.
        Thread.sleep(300);
        AppDriver.idle();
        // The second start the same day pays nothing more and sends no second submitAnnouncement.
        assertEquals(10, server.omnipoint.balance(ann.uid));
        assertFalse(server.calls.contains("/index.php/user/api/submitAnnouncement"));
    }
}
