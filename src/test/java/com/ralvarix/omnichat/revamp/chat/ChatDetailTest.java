package com.ralvarix.omnichat.revamp.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat details of a group, opened from My groups: its members, and what its owner changes. */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailTest {
    private BackendServer server;
    private Application app;
    private String ann, bob, cid, room;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        cid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        room = server.chat.addRoom("Team", ann, bob, cid);
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** My groups, tap the group: its chat details, once loaded. */
    private ChatDetailActivity openDetails() throws Exception {
        final MyGroupListActivity groups = AppDriver.launch(MyGroupListActivity.class, new Intent(app, MyGroupListActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.adapter.getItemCount() == 1;
            }
        });
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        final ChatDetailActivity details = (ChatDetailActivity) AppDriver.next(5000);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.chatAdapter != null && details.chatAdapter.getCount() > 0;
            }
        });
        return details;
    }

    /** Runs the screen that details started for a result with this text typed, and hands its result back. */
    private static void answer(Activity details, String typed) throws Exception {
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity editor = AppDriver.launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        ((EditText) editor.findViewById(R.id.edit_text_name)).setText(typed);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        shadowOf(details).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void theOwnerRenamesTheGroupAndRemovesAMember() throws Exception {
        final ChatDetailActivity details = openDetails();
        assertTrue(AppDriver.visibleTexts(details).containsAll(Arrays.asList("Ann", "Bob", "Cid", "Team")));

        details.findViewById(R.id.linear_layout_group_name).performClick();
        answer(details, "Trip");
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !details.isFinishing() && "Trip".equals(server.chat.name(room));
            }
        });

        GridView grid = details.findViewById(R.id.grid_view);
        // the minus cell, then Bob's cell, then Yes
        grid.performItemClick(null, 4, 4);
        grid.performItemClick(null, 1, 1);
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.chat.members(room).equals(Arrays.asList(ann, cid)) && details.state.room.groupCount == 2;
            }
        });
    }
}
