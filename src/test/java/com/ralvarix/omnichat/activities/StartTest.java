/*
 * Each test starts a BackendServer with one user and stores "US" as the country code, then drives
 * Splash or Login and checks which activity the app starts next. Splash opens Login or Main
 * depending on whether a login is stored. A correct login stores the user's uid and opens Main,
 * whose pager holds five pages. A wrong password shows the server's message and stores nothing,
 * and a blank one is refused by the screen before any activity starts.
 */
package com.ralvarix.omnichat.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start path: Splash, Login and Main, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // The port is fixed, so stopServer must stop the server after every test, or the next
        // test's start would find the port taken.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        server.addUser("+1 202-555-0147", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        // With "US" stored, the local number "2025550147" typed on the login screen is expected to
        // match the server user "12025550147", the same digits with country code 1 in front.
        UserCountryISOCodeData.saveUserCountryISOCode(app, "US");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashWithoutStoredLoginOpensLogin() throws Exception {
        AppDriver.launch(SplashActivity.class, null);
        assertEquals(LoginActivity.class, AppDriver.next(5000).getClass());
    }

    @Test
    public void splashWithStoredLoginOpensMain() throws Exception {
        storeLogin();
        AppDriver.launch(SplashActivity.class, null);
        // Main is not launched here; only the class of the started intent is compared.
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void loginOpensMainWithItsFiveTabs() throws Exception {
        login("2025550147", "secret");
        Intent main = nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The uid the app stores after login must be the uid the server assigned to "12025550147".
        assertEquals(server.findUser("12025550147").uid, UserApi.loadLogin(app).uid);
        // Both services are made bindable before MainActivity is launched, so its binding during
        // setup receives their real binders.
        AppDriver.bindable(MyService.class, XMPPService.class);
        MainActivity activity = AppDriver.launch(MainActivity.class, main);
        assertEquals(5, activity.mTabController.viewPager.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("2025550147", "wrong");
        // The toast appears only after the server answers, so it is polled for rather than read
        // right after the click.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        // A null stored login shows that the failed attempt left nothing behind.
        assertNull(UserApi.loadLogin(app));
    }

    @Test
    public void blankPasswordShowsTheScreensMessage() throws Exception {
        login("2025550147", "   ");
        // Three spaces count as blank: the screen's own message is already there after the click
        // with no waiting, and no activity has been started.
        assertEquals(app.getString(R.string.login_toast_enter_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets only uid and nickname, which is enough for Splash to choose Main.
     */
    private Login storeLogin() {
        Login login = new Login();
        login.uid = server.findUser("12025550147").uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        return login;
    }

    /**
     * Fills both fields, clicks login and idles once; callers that expect a server answer still
     * have to await it.
     */
    private void login(String phone, String password) {
        LoginActivity activity = AppDriver.launch(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.edit_text_phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        AppDriver.idle();
    }

    /**
     * Works like AppDriver.next but returns the started intent without launching its activity.
     */
    private Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        return started[0];
    }
}
