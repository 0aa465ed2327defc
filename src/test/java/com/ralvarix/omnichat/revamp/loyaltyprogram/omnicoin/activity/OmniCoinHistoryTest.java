package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** OmniCoin history (the Me tab's OmniCoin row): the coins earned and spent, newest first, under the balance. */
@RunWith(RobolectricTestRunner.class)
public class OmniCoinHistoryTest {
    private BackendServer server;
    private BackendServer.User me;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+86 138 0013 8000", "secret", "Li");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        login.phone = me.phone;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheCoinsEarnedAndSpentUnderTheirBalance() throws Exception {
        server.wallet.addCoins(me.uid, "Daily task", 50, 1);
        server.wallet.addCoins(me.uid, "Lucky spin", 20, 2);
        final OmniCoinTransactionHistoryActivity screen = AppDriver.launch(OmniCoinTransactionHistoryActivity.class, null);
        AppDriver.await(5000, () -> screen.adapter.getCount() == 3);
        RecyclerView rows = (RecyclerView) screen.recyclerView.getSwipeToRefresh().getChildAt(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        assertEquals("30.0", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTotalBalance)).getText().toString());
        assertEquals("Lucky spin", ((TextView) rows.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
        assertEquals("-20.0", ((TextView) rows.getChildAt(1).findViewById(R.id.txtAmt)).getText().toString());
        assertEquals("+50.0", ((TextView) rows.getChildAt(2).findViewById(R.id.txtAmt)).getText().toString());
    }
}
