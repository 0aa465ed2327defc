/*
 * Tests the group details screen against a BackendServer that holds users Ann, Bob and Cid in room
 * "Team", with Ann signed in unless signIn switches the user. openDetails walks from My groups to
 * ChatDetailActivity. Child screens opened for a result are launched by hand, and their result
 * goes back through receiveResult. Each test then checks the outcome both on screen and in the
 * server's chat data. The server is started before each test and stopped after it.
 */
package com.ralvarix.omnichat.revamp.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.addPerson.activity.AddPersonActivity;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.qrCode.activity.QRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    /**
     * Backend uids of the three users and the id of their shared room.
     */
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
        // The saved login carries only a uid and a nickname, which the screens use as the current
        // user.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** My groups, tap the group: its chat details, once loaded. */
    private ChatDetailActivity openDetails() throws Exception {
        // Waits until the group list holds exactly one group, the room made in setup.
        final MyGroupListActivity groups = AppDriver.launch(MyGroupListActivity.class, new Intent(app, MyGroupListActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups.adapter.getItemCount() == 1;
            }
        });
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 480×800 then makes the
        // RecyclerView create the child rows that the click needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        final ChatDetailActivity details = (ChatDetailActivity) AppDriver.next(5000);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Details count as loaded once the member grid's adapter exists and holds cells.
                return details.chatAdapter != null && details.chatAdapter.getCount() > 0;
            }
        });
        return details;
    }

    /** Runs the screen that details started for a result with this text typed, and hands its result back. */
    private static void answer(Activity details, String typed) throws Exception {
        // Needs a screen started for a result beforehand; otherwise there is no intent to take.
        // The class to launch is read from the intent's component.
        Intent started = shadowOf(details).getNextStartedActivityForResult().intent;
        Activity editor = AppDriver.launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        ((EditText) editor.findViewById(R.id.edit_text_name)).setText(typed);
        // OK sets the editor's result, which is then delivered to details as if the editor had
        // returned.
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
                // The rename must reach the server without closing the details screen.
                return !details.isFinishing() && "Trip".equals(server.chat.name(room));
            }
        });

        // With three members, the grid holds Ann, Bob and Cid at 0 to 2, the add cell at 3 and the
        // minus cell at 4.
        GridView grid = details.findViewById(R.id.grid_view);
        // the minus cell, then Bob's cell, then Yes
        grid.performItemClick(null, 4, 4);
        grid.performItemClick(null, 1, 1);
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Bob must be off the server's member list and the room's groupCount must drop to
                // 2.
                return server.chat.members(room).equals(Arrays.asList(ann, cid)) && details.state.room.groupCount == 2;
            }
        });
    }

    @Test
    public void allMembersListRemovesOneMember() throws Exception {
        // more members than the grid shows
        for (int i = 0; i < 13; i++) {
            // Adds 13 more users to the room, each with a distinct phone number ending 0160 to
            // 0172.
            server.chat.addMember(room, server.addUser("+1 202-555-01" + (60 + i), "secret", "User " + i).uid);
        }
        ChatDetailActivity details = openDetails();
        details.findViewById(R.id.linear_layout_more).performClick();
        final GroupMemberListActivity members = (GroupMemberListActivity) AppDriver.next(5000);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.adapter.getItemCount() == 15;
            }
        });
        RecyclerView list = members.findViewById(R.id.recycler_view_group_member_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        final Login bobRow = members.members.get(1);
        // A long click on the second row asks to remove that member; the positive button confirms.
        list.getChildAt(1).performLongClick();

        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.chat.members(room).contains(bob) && !members.members.contains(bobRow);
            }
        });
        // then one found by the search leaves: the search result's member, not the list's row at its place
        final String user3 = server.findUser("12025550163").uid;
        members.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        ((EditText) members.findViewById(R.id.search_src_text)).setText("User 3");
        RecyclerView found = members.findViewById(R.id.fragment_container).findViewById(R.id.recycler_view);
        // The search must narrow the results to exactly one row before that row is long-clicked.
        AppDriver.await(5000, () -> found.getChildCount() == 1);
        found.getChildAt(0).performLongClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, () -> !server.chat.members(room).contains(user3) && members.members.size() == 14);
        // only Bob and User 3 left the list, which holds the group's members
        List<String> listed = new ArrayList<>();
        for (Login member : members.members) {
            listed.add(member.uid);
        }
        assertEquals(server.chat.members(room), listed);
    }

    /**
     * Overwrites the saved login with this user's uid and backend nickname, so screens opened
     * later act as that user.
     */
    private void signIn(String uid) {
        Login login = new Login();
        login.uid = uid;
        login.nickname = server.user(uid).nickname;
        UserApi.saveLogin(app, login);
    }

    @Test
    public void theOwnerAddsAFriendAndLetsMembersAddMembers() throws Exception {
        String dan = server.addUser("+1 202-555-0150", "secret", "Dan").uid;
        // Dan as the contacts tab keeps him
        Group friends = new Group();
        friends.id = 1;
        friends.mUserList = new ArrayList<>();
        Login friend = new Login();
        friend.uid = dan;
        friend.nickname = "Dan";
        friends.mUserList.add(friend);
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);

        ChatDetailActivity details = openDetails();
        // the add cell follows the three members
        ((GridView) details.findViewById(R.id.grid_view)).performItemClick(null, 3, 3);
        Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
        AddPersonActivity picker = AppDriver.launch(AddPersonActivity.class, add);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Selects Dan, and confirm returns the picked users to details as its result.
        list.getChildAt(0).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        shadowOf(details).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((CompoundButton) details.findViewById(R.id.switch_compat_allow_member_add_member)).setChecked(true);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.chat.members(room).equals(Arrays.asList(ann, bob, cid, dan))
                        && details.getString(R.string.chat_details_allow_member_add_member_set_allow_success)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Bob, a member, now has the add cell after the four members
        signIn(bob);
        ChatDetailActivity bobs = openDetails();
        // Four members plus the add cell make five grid cells.
        assertEquals(5, bobs.chatAdapter.getCount());
        assertEquals(1, bobs.chatAdapter.chatDetails.get(4).mType);
    }

    @Test
    public void aMemberLeavesTheGroup() throws Exception {
        signIn(bob);
        final ChatDetailActivity details = openDetails();
        // Bob, a plain member, leaves through the join-or-exit button, then confirms in the
        // dialog.
        details.findViewById(R.id.button_join_or_exit_chat).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals(Arrays.asList(ann, cid), server.chat.members(room));
    }

    @Test
    public void theGroupsCodeAndWhetherItLetsOthersJoin() throws Exception {
        final ChatDetailActivity details = openDetails();
        details.findViewById(R.id.linear_layout_qr_code).performClick();
        // The QR code screen gets the room's id under "room_id".
        Intent qr = shadowOf(details).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(room, qr.getStringExtra("room_id"));
        ((CompoundButton) details.findViewById(R.id.switch_compat_allow_join_group_by_qr)).setChecked(true);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.getString(R.string.chat_details_allow_member_join_group_by_qr_allow_success)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the group keeps the setting (QrCodeTest scans such a code)
        details.finish();
        assertTrue(((CompoundButton) openDetails().findViewById(R.id.switch_compat_allow_join_group_by_qr)).isChecked());
    }

    @Test
    public void findAMessageSearchesTheChatBeneathTheSearchBar() throws Exception {
        MessageTable messages = new MessageTable(DBHelper.getInstance(app).getWritableDatabase());
        // Two of the three texts contain "lunch" in different cases, so the search below must find
        // two messages regardless of case.
        String[] texts = {"Lunch at noon?", "See you at three", "lunch is on me"};
        for (int i = 0; i < texts.length; i++) {
            MessageInfo message = new MessageInfo();
            message.tag = "t" + i;
            message.fromid = bob;
            message.fromname = "Bob";
            message.toid = room;
            message.typechat = 300;
            message.typefile = 1;
            message.content = texts[i];
            // Adding i gives the messages distinct, increasing times.
            message.time = System.currentTimeMillis() + i;
            messages.insert(message);
        }
        AppDriver.bindable(RecordingService.class);
        openDetails().findViewById(R.id.text_view_find_chat_message).performClick();
        ChatMainActivity chat = (ChatMainActivity) AppDriver.next(5000);
        // the chat opens with its search bar shown
        AppDriver.await(5000, () -> chat.findViewById(R.id.searchtoolbar).isShown());
        View results = chat.findViewById(R.id.fragment_container);
        EditText query = chat.findViewById(R.id.search_src_text);
        query.setText("lunch");
        RecyclerView found = results.findViewById(R.id.recycler_view);
        AppDriver.await(5000, () -> found.isShown() && found.getChildCount() == 2);
        // the results start where the search bar ends: nothing of the chat shows between
        assertEquals(chat.findViewById(R.id.searchtoolbar).getBottom(), results.getTop());
        // A query that matches nothing must show the no-result view.
        query.setText("zzz");
        AppDriver.await(5000, () -> results.findViewById(R.id.text_view_no_result).isShown());
    }

    /** A chat as the chat list opens it: the chat's Login (mIsRoom is its type) under "data". */
    private ChatMainActivity openChat(String uid, String name, int type) {
        AppDriver.bindable(RecordingService.class);
        Login chat = new Login();
        chat.uid = uid;
        chat.nickname = name;
        chat.mIsRoom = type;
        return AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", chat));
    }

    @Test
    public void aChatsInfoAddsAFriendAsANewGroup() throws Exception {
        Group friends = new Group();
        friends.id = 1;
        friends.mUserList = new ArrayList<>();
        Login friend = new Login();
        friend.uid = cid;
        friend.nickname = "Cid";
        friends.mUserList.add(friend);
        new GroupTable(DBHelper.getInstance(app).getWritableDatabase()).insert(friends);

        // Opens a chat with Bob as type 100, against the group type 300 used for rooms.
        ChatMainActivity chat = openChat(bob, "Bob", 100);
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_info));
        ChatDetailActivity details = (ChatDetailActivity) AppDriver.next(5000);
        // Bob, then the add cell
        ((GridView) details.findViewById(R.id.grid_view)).performItemClick(null, 1, 1);
        Intent add = shadowOf(details).getNextStartedActivityForResult().intent;
        AddPersonActivity picker = AppDriver.launch(AddPersonActivity.class, add);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        shadowOf(details).receiveResult(add, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        final Intent[] group = new Intent[1];
        // Drains started activities until one carries "data", which skips the picker intent
        // started earlier and finds the new group's chat.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                group[0] = shadowOf(app).getNextStartedActivity();
                // the group's chat, after the picker started before
                return group[0] != null && group[0].hasExtra("data");
            }
        });
        Login created = (Login) group[0].getSerializableExtra("data");
        assertEquals(300, created.mIsRoom);
        // The new group holds the user, the picked friend Cid and Bob, in that order.
        assertEquals(Arrays.asList(ann, cid, bob), server.chat.members(created.uid));
    }

    @Test
    public void anAtInAGroupChatPicksAMember() throws Exception {
        ChatMainActivity chat = openChat(room, "Team", 300);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the room to load, since the @ picker needs the room's members.
                return chat.presenter.room != null;
            }
        });
        // Typing "@" starts the member picker for a result.
        chat.chatInputController.messageEditText.append("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        final GroupMemberListActivity members = AppDriver.launch(GroupMemberListActivity.class, pick);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.adapter.getItemCount() == 2;
            }
        });
        RecyclerView list = members.findViewById(R.id.recycler_view_group_member_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // the picker leaves out the user: Bob, Cid
        list.getChildAt(0).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // The picked member is written into the input as "@" plus the name plus a space.
        assertEquals("@Bob ", chat.chatInputController.messageEditText.getText().toString());
    }
}
