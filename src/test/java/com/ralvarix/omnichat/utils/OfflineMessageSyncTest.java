/*
 * Checks the offline sync that runs when XMPPService broadcasts the "xsauth" status: messages kept
 * for the user on the BackendServer are fetched, applied locally and acknowledged, so the server's
 * pending count drops to zero. Each test saves a login carrying only a uid, seeds local state and
 * one kept message, fires the broadcast from a service that is built but not created, and polls
 * until the effect shows.
 */
package com.ralvarix.omnichat.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline sync: once the XMPP login is announced ("xsauth"), what the backend kept for the user is
 * fetched, handled and acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMessageSyncTest {
    /**
     * A new server per test, stopped after each one.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keptGroupRenameIsHandledAndAcknowledged() throws Exception {
        // Only the uid goes into the login; the sync needs nothing more here.
        final BackendServer.User me = server.addUser("60123456789", "secret", "Me");
        Login login = new Login();
        login.uid = me.uid;
        final Application app = RuntimeEnvironment.getApplication();
        UserApi.saveLogin(app, login);
        // Uses the app's shared database, so the sync's update is visible through this table.
        final SessionTable sessions = new SessionTable(DBHelper.getInstance(app).getWritableDatabase());
        // Group session "7" of type 300, first named "Old name".
        sessions.insert(SessionTable.createSession("7", "", "Old name", 300, "", 1L, "", "", 1, 0, 0));
        Map<String, Object> renamed = new HashMap<>();
        // Type 302 carries a group rename for the room in roomID.
        renamed.put("type", 302);
        renamed.put("roomID", "7");
        renamed.put("roomName", "New name");
        server.messaging.keepMessage(me.uid, "300", renamed);

        // The service is built but not created, so only its broadcast runs; the broadcast is what
        // starts the sync.
        Robolectric.buildService(XMPPService.class).get().broadcastStatus("xsauth");

        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only once the message is both acknowledged and applied.
                return server.messaging.pendingFor(me.uid) == 0 && "New name".equals(sessions.query("7", 300).name);
            }
        });
    }

    @Test
    public void aKeptLikeWhileTheMomentsPageShowsPostsNoNotification() throws Exception {
        final BackendServer.User me = server.addUser("60123456789", "secret", "Me");
        BackendServer.User friend = server.addUser("60198765432", "secret", "Friend");
        Login login = new Login();
        login.uid = me.uid;
        final Application app = RuntimeEnvironment.getApplication();
        UserApi.saveLogin(app, login);
        // The moments page is opened so that the like concerns what is on screen.
        MyMomentActivity album = AppDriver.launch(MyMomentActivity.class, new Intent(app, MyMomentActivity.class));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = album.getComponentName();
        // Reports the moments page as the top task, which is how the app would see it as showing.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Map<String, Object> like = new HashMap<>();
        like.put("type", 400);
        like.put("userId", friend.uid);
        // addMoment returns the share ID that the like refers to.
        like.put("shareId", server.social.addMoment(me.uid, "mine"));
        like.put("shareUid", me.uid);
        server.messaging.keepMessage(me.uid, "100", like);

        Robolectric.buildService(XMPPService.class).get().broadcastStatus("xsauth");

        // When nothing is pending, the like has been handled, and no notification may have been
        // posted for it.
        AppDriver.await(10000, () -> server.messaging.pendingFor(me.uid) == 0);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
