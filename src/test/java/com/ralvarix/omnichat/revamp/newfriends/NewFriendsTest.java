package com.ralvarix.omnichat.revamp.newfriends;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.model.NotificationSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** New friends: accepting a stored friend request makes the two friends. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest {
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
    public void acceptingARequestMakesFriends() throws Exception {
        final BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        final BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.social.friendRequests.add(bob.uid + ">" + ann.uid);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        NotificationSettings settings = NotificationSettingsUtil.getNotificationSettings(app);
        settings.setSuggestionFromContacts(false);
        NotificationSettingsUtil.saveNotificationSettings(app, settings);
        NewFriendItem request = new NewFriendItem();
        request.uid = bob.uid;
        request.name = "Bob";
        request.phone = bob.phone;
        request.type = 3;
        request.loginId = ann.uid;
        List<NewFriendItem> requests = new ArrayList<>();
        requests.add(request);
        UserUtils.saveNewFriends(app, requests, 0);

        final NewFriendsActivity screen = AppDriver.launch(NewFriendsActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.recycler_view_results);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.cancelbtn).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserUtils.loadNewFriends(RuntimeEnvironment.getApplication()).get(0).type == 1;
            }
        });
        assertEquals(1, screen.friends.get(0).type);
        assertEquals(true, server.social.friendRequests.isEmpty());
    }
}
