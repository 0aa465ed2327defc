package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.OfficialAccountTable;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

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
import static org.junit.Assert.assertFalse;

/** Official accounts against the backend stand-in: follow from the profile, unfollow from the list. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {
    private BackendServer server;
    private BackendServer.User ann;
    private Application app;
    private int accountId;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        accountId = server.officialAccounts.addAccount("City News", "Daily news");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OfficialAccount account() {
        return new Gson().fromJson("{\"id\":" + accountId + ",\"title\":\"City News\"}", OfficialAccount.class);
    }

    @Test
    public void followingFromTheProfileSubscribes() throws Exception {
        final OfficialAccountInfoActivity info = AppDriver.launch(OfficialAccountInfoActivity.class,
                new Intent(app, OfficialAccountInfoActivity.class).putExtra("official_account", account()));
        info.findViewById(R.id.button_follow_or_enter).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.officialAccounts.follows(ann.uid, accountId) && info.isFinishing();
            }
        });
    }

    @Test
    public void unfollowingFromTheListRemovesTheAccount() throws Exception {
        server.officialAccounts.follow(ann.uid, accountId);
        final OfficialAccountActivity list = AppDriver.launch(OfficialAccountActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new OfficialAccountTable(app, false).queryList().size() == 1;
            }
        });
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter.getItemCount() == 1;
            }
        });
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performLongClick();
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView items = choices.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        items.getChildAt(1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.officialAccounts.follows(ann.uid, accountId);
            }
        });
        AppDriver.idle();
        assertEquals(0, new OfficialAccountTable(app, false).queryList().size());
        assertFalse(server.officialAccounts.follows(ann.uid, accountId));
    }
}
