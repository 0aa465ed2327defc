/*
 * Exercises the user picker in four ways. From the main screen's new-chat icon, confirming two
 * friends creates a room. With a "forward_msg" extra, confirming sends one copy to each picked
 * friend. Given images shared through ACTION_SEND_MULTIPLE, the picker sends them to one picked
 * friend, or, through the group list, hands them to the chat of a picked room. Setup makes Ann a
 * friend of both Bob and Cid and logs her in. Tests that skip the main screen fill the local
 * friend list through keepFriends, and pick lays out the list before clicking rows.
 */
package com.ralvarix.omnichat.revamp.chooseUser;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose users, from the main screen's new-chat icon: one friend opens a chat, several make a group. */
@RunWith(RobolectricTestRunner.class)
public class ChooseUserTest {
    private BackendServer server;
    private Application app;
    /**
     * These are the uids of the three users, filled once per test in setup.
     */
    private String ann, bob, cid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        cid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        // Bob and Cid are both friends of Ann but not of each other, so Ann's picker lists exactly
        // two people.
        server.addFriends(ann, bob);
        server.addFriends(ann, cid);
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen, then its new-chat icon: the picker, once it lists both friends. */
    private ChooseUserNewActivity openPicker() throws Exception {
        AppDriver.bindable(MyService.class, XMPPService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // the contacts tab keeps the friend list
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the local GroupTable holds at least one group, which means the
                // contacts tab has stored the friend list.
                return new GroupTable(DBHelper.getInstance(app).getReadableDatabase()).query().size() > 0;
            }
        });
        // Clearing earlier starts leaves the queue holding only the activity opened by the menu
        // click.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.menu).performClick();
        ChooseUserNewActivity picker = (ChooseUserNewActivity) AppDriver.next(5000);
        // The picker lists Bob and Cid but not Ann herself.
        assertEquals(2, picker.adapter.getItemCount());
        return picker;
    }

    /**
     * The rows are child indexes in the laid-out list. Idling after each click processes one
     * selection before the next click.
     */
    private static void pick(ChooseUserNewActivity picker, int... rows) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int row : rows) {
            list.getChildAt(row).performClick();
            AppDriver.idle();
        }
    }

    private Intent started() throws Exception {
        // A one-slot array lets the anonymous Callable write the intent it finds. Each poll takes
        // the next started intent off Robolectric's queue, and the loop stops at the first one
        // that is not null.
        final Intent[] started = new Intent[1];
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void twoFriendsMakeAGroup() throws Exception {
        ChooseUserNewActivity picker = openPicker();
        pick(picker, 0, 1);
        // With two rows picked, confirming opens a chat for a newly created room rather than a
        // one-to-one chat.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        Intent chat = started();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        Login group = (Login) chat.getSerializableExtra("data");
        assertEquals(300, group.mIsRoom);
        // The server's room must hold Ann and both picked friends, in this order.
        assertEquals(Arrays.asList(ann, bob, cid), server.chat.members(group.uid));
    }

    /** Bob and Cid as the contacts tab keeps them. */
    private void keepFriends() {
        // This builds a group with id 1 whose user list holds Bob and Cid, using their nicknames
        // as stored on the server.
        Group friends = new Group();
        friends.id = 1;
        friends.mUserList = new ArrayList<>();
        for (String uid : new String[]{bob, cid}) {
            Login friend = new Login();
            friend.uid = uid;
            friend.nickname = server.user(uid).nickname;
            friends.mUserList.add(friend);
        }
        // Writing the group straight into the table lets the picker list these friends without the
        // main screen having run.
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);
    }

    @Test
    public void forwardsAMessageToTwoFriends() throws Exception {
        keepFriends();
        MessageInfo message = new MessageInfo();
        message.typefile = 1;
        message.content = "See you at noon";
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class,
                new Intent(app, ChooseUserNewActivity.class).putExtra("forward_msg", message));
        pick(picker, 0, 1);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One pending message each for Bob and Cid means one copy was sent per picked
                // friend.
                return server.messaging.pendingFor(bob) == 1 && server.messaging.pendingFor(cid) == 1;
            }
        });
        assertEquals("See you at noon", server.chat.messages.get(0).get("content"));
        // The picker must be finishing once the forward has gone out.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void imagesSharedFromAnotherAppReachTheOneFriendPicked() throws Exception {
        keepFriends();
        ArrayList<Uri> images = new ArrayList<>();
        // Two small PNG files are written to external storage, and their file URIs are passed the
        // way another app's share would pass them.
        for (String name : new String[]{"a.png", "b.png"}) {
            File image = new File(Environment.getExternalStorageDirectory(), name);
            FileOutputStream out = new FileOutputStream(image);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            images.add(Uri.fromFile(image));
        }
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putExtra(Intent.EXTRA_STREAM, images));
        // Only row 0 is picked, and the wait below expects that row to be Bob.
        pick(picker, 0);
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two pending messages for Bob means one message was sent per shared image.
                return server.messaging.pendingFor(bob) == 2;
            }
        });
    }

    @Test
    public void imagesSharedFromAnotherAppGoToTheGroupPicked() throws Exception {
        // Ann belongs to exactly one room, so the group list is expected to show a single item.
        String team = server.chat.addRoom("Team", ann, bob);
        ArrayList<Uri> images = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File image = new File(Environment.getExternalStorageDirectory(), name);
            FileOutputStream out = new FileOutputStream(image);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            images.add(Uri.fromFile(image));
        }
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putExtra(Intent.EXTRA_STREAM, images));
        picker.findViewById(R.id.linear_layout_select_group).performClick();
        // The group list is launched with the intent the picker started for a result, so it opens
        // as a chooser.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        final MyGroupListActivity groups = AppDriver.launch(MyGroupListActivity.class, pick);
        AppDriver.await(5000, () -> groups.adapter.getItemCount() == 1);
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Robolectric does not pass results between activities on its own, so the group list's
        // result code and intent are handed to the picker here.
        shadowOf(picker).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // After receiving the result, the picker starts the chat for the chosen room.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(team, ((Login) chat.getSerializableExtra("data")).uid);
        // the chat opens with both images to send to the group
        ArrayList<MessageInfo> sent = (ArrayList<MessageInfo>) chat.getSerializableExtra("forMsgs");
        // Each image becomes one message in the order it was shared, carrying its file path as
        // imgUrlS, the room id as toid, and 300 as the chat type.
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(images.get(i).getPath(), sent.get(i).imgUrlS);
            assertEquals(team, sent.get(i).toid);
            assertEquals(300, sent.get(i).typechat);
        }
    }
}
