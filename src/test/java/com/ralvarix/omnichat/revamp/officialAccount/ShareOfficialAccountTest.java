/*
 * Covers sharing an official account's card from its info screen to friends chosen in
 * ChooseUserNewActivity, under Robolectric against a local BackendServer. setUp registers three
 * users and one account, logs in the first, and writes the other two into GroupTable as one friend
 * group, which the picker's rows then list. share drives the whole path in order: share menu, back
 * out, share menu again, pick rows, confirm, then send from the ShareDialogFragment. awaitCards
 * then checks how many chat messages the server received and what each one carries.
 */
package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountInfoActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an official account's card from its profile: pick friends, then the dialog sends the card once to each. */
@RunWith(RobolectricTestRunner.class)
public class ShareOfficialAccountTest {
    private BackendServer server;
    private Application app;
    /**
     * Uids of the two friends, compared with each message's toid.
     */
    private String bob, cid;
    private int accountId;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        String ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        cid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        accountId = server.officialAccounts.addAccount("City News", "Daily news");
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        // Bob and Cid as the contacts tab keeps them
        Group friends = new Group();
        friends.id = 1;
        friends.mUserList = new ArrayList<>();
        for (String uid : new String[]{bob, cid}) {
            Login friend = new Login();
            friend.uid = uid;
            friend.nickname = server.user(uid).nickname;
            friends.mUserList.add(friend);
        }
        // Written directly through DBHelper's writable database before any screen opens.
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The profile's share menu, backed out of once and opened again, the picker with these rows picked, confirm: the
     * share dialog's send.
     */
    private ChooseUserNewActivity share(int... rows) throws Exception {
        // Same JSON shape as in OfficialAccountTest: only id and title, with id matching the
        // server's account.
        OfficialAccount account = new Gson().fromJson("{\"id\":" + accountId + ",\"title\":\"City News\"}", OfficialAccount.class);
        // setup() takes the info activity through create, start and resume.
        ActivityController<OfficialAccountInfoActivity> info = Robolectric.buildActivity(OfficialAccountInfoActivity.class,
                new Intent(app, OfficialAccountInfoActivity.class).putExtra("official_account", account)).setup();
        // The first share tap opens the picker, which is backed out of while the info screen is
        // paused and stopped. The info screen is then restarted and resumed, and a second tap must
        // still open a picker that works.
        info.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        info.pause().stop();
        AppDriver.next(5000).onBackPressed();
        info.restart().resume();
        info.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        ChooseUserNewActivity picker = (ChooseUserNewActivity) AppDriver.next(5000);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Laying the list out creates its row views, so getChildAt(row) can return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Each tap is followed by idle so the pick is applied before the next; rows index the
        // laid-out child views.
        for (int row : rows) {
            list.getChildAt(row).performClick();
            AppDriver.idle();
        }
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        // Idle lets the fragment transaction run; before it, findFragmentByTag would not yet find
        // ShareDialogFragment.
        AppDriver.idle();
        DialogFragment dialog = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        dialog.getDialog().findViewById(R.id.text_view_send).performClick();
        // Returned so a caller can check which activity the picker started.
        return picker;
    }

    /**
     * Waits for exactly count messages, then sleeps 500 ms, idles and counts again, so a duplicate
     * send that arrives late still fails.
     */
    private void awaitCards(final int count) throws Exception {
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.chat.messages.size() == count;
            }
        });
        Thread.sleep(500);
        AppDriver.idle();
        assertEquals(count, server.chat.messages.size());
        for (Map<String, Object> message : server.chat.messages) {
            // Every message must have typefile "104" and a detail JSON that parses back to this
            // account's id.
            assertEquals("104", message.get("typefile"));
            // The int accountId is cast to long so assertEquals compares two longs.
            assertEquals((long) accountId, new Gson().fromJson((String) message.get("detail"), OfficialAccount.class).getId());
        }
    }

    @Test
    public void sharesTheCardWithTwoFriends() throws Exception {
        // Rows 0 and 1: both friends.
        share(0, 1);
        awaitCards(2);
        // the two are sent at once, so either may reach the server first
        assertEquals(new HashSet<>(Arrays.asList(bob, cid)),
                new HashSet<>(Arrays.asList(server.chat.messages.get(0).get("toid"), server.chat.messages.get(1).get("toid"))));
    }

    @Test
    public void sharingWithOneFriendOpensTheirChat() throws Exception {
        ChooseUserNewActivity picker = share(0);
        // With one friend the picker also starts ChatMainActivity, read from the picker's shadow
        // before the cards are awaited.
        assertEquals(ChatMainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        awaitCards(1);
        // The single message goes to row 0's friend, the first one written into the group.
        assertEquals(bob, server.chat.messages.get(0).get("toid"));
    }
}
