/*
 * Runs XMPPService against a live XMPP server and a BackendServer. Setup points the JVM trust
 * store at the XMPP directory, saves a login carrying the XMPP password the backend hands out,
 * creates the service and waits until it is logged in and has asked for offline messages. Each
 * test then keeps a message on the backend for the user and polls for its effect: a stored row, a
 * broadcast, a notification, an updated session, or, on a screen that lists such items, a reload
 * in place of a notification. Other cases force a failed ping, a wrong password or a second login
 * with the same resource.
 */
package com.ralvarix.omnichat.xmpp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The XMPP job: the service logs the signed-in user in to the XMPP server (.ci/xmpp.sh) with the
 * password the backend hands out; chat messages the backend hands on to it are stored, broadcast,
 * notified and acknowledged, and the system account's notifications are applied.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppReceiveTest {
    /**
     * Per-test server that holds the users, kept messages and the list of paths requested.
     */
    private BackendServer server;
    private BackendServer.User me, friend;
    /**
     * Set only by the login-elsewhere case; stop disconnects it first.
     */
    private XMPPTCPConnection sender;
    /**
     * The created service; tests reach into its status notifier and connection, and stop destroys
     * it.
     */
    private ServiceController<XMPPService> service;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // The trust store path comes from the xmpp.dir property, with a default directory when it
        // is unset.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("xmpp.dir", "/tmp/xmpp") + "/truststore.jks");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("60123456789", "secret", "Me");
        friend = server.addUser("60198765432", "secret", "Friend");
        Login login = new Login();
        login.uid = me.uid;
        // The login needs the password the backend issues for this user, or the XMPP login fails.
        login.openfirePwd = server.messaging.xmppPassword(me.uid);
        UserApi.saveLogin(app, login);
        Robolectric.buildActivity(Activity.class).setup();
        // create() runs the service's start-up, which connects and logs in.
        service = Robolectric.buildService(XMPPService.class).create();
        // Setup is done only once the connection is authenticated and the offline-message request
        // has reached the backend.
        AppDriver.await(20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the offline sync starts once logged in, just before the listeners are added
                return XMPPService.getConnection() != null && XMPPService.getConnection().isAuthenticated()
                        && server.calls.contains(BackendServer.INDEX + "/message/api/getOfflineMessages");
            }
        });
    }

    @After
    public void stop() {
        // Torn down in reverse: the extra connection, then the service, then the server.
        if (sender != null) sender.disconnect();
        if (service != null) service.destroy();
        server.stop();
    }

    /**
     * Builds a chat message body from the friend; typeChat sets the chat kind, 100 for one-to-one
     * and 300 for a group, and toId is the user or the room.
     */
    private Map<String, Object> message(String tag, int typeChat, String toId) {
        Map<String, Object> body = new HashMap<>();
        body.put("tag", tag);
        body.put("content", "hello");
        body.put("typechat", typeChat);
        body.put("typefile", 1);
        body.put("fromid", friend.uid);
        body.put("fromname", "Friend");
        body.put("toid", toId);
        body.put("toname", "Me");
        body.put("time", System.currentTimeMillis());
        return body;
    }

    @Test
    public void groupMessageIsStored() throws Exception {
        // A group message to room "7" is kept under "300", the group type.
        server.messaging.keepMessage(me.uid, "300", message("tag-2", 300, "7"));

        final MessageTable messages = new MessageTable(DBHelper.getInstance(app).getWritableDatabase());
        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stored locally and acknowledged, so nothing is left pending.
                return messages.queryByTAG("tag-2") != null && server.messaging.pendingFor(me.uid) == 0;
            }
        });
    }

    @Test
    public void chatMessageIsStoredBroadcastAndNotifiedAndItsNotificationOpensTheChat() throws Exception {
        // a friend: the main screen's contacts tab keeps him in the user table
        server.addFriends(me.uid, friend.uid);
        Intent xmpp = new Intent(app, XMPPService.class);
        // Binding XMPPService now yields the already created instance, so the main screen uses the
        // same connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(xmpp, xmpp.getComponent(), service.get().onBind(xmpp));
        AppDriver.bindable(MyService.class, RecordingService.class);
        // A null intent opens the main screen the way a plain launch would.
        AppDriver.launch(MainActivity.class, null);
        final UserTable users = new UserTable(DBHelper.getInstance(app).getWritableDatabase());
        // The friend has to be in the user table before the message arrives.
        AppDriver.await(5000, () -> users.query(friend.uid) != null);
        // Clears earlier starts, so later next() calls see only what the notification opens.
        shadowOf(app).clearNextStartedActivities();

        Map<String, Object> message = message("tag-1", 100, me.uid);
        server.messaging.keepMessage(me.uid, "100", message);

        final MessageTable messages = new MessageTable(DBHelper.getInstance(app).getWritableDatabase());
        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.queryByTAG("tag-1") != null;
            }
        });
        assertEquals("hello", messages.queryByTAG("tag-1").content);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first broadcast with the notify action is checked, and it must carry
                // this message's tag.
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if ("com.ralvarix.omnichat.intent.action.ACTION_NOTIFY_CHAT_MESSAGE".equals(intent.getAction())) {
                        return "tag-1".equals(((MessageInfo) intent.getSerializableExtra("extras_message")).tag);
                    }
                }
                return false;
            }
        });
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Notification> posted = shadowOf(notifications).getAllNotifications();
                // The notification's title is the sender's name, taken from "fromname".
                return !posted.isEmpty() && "Friend".equals(shadowOf(posted.get(0)).getContentTitle().toString());
            }
        });

        // The tap: the main screen that the notification starts opens the friend's chat.
        AppDriver.launch(MainActivity.class, shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // Drops the permission request, so next() returns the chat screen.
        shadowOf(app).getNextStartedActivity(); // the main screen's permission request
        final ChatMainActivity chat = (ChatMainActivity) AppDriver.next(5000);
        // The chat opens for the sender, as a one-to-one chat, type 100.
        assertEquals(message.get("fromid"), chat.presenter.chatUser.uid);
        assertEquals(100, chat.presenter.chatType);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows can be null, so they are skipped before the content is compared.
                for (MessageInfo shown : chat.presenter.messages) {
                    if (shown != null && "hello".equals(shown.content)) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void systemAccountsGroupRenameIsApplied() throws Exception {
        final SessionTable sessions = new SessionTable(DBHelper.getInstance(app).getWritableDatabase());
        // The same rename as the offline sync test, kept after setup, so this time the running
        // service handles it.
        sessions.insert(SessionTable.createSession("7", "", "Old name", 300, "", 1L, "", "", 1, 0, 0));
        Map<String, Object> renamed = new HashMap<>();
        renamed.put("type", 302);
        renamed.put("roomID", "7");
        renamed.put("roomName", "New name");
        server.messaging.keepMessage(me.uid, "300", renamed);

        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "New name".equals(sessions.query("7", 300).name) && server.messaging.pendingFor(me.uid) == 0;
            }
        });
    }

    @Test
    public void systemAccountsFriendRequestIsNotified() throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", "10009");
        user.put("name", "Stranger");
        Map<String, Object> request = new HashMap<>();
        // Type 101 is a friend request; the nested user map gives the requester's uid and name.
        request.put("type", 101);
        request.put("uid", "10009");
        request.put("user", user);
        server.messaging.keepMessage(me.uid, "100", request);

        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
                // The notification text is what identifies a friend request.
                return !posted.isEmpty() && "You have a new friend request".equals(shadowOf(posted.get(0)).getContentText().toString());
            }
        });
    }

    @Test
    public void systemAccountsFriendAcceptKeepsTheChatsLastMessage() throws Exception {
        final SessionTable sessions = new SessionTable(DBHelper.getInstance(app).getWritableDatabase());
        // The session already holds the last message "hi".
        sessions.insert(SessionTable.createSession("10009", "", "Old name", 100, "hi", 1L, "10009", "", 1, 0, 0));
        Map<String, Object> user = new HashMap<>();
        user.put("uid", "10009");
        user.put("name", "Stranger");
        Map<String, Object> accepted = new HashMap<>();
        // Type 102 is an accepted request for the same uid.
        accepted.put("type", 102);
        accepted.put("uid", "10009");
        accepted.put("user", user);
        server.messaging.keepMessage(me.uid, "100", accepted);

        AppDriver.await(10000, () -> "Stranger".equals(sessions.query("10009", 100).name) && server.messaging.pendingFor(me.uid) == 0);
        // The name is updated from the message while the last message stays as it was.
        assertEquals("hi", sessions.query("10009", 100).lastMessage);
    }

    @Test
    public void failedPingRestartsTheConnection() throws Exception {
        // Keeps the current connection object, so a rebuilt one can be told apart.
        final Object before = XMPPService.getConnection().connection;
        // Calls the handler directly instead of waiting for a real ping to fail.
        new PingFailedHandler(XMPPService.getConnection()).pingFailed();

        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A different connection object that is logged in shows the restart has finished.
                return XMPPService.getConnection().connection != before && XMPPService.getConnection().isAuthenticated();
            }
        });
    }

    @Test
    public void rejectedPasswordIsReportedAndNotRetried() throws Exception {
        // The next login uses this password, so the restart's login is refused.
        XMPPService.getConnection().password = "wrong";
        new PingFailedHandler(XMPPService.getConnection()).pingFailed();

        // "xserauth" is the status reported when the login is refused.
        AppDriver.await(10000, () -> "xserauth".equals(service.get().statusNotifier.status));
        final Object rejected = XMPPService.getConnection().connection;
        Thread.sleep(3000);
        // Three seconds later it is still the same connection object, so no retry took place.
        assertEquals(rejected, XMPPService.getConnection().connection);
    }

    @Test
    public void loginElsewhereWithTheSameResourceLogsOut() throws Exception {
        // A second client with TLS turned off, logging in as the same user.
        sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).build());
        // The resource "localhost" is the one this client logs in with; the user's login should be
        // cleared because of it.
        sender.connect().login(me.uid, server.messaging.xmppPassword(me.uid), "localhost");
        AppDriver.await(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The saved login is gone, so the user was logged out.
                return UserApi.loadLogin(app) == null;
            }
        });
    }

    @Test
    public void aLikeWhileTheMomentsPageShowsReloadsItInsteadOfNotifying() throws Exception {
        int moment = server.social.addMoment(me.uid, "mine");
        MyMomentActivity album = AppDriver.launch(MyMomentActivity.class, new Intent(app, MyMomentActivity.class));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = album.getComponentName();
        // Marks the moments page as the top task, as the service checks it.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        final String albumPath = BackendServer.INDEX + "/friend/api/userAlbum";
        AppDriver.await(5000, () -> server.calls.contains(albumPath));
        // Counts album loads before the like, so a reload shows up as a higher count.
        final int loads = Collections.frequency(new ArrayList<>(server.calls), albumPath);
        Map<String, Object> like = new HashMap<>();
        like.put("type", 400);
        like.put("userId", friend.uid);
        like.put("shareId", moment);
        like.put("shareUid", me.uid);
        server.messaging.keepMessage(me.uid, "100", like);

        // The like is acknowledged and the album has been fetched again.
        AppDriver.await(10000, () -> server.messaging.pendingFor(me.uid) == 0
                && Collections.frequency(new ArrayList<>(server.calls), albumPath) > loads);
        // messages that earlier cases left on the XMPP server may be notified too; the like must not
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Only the like's text is ruled out, because other kept messages may still be
            // notified.
            assertNotEquals(app.getString(R.string.moment_notification_liked), String.valueOf(shadowOf(posted).getContentText()));
        }
    }

    @Test
    public void aFriendRequestWhileTheNewFriendsScreenShowsListsItThereInsteadOfNotifying() throws Exception {
        // The new-friends screen is shown, so the request should appear in its list.
        NewFriendsActivity screen = AppDriver.launch(NewFriendsActivity.class, null);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Map<String, Object> user = new HashMap<>();
        user.put("uid", "10009");
        user.put("name", "Stranger");
        Map<String, Object> request = new HashMap<>();
        request.put("type", 101);
        request.put("uid", "10009");
        request.put("user", user);
        server.messaging.keepMessage(me.uid, "100", request);

        // Passes once the request is acknowledged and the requester "10009" is in the screen's
        // list.
        AppDriver.await(10000, () -> server.messaging.pendingFor(me.uid) == 0
                && screen.friends.stream().anyMatch(item -> "10009".equals(item.uid)));
        Thread.sleep(1000); // a notification would come a moment after the screen's refresh
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // No notification may carry the friend-request text.
            assertNotEquals(app.getString(R.string.system_notification_friend_request), String.valueOf(shadowOf(posted).getContentText()));
        }
    }
}
