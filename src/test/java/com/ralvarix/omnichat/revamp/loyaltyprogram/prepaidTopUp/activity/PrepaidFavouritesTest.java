package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** Prepaid favourite payees: listed from the server, and removed after the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidFavouritesTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+60 12-345 6789", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsThePayeesAndRemovesOneAfterConfirming() throws Exception {
        String hotlink = server.loyaltyB.addProduct("prepaid", "Hotlink", 5, 100);
        server.loyaltyB.addPayee(me.uid, hotlink, "Hotlink", "0123456789", "prepaid");
        server.loyaltyB.addPayee(me.uid, hotlink, "Hotlink", "0198765432", "prepaid");
        final PrepaidFavouriteListActivity screen = AppDriver.launch(PrepaidFavouriteListActivity.class,
                new Intent(app, PrepaidFavouriteListActivity.class).putExtra("type", "prepaid"));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.adapter.payees.size() == 2 && screen.products != null && screen.products.size() == 1;
            }
        });
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_remove).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.adapter.payees.size() == 1;
            }
        });
        assertEquals("0123456789", screen.adapter.payees.get(0).getAccountNo());
        assertEquals(1, server.loyaltyB.payees(me.uid).size());
        assertEquals("0123456789", server.loyaltyB.payees(me.uid).get(0).get("accountNo"));
    }
}
