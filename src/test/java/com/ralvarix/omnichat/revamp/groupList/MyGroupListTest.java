/*
 * Tests the group list screen against a local backend holding three rooms, two of which include
 * the logged-in user. The first test opens it from the new-chat picker, waits for two rows and
 * clicks the second. It then passes the list's result back to the picker, which must start
 * ChatMainActivity with the picked room as a Login whose mIsRoom is 300. The second test opens the
 * list on its own and searches from the toolbar. It checks the no-result view, a case-insensitive
 * match, the results' position under the search bar, and a white pixel where the add button is
 * drawn.
 */
package com.ralvarix.omnichat.revamp.groupList;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking a group in the new-chat picker: My groups lists the user's rooms, and the picked one's chat opens; My groups' search. */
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
        // Team and Family include the logged-in user and Others does not, so the list should hold
        // two rooms.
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
        // Child 1 is Family, as the assertion below shows, so Team is listed first.
        list.getChildAt(1).performClick();
        // The picker gets the list's result with its own request intent, as the system would
        // deliver it, and reacts by starting the chat.
        shadowOf(picker).receiveResult(pick, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the room as a Login in the data extra, with the room's name in
        // nickname.
        Login group = (Login) chat.getSerializableExtra("data");
        assertEquals("Family", group.nickname);
        assertEquals(300, group.mIsRoom);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchShowsTheMatchesOverTheListAndItsPlus() throws Exception {
        // as the contacts tab's "Group chats" row opens it
        final MyGroupListActivity activity = AppDriver.launch(MyGroupListActivity.class, new Intent(app, MyGroupListActivity.class));
        AppDriver.await(5000, () -> activity.adapter.getItemCount() == 2);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // Idling lets the search menu handling attach the results fragment before its view is
        // read.
        AppDriver.idle();
        View results = activity.searchHelper.groupListFragment.getView();
        EditText query = activity.findViewById(R.id.search_src_text);
        // zzz matches nothing, so the results fragment must show its no-result view.
        query.setText("zzz");
        AppDriver.await(5000, () -> results.findViewById(R.id.text_view_no_result).isShown());
        // FAM matches Family despite the different case and matches no other room, giving one row.
        query.setText("FAM");
        RecyclerView found = results.findViewById(R.id.recycler_view);
        AppDriver.await(5000, () -> found.getChildCount() == 1);
        assertEquals("Family", ((TextView) found.getChildAt(0).findViewById(R.id.text_view_group_name)).getText().toString());
        // the results start where the search bar ends, and the list's "+" stays beneath them
        assertEquals(activity.findViewById(R.id.searchtoolbar).getBottom(), activity.findViewById(R.id.fragment_container).getTop());
        View plus = activity.findViewById(R.id.fab_add);
        // The activity drawn as pixels, read below in window coordinates; native graphics mode,
        // set on this test only, is what gives real pixels.
        Bitmap shot = AppDriver.draw(activity);
        int[] at = new int[2];
        plus.getLocationInWindow(at);
        // A point a quarter of the way in from the button's top-left corner must be white.
        assertEquals(Color.WHITE, shot.getPixel(at[0] + plus.getWidth() / 4, at[1] + plus.getHeight() / 4));
    }
}
