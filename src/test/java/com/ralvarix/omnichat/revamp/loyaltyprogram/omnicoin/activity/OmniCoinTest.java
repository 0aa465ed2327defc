/*
 * Opens the OmniCoin history from the Me tab against a local BackendServer holding one coin gain
 * and one coin spend. It checks that the list sits right under the toolbar and that the balance
 * header comes first. It then reads the visible texts by position to check each entry's title and
 * signed amount, newest first.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.LoyaltyCardsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** OmniCoin history from the Me tab: the coins left and the coin log, newest first. */
@RunWith(RobolectricTestRunner.class)
public class OmniCoinTest {
    private BackendServer server;
    private BackendServer.User me;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+60 12-345 6789", "secret", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        login.nickname = "Ann";
        // The phone is saved along with the uid and nickname.
        login.phone = me.phone;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheBalanceAndTheCoinLogNewestFirst() throws Exception {
        // Gaining 50 coins and spending 20 leaves 30.0, which the header shows.
        server.wallet.addCoins(me.uid, "Daily check-in", 50, 1);
        server.wallet.addCoins(me.uid, "Sticker pack", 20, 2);
        final Activity history = LoyaltyCardsTest.openFromMeTab(R.string.drawer_omnicoin);
        final View list = history.findViewById(R.id.recyclerView);
        // The list starts right at the toolbar's bottom edge.
        assertEquals(history.findViewById(R.id.toolbar).getBottom(), list.getTop());
        AppDriver.await(5000, () -> {
            // The list is measured and laid out again on every poll, because rows only appear
            // after the data arrives, and only laid-out rows count as visible.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return AppDriver.visibleTexts(history).contains("Daily check-in");
        });
        // The toolbar, the balance header alone, then each entry's title, time and amount.
        List<String> texts = AppDriver.visibleTexts(history);
        // Index 0 is the toolbar, 1 the balance, and 2 the newest entry's title.
        assertEquals(Arrays.asList("30.0", "Sticker pack"), texts.subList(1, 3));
        // Each entry takes three texts: title, time and amount. Titles sit at 2 and 5 and amounts
        // at 4 and 7; the times at 3 and 6 are not checked.
        assertEquals(Arrays.asList("Sticker pack", "-20.0", "Daily check-in", "+50.0"),
                Arrays.asList(texts.get(2), texts.get(4), texts.get(5), texts.get(7)));
    }
}
