/*
 * Opens the credit history screen in CNY against a local BackendServer that holds two credit
 * entries for a logged-in user. It checks the summed balance, that the newest entry comes first,
 * and that the top-up button starts TopUpActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The credit history: the balance and the transactions, newest first, with the top-up button. */
@RunWith(RobolectricTestRunner.class)
public class OmniPayHistoryTest {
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
    public void showsTheBalanceAndTheTransactions() throws Exception {
        BackendServer.User me = server.addUser("+86 138 0013 8000", "secret", "Li");
        server.loyaltyB.addCredits(me.uid, 100, "Top up");
        // 100 + 50 = 150.00. Cashback is added last, so it is expected at the head of the list.
        server.loyaltyB.addCredits(me.uid, 50, "Cashback");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);

        final OmniPayHistoryActivity screen = AppDriver.launch(OmniPayHistoryActivity.class,
                new Intent(app, OmniPayHistoryActivity.class).putExtra("INTENT_CURRENCY", "CNY"));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two adapter items mean both transactions have loaded.
                return screen.adapter.getItemCount() == 2;
            }
        });
        assertEquals("150.00", ((TextView) screen.findViewById(R.id.text_view_balance)).getText().toString());
        assertEquals("Cashback", screen.transactions.get(0).getTitle());

        screen.findViewById(R.id.text_view_top_up).performClick();
        // Robolectric only records the started intent, so the check is made on the target class
        // name.
        assertEquals(TopUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
