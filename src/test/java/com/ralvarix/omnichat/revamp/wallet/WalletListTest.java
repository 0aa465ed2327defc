package com.ralvarix.omnichat.revamp.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;

/** Wallets in paged lists: the user's balances, and one wallet's history. */
@RunWith(RobolectricTestRunner.class)
public class WalletListTest {
    private BackendServer server;
    private BackendServer.User ann;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.phone = ann.phone;
        login.nickname = ann.nickname;
        UserApi.saveLogin(app, login);
        server.wallet.addWallet(ann.uid, "MYR", "Ringgit wallet", 125.5, "1.0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void awaitText(final Activity screen, final String text) throws Exception {
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(screen).contains(text);
            }
        });
    }

    @Test
    public void walletListShowsTheUsersBalances() throws Exception {
        Activity list = AppDriver.launch(WalletListActivity.class, new Intent(app, WalletListActivity.class));
        awaitText(list, "Ringgit wallet");
        assertTrue(AppDriver.visibleTexts(list).contains("125.5 MYR"));
    }

    @Test
    public void aUserWithNoWalletIsOfferedARetry() throws Exception {
        Login login = UserApi.loadLogin(app);
        login.uid = server.addUser("+1 202-555-0148", "secret2", "Bob").uid;
        UserApi.saveLogin(app, login);
        final Activity list = AppDriver.launch(WalletListActivity.class, new Intent(app, WalletListActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void historyShowsATransferToAFriend() throws Exception {
        server.addUser("+1 202-555-0148", "secret2", "Bob");
        server.wallet.transfer(ann.uid, server.findUser("12025550148").uid, "MYR", 25);
        Activity history = AppDriver.launch(WalletTransactionHistoryActivity.class,
                new Intent(app, WalletTransactionHistoryActivity.class)
                        .putExtra("balance", new Balance("MYR", "Ringgit wallet", 125.5, "")));
        awaitText(history, "Transfer to Bob");
        assertTrue(AppDriver.visibleTexts(history).contains("- 25.0 MYR"));
    }
}
