/*
 * Tests of UserInfoActivity opened for a second user, as type 2 with that user's uid, against a
 * BackendServer started before each test and stopped after it. open() saves a login for the first
 * user, launches the screen and waits until the nickname reads "Bob", meaning the profile has
 * loaded. Tests that need the two users to be friends call addFriends before open(), because the
 * screen reads the relation while loading. Each test then presses a button and polls for a change
 * in the UI or on the server. text() reads a TextView from screen, so it needs screen to have been
 * set first.
 */
package com.ralvarix.omnichat.revamp.userInfo;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile screen, as a contact row opens it (type 2 with a uid), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private BackendServer server;
    /**
     * Recreated with each new server; their uids come from the server and are used both in intents
     * and in server queries.
     */
    private BackendServer.User me, bob;
    /**
     * Set by open() or directly by a test; text() reads views from it.
     */
    private UserInfoActivity screen;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+1 202-555-0147", "secret", "Ann");
        bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        // The signature is set on the server before the screen loads, so the first test can check
        // that it is shown.
        bob.sign = "Out fishing";
    }

    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
        // Type 2 with a uid is the way the screen is opened for the user given by that uid.
        screen = AppDriver.launch(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("type", 2).putExtra("uid", bob.uid));
        // The profile loads asynchronously; nothing else on the screen can be checked reliably
        // before the name appears.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Bob".equals(text(R.id.text_view_nickname));
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheFriendFromTheBackend() throws Exception {
        // Being friends makes the screen show the chat button and hide add-friend, as the last two
        // assertions check.
        server.addFriends(me.uid, bob.uid);
        // This URL points at a file the server does not have, so loading the avatar fails.
        bob.headsmall = server.url() + "/upload/gone.png"; // a picture the server no longer has
        open();
        assertEquals("Out fishing", text(R.id.text_view_sign));
        // the avatar that doesn't load shows his initial instead
        AppDriver.await(5000, () -> ((ImageView) screen.findViewById(R.id.image_view_avatar)).getDrawable() instanceof TextDrawable);
        // Chat is offered only because the two users were made friends before open().
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.button_add_friend).getVisibility());
    }

    @Test
    public void blockTogglesOnTheBackendAndTheButton() throws Exception {
        open();
        // The button label switching to the unblock string shows that the reply arrived, and the
        // server check then confirms that the block was stored.
        screen.findViewById(R.id.button_block).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getString(R.string.user_info_unblock).equals(text(R.id.button_block));
            }
        });
        assertTrue(server.screens.isBlocked(me.uid, bob.uid));
    }

    @Test
    public void addingAFriendOffersTheChat() throws Exception {
        open();
        // Without a friendship, chat stays hidden until a request is sent.
        assertEquals(View.GONE, screen.findViewById(R.id.button_chat).getVisibility());
        screen.findViewById(R.id.button_add_friend).performClick();
        // The add button opens a dialog with a text input; the positive button sends the request
        // with the greeting typed into it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Hi, it's Ann");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.button_chat).getVisibility() == View.VISIBLE;
            }
        });
        // A second later the friend list is read again and the chat session made.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null row for the second user's uid means the chat session has been written
                // to the local database.
                return new SessionTable(DBHelper.getInstance(screen).getReadableDatabase()).query(bob.uid, 100) != null;
            }
        });
    }

    @Test
    public void favouriteTogglesTheButton() throws Exception {
        server.addFriends(me.uid, bob.uid);
        open();
        screen.findViewById(R.id.button_favourite).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getString(R.string.user_info_remove_favourite).equals(text(R.id.button_favourite));
            }
        });
    }

    @Test
    public void deletingTheFriendClosesTheScreen() throws Exception {
        server.addFriends(me.uid, bob.uid);
        open();
        // Delete asks for confirmation first; only the dialog's positive button sends the request.
        screen.findViewById(R.id.button_delete_friend).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen closes itself once the delete succeeds, and the success toast is
                // checked afterwards.
                return screen.isFinishing();
            }
        });
        assertEquals(screen.getString(R.string.user_info_delete_friend_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeleteThatCannotReachTheServerEndsItsProgress() throws Exception {
        server.addFriends(me.uid, bob.uid);
        open();
        // The server is stopped after the profile has loaded, so the delete request fails with an
        // unknown-host error.
        server.stop();
        screen.findViewById(R.id.button_delete_friend).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getString(R.string.api_exception_unknown_host).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Runs any pending main-thread work before checking that the failed request left no
        // progress dialog showing.
        AppDriver.idle();
        assertTrue(!screen.progressDialog.isShowing());
    }

    @Test
    public void leavingWithinASecondOfAnAddIsNoCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
        // Built with Robolectric directly, rather than through AppDriver.launch, so the controller
        // can later drive the screen through pause, stop and destroy.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("type", 2).putExtra("uid", bob.uid)).setup();
        screen = controller.get();
        AppDriver.await(5000, () -> "Bob".equals(text(R.id.text_view_nickname)));
        screen.findViewById(R.id.button_add_friend).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Hi, it's Ann");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // the add is answered; the main clock stays put, so its one-second step is still to come
        long end = System.currentTimeMillis() + 5000;
        // Polls by hand every 20 ms, running only the main-looper tasks already due, and fails
        // after 5000 ms; this lets the add request finish while its one-second step stays queued.
        while (screen.findViewById(R.id.button_chat).getVisibility() != View.VISIBLE) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The screen is destroyed while that step is still pending; the idle that follows lets it
        // run, and the test passes if nothing throws.
        controller.pause().stop().destroy();
        AppDriver.idle();
    }

    @Test
    public void theSupportAccountsProfileShowsTheStoredSupportAccount() throws Exception {
        // The server gives this account an empty nickname, so the name the screen shows can only
        // come from the stored account.
        BackendServer.User support = server.addUser("+1 202-555-0149", "secret", "");
        Application app = RuntimeEnvironment.getApplication();
        // kept when the user first opened the support chat
        Login stored = new Login();
        stored.uid = support.uid;
        stored.nickname = "Help desk";
        // The stored account is saved as Gson JSON under the "SupportInfo" key, which the screen
        // is expected to read.
        PrefsUtil.putString(app, "SupportInfo", new Gson().toJson(stored));
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
        screen = AppDriver.launch(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("type", 2).putExtra("uid", support.uid));
        // Seeing "Help desk" rather than the server's blank name shows that the stored account was
        // used.
        AppDriver.await(5000, () -> "Help desk".equals(text(R.id.text_view_nickname)));
    }

    /**
     * Requires screen to be set and id to refer to a TextView on it.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
