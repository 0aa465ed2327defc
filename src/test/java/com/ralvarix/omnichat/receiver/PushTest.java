/*
 * Each test starts a BackendServer, adds user "Me" and stores a login with that user's uid. The
 * first test runs push registration and waits until the backend has recorded a token and the
 * service name "mipush". The other three send push broadcasts, one through the MiPush receiver
 * action and two as "pushy.me". Each of these checks the notification's title and text.
 */
package com.ralvarix.omnichat.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push: the device's push id reaches the backend, and a chat push shows a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void start() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("60123456789", "secret", "Me");
        Login login = new Login();
        login.uid = me.uid;
        app = RuntimeEnvironment.getApplication();
        UserApi.saveLogin(app, login);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pushRegistrationReachesTheBackend() throws Exception {
        MyApplication.getInstance().initPushService();
        // Moving the main looper's clock on by six seconds lets delayed registration steps run.
        // The backend's record is still polled afterwards, as it arrives over a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.user(me.uid).pushToken.isEmpty();
            }
        });
        // The expected token is whatever the app keeps in the "mipush" preferences under the
        // mipush_app_id string.
        assertEquals(app.getSharedPreferences("mipush", 0).getString(app.getString(com.ralvarix.omnichat.R.string.mipush_app_id), null),
                server.user(me.uid).pushToken);
        assertEquals("mipush", server.user(me.uid).pushService);
    }

    @Test
    public void chatPushShowsANotification() {
        MiPushMessage message = new MiPushMessage();
        // The description "Friend: see you at six" is expected to give title "Friend" and text
        // "see you at six", the text being the description without its sender prefix.
        message.setContent("{\"typechat\":\"100\",\"from\":{\"id\":\"10002\",\"name\":\"Friend\",\"url\":\"\"},\"to\":{\"id\":\"" + me.uid + "\",\"name\":\"Me\",\"url\":\"\"}}");
        message.setDescription("Friend: see you at six");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        // Unlike the pushy tests, a single idle is expected to be enough before the notification
        // is read.
        AppDriver.idle();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Friend", shadowOf(notification).getContentTitle());
        assertEquals("see you at six", shadowOf(notification).getContentText());
    }

    @Test
    public void pushyChatPushShowsANotification() throws Exception {
        // A session row for "10002" named "Friend" is written to the running app's own database
        // before the push arrives.
        new SessionTable(DBHelper.getInstance(app).getWritableDatabase())
                .insert(SessionTable.createSession("10002", "", "Friend", 100, "", 1L, "", "", 1, 0, 0));
        app.sendBroadcast(new Intent("pushy.me").setPackage(app.getPackageName()).putExtra("type", "normal")
                .putExtra("message", "Friend: see you at six")
                .putExtra("payload", "{\"typefile\":\"1\",\"typechat\":\"100\",\"from\":{\"id\":\"10002\",\"name\":\"Friend\",\"url\":\"\"},"
                        + "\"to\":{\"id\":\"" + me.uid + "\",\"name\":\"Me\",\"url\":\"\"}}"));

        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification is polled for, as it is not expected to be there right after the
        // broadcast.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Friend", shadowOf(notification).getContentTitle());
        assertEquals("see you at six", shadowOf(notification).getContentText());
    }

    @Test
    public void pushyGroupPushWithAnIdPastTheIntRangeShowsANotification() throws Exception {
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647), so this id does not fit in an
        // int. The push must still produce a notification titled with the stored name "Team".
        new SessionTable(DBHelper.getInstance(app).getWritableDatabase())
                .insert(SessionTable.createSession("3000000000", "", "Team", 300, "", 1L, "", "", 1, 0, 0));
        app.sendBroadcast(new Intent("pushy.me").setPackage(app.getPackageName()).putExtra("type", "normal")
                .putExtra("message", "Friend: see you at six")
                .putExtra("payload", "{\"typefile\":\"1\",\"typechat\":\"300\",\"from\":{\"id\":\"10002\",\"name\":\"Friend\",\"url\":\"\"},"
                        + "\"to\":{\"id\":\"3000000000\",\"name\":\"Team\",\"url\":\"\"}}"));

        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        assertEquals("Team", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}
