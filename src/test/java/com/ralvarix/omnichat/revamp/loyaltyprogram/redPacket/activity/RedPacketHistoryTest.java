package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.app.Application;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Red packet history: the packets the user opened, with the total, in the chosen currency. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketHistoryTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheOpenedPacketsAndTheirTotal() throws Exception {
        BackendServer.User me = server.addUser("+86 138 0013 8000", "secret", "Li");
        BackendServer.User bob = server.addUser("+86 138 0013 8001", "secret", "Bob");
        server.loyaltyB.addCredits(bob.uid, 100, "Top up");
        String first = server.loyaltyB.sendPacket(bob.uid, "identical", 20, 2, "CNY");
        String second = server.loyaltyB.sendPacket(bob.uid, "identical", 9, 3, "CNY");
        assertEquals(10.0, server.loyaltyB.grab(me.uid, first), 0);
        assertEquals(3.0, server.loyaltyB.grab(me.uid, second), 0);
        assertNull(server.loyaltyB.grab(me.uid, second));
        assertNull(server.loyaltyB.sendPacket(bob.uid, "random", 80, 2, "CNY"));
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        login.nickname = "Li";
        UserApi.saveLogin(app, login);

        final RedPacketHistoryActivity screen = AppDriver.launch(RedPacketHistoryActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.receivedAdapter.items.size() == 2;
            }
        });
        assertEquals("13.00", ((TextView) screen.findViewById(R.id.text_view_credit)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.text_view_total_number)).getText().toString());
    }
}
