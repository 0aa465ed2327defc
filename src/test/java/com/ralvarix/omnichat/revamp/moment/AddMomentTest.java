/*
 * Publishes a text moment against a local backend server that is started before the test and
 * stopped after it. The test saves a login, launches the add screen, fills the content field and
 * confirms from the menu. It then waits for the screen to finish and checks that the server
 * recorded the request.
 */
package com.ralvarix.omnichat.revamp.moment;

import android.app.Application;
import android.widget.EditText;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a text moment: sent, and the screen closes on the server's success. */
@RunWith(RobolectricTestRunner.class)
public class AddMomentTest {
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
    public void publishesATextMoment() throws Exception {
        final BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        // Launched with no intent; the login saved above is the only context it is given.
        final AddMomentActivity screen = AppDriver.launch(AddMomentActivity.class, null);
        ((EditText) screen.findViewById(R.id.content)).setText("  first day  ");
        // The content has spaces on both sides and the test expects it to be sent anyway.
        shadowOf(screen).clickMenuItem(R.id.menu_confirm);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // server.calls records each request path; the moment is expected at the friend API's add
        // path.
        assertTrue(server.calls.contains("/index.php/friend/api/add"));
    }
}
