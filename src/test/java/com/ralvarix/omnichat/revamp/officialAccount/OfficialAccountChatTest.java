package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** Chatting with a followed official account: a typed keyword is sent and shown once, with the account's reply. */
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
    public void aKeywordShowsOnceWithTheAccountsReply() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        int accountId = server.officialAccounts.addAccount("City News", "Daily news");
        server.officialAccounts.addReply(accountId, "weather", "Sunny, 30 degrees");
        server.officialAccounts.follow(ann.uid, accountId);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        // The followed accounts list, as the contacts tab opens it; its row opens the chat.
        final OfficialAccountActivity list = AppDriver.launch(OfficialAccountActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter.getItemCount() == 1;
            }
        });
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        final OfficialAccountChatRoomActivity chat = (OfficialAccountChatRoomActivity) AppDriver.next(5000);

        ((EditText) chat.findViewById(R.id.emoji_icon_text_message)).setText("weather");
        chat.findViewById(R.id.image_view_send_button).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() == 2;
            }
        });
        Thread.sleep(300);
        AppDriver.idle();
        assertEquals(2, chat.messages.size());
        assertEquals("weather", chat.messages.get(0).getDescription());
        assertEquals("Sunny, 30 degrees", chat.messages.get(1).getDescription());
    }
}
