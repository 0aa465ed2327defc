package com.ralvarix.omnichat.revamp.groupList;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** Picking a group in the new-chat picker: My groups lists the user's rooms, and the picked one's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupListTest {
    private BackendServer server;
    private BackendServer.User ann;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        server.chat.addRoom("Team", ann.uid, bob.uid);
        server.chat.addRoom("Family", bob.uid, ann.uid);
        server.chat.addRoom("Others", bob.uid);
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheUsersGroupsAndOpensOne() throws Exception {
        // the new-chat picker's "Choose a group"
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class, new Intent(app, ChooseUserNewActivity.class));
        picker.findViewById(R.id.linear_layout_select_group).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        final MyGroupListActivity activity = AppDriver.launch(MyGroupListActivity.class, pick);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getItemCount() == 2;
            }
        });

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        shadowOf(picker).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        Login group = (Login) chat.getSerializableExtra("data");
        assertEquals("Family", group.nickname);
        assertEquals(300, group.mIsRoom);
    }
}
