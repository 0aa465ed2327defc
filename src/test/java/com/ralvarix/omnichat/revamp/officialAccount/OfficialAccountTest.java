/*
 * Drives the official-account screens under Robolectric against a local BackendServer that is
 * started and stopped around every test. setUp registers one user and one account on that server
 * and saves the user's login, so the screens act for that user. The helpers give the info screen
 * its account as a Gson-parsed OfficialAccount, open the followed-accounts list once its adapter
 * holds the expected count, and pick an entry from a row's long-press menu. The assertions check
 * the server's follow records, the local OfficialAccountTable and the list's adapter, so each
 * action is checked on both the client and the server.
 */
package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Application;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Official accounts against the backend stand-in: follow from the profile; the list, unfollow and mute from it. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {
    /**
     * A new server per test, so each test sees only the users, accounts and follows it creates
     * itself.
     */
    private BackendServer server;
    private BackendServer.User ann;
    private Application app;
    /**
     * Id the server assigned in setUp; account() embeds it, and every follows(...) check uses it,
     * so the screens and the assertions refer to the same account.
     */
    private int accountId;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        accountId = server.officialAccounts.addAccount("City News", "Daily news");
        // The login is saved under the server's uid, the same uid the assertions pass to
        // follows(...), tying the client session to the checked records.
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

    /**
     * Only id and title are set, through JSON, so the other OfficialAccount fields are whatever
     * Gson leaves them; the id must equal accountId for the server calls to match the checks.
     */
    private OfficialAccount account() {
        return new Gson().fromJson("{\"id\":" + accountId + ",\"title\":\"City News\"}", OfficialAccount.class);
    }

    @Test
    public void followingFromTheProfileSubscribes() throws Exception {
        // The account goes in as the Parcelable-or-Serializable extra named official_account.
        final OfficialAccountInfoActivity info = AppDriver.launch(OfficialAccountInfoActivity.class,
                new Intent(app, OfficialAccountInfoActivity.class).putExtra("official_account", account()));
        info.findViewById(R.id.button_follow_or_enter).performClick();
        // Passes only when the server records the follow and the profile is finishing, so a follow
        // that leaves the profile open still times out.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.officialAccounts.follows(ann.uid, accountId) && info.isFinishing();
            }
        });
    }

    /** The followed accounts list as the contacts tab's row opens it, once it shows them all. */
    private OfficialAccountActivity openList(final int accounts) throws Exception {
        // Launched with no intent; callers get the list only after its adapter holds exactly the
        // given count, for example 2 after two follows.
        final OfficialAccountActivity list = AppDriver.launch(OfficialAccountActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter.getItemCount() == accounts;
            }
        });
        return list;
    }

    /** Long-presses the list's first row and picks this choice of its menu. */
    private static void choose(OfficialAccountActivity list, int choice) {
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Measuring and laying the list out at 480x800 creates its row views, so getChildAt(0) has
        // the first row to long-press.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performLongClick();
        // The long press must leave a MaterialDialog as the latest dialog; its own RecyclerView is
        // laid out the same way so choice can index its item views, 0 being the first entry.
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView items = choices.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        items.getChildAt(choice).performClick();
    }

    @Test
    public void unfollowingFromTheListRemovesTheAccount() throws Exception {
        // Both follows are made directly on the server before the list opens, so the rows must
        // come from the list's own load.
        server.officialAccounts.follow(ann.uid, accountId);
        server.officialAccounts.follow(ann.uid, server.officialAccounts.addAccount("Weather Today", "Forecasts"));
        OfficialAccountActivity list = openList(2);
        // Both rows fit on the screen.
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Exact 480x800 specs, unlike the 0,0 specs in choose, give the list a fixed size to fill,
        // and the count of 2 proves both rows were created.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getChildCount());

        // Entry 1 of the first row's menu, then the positive button of the dialog that entry
        // opens.
        choose(list, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must drop to one: the stored rows and the adapter, so the removal has to
                // reach local storage and the visible list; a new table object is built on each
                // poll.
                return new OfficialAccountTable(app, false).queryList().size() == 1 && list.adapter.getItemCount() == 1;
            }
        });
        // Checked after the wait: the server no longer has the follow for the account added in
        // setUp.
        assertFalse(server.officialAccounts.follows(ann.uid, accountId));
        // the list stays open, showing the account left
        assertFalse(list.isFinishing());
    }

    @Test
    public void turningOffItsMessagesKeepsTheSwitchOff() throws Exception {
        server.officialAccounts.follow(ann.uid, accountId);
        // Entry 0 of the only row's menu starts the info screen, which AppDriver.next returns.
        choose(openList(1), 0);
        OfficialAccountInfoActivity info = (OfficialAccountInfoActivity) AppDriver.next(5000);
        assertTrue(info.receiveMessageSwitch.isChecked());
        // the details the screen fetches are shown (and stored) before the switch is turned, as a user sees them
        AppDriver.await(5000, () -> server.calls.stream().anyMatch(call -> call.endsWith("/officialAccount/getDetails")));
        // Gives the details response time to arrive, then runs pending main-thread work so it is
        // applied before the switch is turned.
        Thread.sleep(300);
        AppDriver.idle();
        info.receiveMessageSwitch.setChecked(false);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the stored row for accountId reports getNeedNotify of 0.
                return new OfficialAccountTable(app, false).query(accountId).getNeedNotify() == 0;
            }
        });
        // No toast was shown anywhere in the flow.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
