package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** Chatting with a followed official account: a typed keyword is sent, stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountChatTest {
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
    public void sendsAKeywordToTheAccount() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        int accountId = server.officialAccounts.addAccount("City News", "Daily news");
        server.officialAccounts.follow(ann.uid, accountId);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        OfficialAccount account = new Gson().fromJson("{\"id\":" + accountId + ",\"title\":\"City News\",\"is_subscribed\":true}",
                OfficialAccount.class);

        final OfficialAccountChatRoomActivity chat = AppDriver.launch(OfficialAccountChatRoomActivity.class,
                new Intent(app, OfficialAccountChatRoomActivity.class).putExtra("official_account", account));
        ((EditText) chat.findViewById(R.id.emoji_icon_text_message)).setText("weather");
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls.contains("/loyalty/officialAccount/sendMsg") && chat.messages.size() == 1;
            }
        });
        assertEquals("weather", chat.messages.get(0).getDescription());
    }
}
