/*
 * Drives the meetings screens end to end under Robolectric against a local backend server, with
 * three users created fresh before each test. Each test seeds meetings, members, requests or rooms
 * straight into server.chat. It then reaches the screens as a user would through openMeetings,
 * which saves ann's login and goes from the splash to the main screen's meetings row. The helpers
 * wait for list rows before reading or tapping them, and the final checks read the server's state.
 */
package com.ralvarix.omnichat.revamp.meeting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.RoomTable;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.AddMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.ApplyMeetingListActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.MeetingDetailActivity;
import com.ralvarix.omnichat.revamp.meeting.activity.OngoingMeetingActivity;
import com.ralvarix.omnichat.revamp.meeting.fragment.OngoingMeetingFragment;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings from the Discover tab: the lists and search, a new meeting, asking to join, the host's answers, the chat and its messages. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    /**
     * Seconds since the epoch, taken once when the class loads; every meeting time below is an
     * offset from it, so NOW + 600 to NOW + 4200 lies ahead while NOW - 7200 to NOW - 3600 is
     * already over.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private BackendServer server;
    private Application app;
    /**
     * Recreated for each test in startServer; ann is the user every test logs in as.
     */
    private BackendServer.User ann, bob, cid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        bob = server.addUser("+60 12-345 0001", "pw", "Bob");
        cid = server.addUser("+60 12-345 0002", "pw", "Cid");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsOngoingPastAndOwnMeetingsAndFindsThem() throws Exception {
        int standup = server.chat.addMeeting("Standup", "Plans", bob.uid, NOW + 3600, NOW + 7200);
        server.chat.addMeeting("Retro", "Looking back", bob.uid, NOW - 7200, NOW - 3600);
        server.chat.addMeeting("Budget", "Next year", ann.uid, NOW + 600, NOW + 4200);
        OngoingMeetingActivity meetings = openMeetings();
        // Budget starts at NOW + 600 and Standup at NOW + 3600, and the ongoing page is expected
        // in that order; Retro ended an hour ago, so only the past page shows it, and only Budget
        // is hosted by ann.
        assertEquals(Arrays.asList("Budget", "Standup"), names(meetings.pagerAdapter.ongoingFragment, 2));
        assertEquals(Collections.singletonList("Retro"), names(meetings.pagerAdapter.pastFragment, 1));
        assertEquals(Collections.singletonList("Budget"), names(meetings.pagerAdapter.myMeetingsFragment, 1));
        // turned, the screen shows its pages again
        OngoingMeetingActivity turned = Robolectric.buildActivity(OngoingMeetingActivity.class, meetings.getIntent()).setup().recreate().get();
        assertEquals(Collections.singletonList("Retro"), names(turned.pagerAdapter.pastFragment, 1));

        // The search view opens from the menu; AppDriver.idle lets it settle before its text field
        // is looked up by id.
        shadowOf(meetings).clickMenuItem(R.id.menu_search);
        AppDriver.idle();
        ((EditText) meetings.findViewById(R.id.search_src_text)).setText("STAND");
        // Uppercase STAND is expected to match Standup; results appear in the search controller's
        // own fragment, not in the pager's pages.
        RecyclerView results = (RecyclerView) meetings.searchController.meetingFragment.getView().findViewById(R.id.recycler_view);
        AppDriver.await(5000, () -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the server's meeting id under met_id; the 0 default would
        // fail this check if the extra were missing.
        assertEquals(standup, detail.getIntExtra("met_id", 0));
    }

    @Test
    public void addsAMeetingFromTheListOnceItHasATopic() throws Exception {
        OngoingMeetingActivity meetings = openMeetings();
        meetings.addMeetingFab.performClick();
        final AddMeetingActivity add = (AddMeetingActivity) AppDriver.next(1000);
        ((EditText) add.findViewById(R.id.edit_text_meeting_title)).setText("\uD83D\uDE00");
        // The first title is refused with the no-emoji toast; the menu item is passed straight to
        // onOptionsItemSelected rather than through a real menu.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.idle();
        assertEquals(app.getString(R.string.user_info_meeting_toast_meeting_title_no_emoji), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_text_meeting_title)).setText("Planning");
        // A valid title without a topic is refused too, with the subject toast, and neither
        // attempt creates a meeting on the server.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.idle();
        assertEquals(app.getString(R.string.add_meeting_toast_input_subject), ShadowToast.getTextOfLatestToast());
        assertTrue(server.chat.meetings.isEmpty());

        ((EditText) add.findViewById(R.id.edit_text_meeting_topic)).setText("Next quarter");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, add::isFinishing);
        assertEquals("Next quarter", server.chat.meetings.get(0).get("content"));
        long start = (Long) server.chat.meetings.get(0).get("start");
        // No times were entered, so these are the screen's own defaults: a start after NOW and an
        // end 1800 seconds, thirty minutes, later.
        assertTrue(start > NOW && (Long) server.chat.meetings.get(0).get("end") - start == 1800);
        // The list behind the add screen is expected to show the new meeting on ann's own page
        // without being reopened.
        assertEquals(Collections.singletonList("Planning"), names(meetings.pagerAdapter.myMeetingsFragment, 1));
    }

    @Test
    public void asksTheHostToJoinWithAReason() throws Exception {
        int standup = server.chat.addMeeting("Standup", "Plans", bob.uid, NOW + 3600, NOW + 7200);
        MeetingDetailActivity detail = openDetail(openMeetings(), 0);
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList("Standup", "Plans",
                app.getString(R.string.meeting_detail_host, "Bob"), app.getString(R.string.meeting_detail_join))));
        // bob hosts Standup, so for ann the screen offers the join label and hides the manage
        // layout.
        assertEquals(View.GONE, detail.manageMeetingLayout.getVisibility());

        // An empty reason is refused with a toast and sends nothing; the second try carries a
        // reason and stores a request keyed by ann's uid.
        answerJoinDialog(detail, "");
        assertEquals(app.getString(R.string.input_invitation_request_message), ShadowToast.getTextOfLatestToast());
        answerJoinDialog(detail, "I can take notes");
        AppDriver.await(5000, () -> !server.chat.meetingRequests(standup).isEmpty());
        assertEquals("I can take notes", server.chat.meetingRequests(standup).get(ann.uid));
        // The sent toast can come after the request is stored, so it is awaited instead of read at
        // once.
        AppDriver.await(5000, () -> app.getString(R.string.meeting_detail_request_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHostRemovesAMemberAndAnswersTheRequests() throws Exception {
        int budget = server.chat.addMeeting("Budget", "Next year", ann.uid, NOW + 600, NOW + 4200);
        server.chat.meetingMembers(budget).add(cid.uid);
        BackendServer.User dan = server.addUser("+60 12-345 0003", "pw", "Dan");
        server.chat.meetingRequests(budget).put(bob.uid, "I can take notes");
        server.chat.meetingRequests(budget).put(dan.uid, "Curious");
        MeetingDetailActivity detail = openDetail(openMeetings(), 0);
        // ann hosts Budget; the count of 2 matches the two pending requests from bob and dan, not
        // the members.
        assertEquals("2", ((TextView) detail.findViewById(R.id.text_view_manage_message_count)).getText().toString());

        detail.manageMeetingLayout.performClick();
        ApplyMeetingListActivity members = (ApplyMeetingListActivity) AppDriver.next(1000);
        RecyclerView memberList = (RecyclerView) members.findViewById(R.id.recycler_view);
        AppDriver.await(5000, () -> memberList.getChildCount() == 2);
        // Row 0 is the host and row 1 is cid, so this removes cid and leaves only ann as member on
        // the server.
        memberList.getChildAt(1).findViewById(R.id.cancelbtn).performClick();
        AppDriver.await(5000, () -> memberList.getChildCount() == 1);
        assertEquals(Collections.singletonList(ann.uid), server.chat.meetingMembers(budget));

        // The options item opens the request list in a second ApplyMeetingListActivity; each
        // reason shows in its row's sign field.
        shadowOf(members).clickMenuItem(R.id.menu_meeting_options);
        ApplyMeetingListActivity requests = (ApplyMeetingListActivity) AppDriver.next(1000);
        RecyclerView requestList = (RecyclerView) requests.findViewById(R.id.recycler_view);
        AppDriver.await(5000, () -> requestList.getChildCount() == 2);
        assertEquals("I can take notes", ((TextView) requestList.getChildAt(0).findViewById(R.id.sign)).getText().toString());
        // Approving the first row, bob's request, adds him after ann; rejecting dan's then empties
        // both the list and the server's request map without adding a member.
        answerRequest(requestList, DialogAction.POSITIVE);
        AppDriver.await(5000, () -> requestList.getChildCount() == 1);
        answerRequest(requestList, DialogAction.NEGATIVE);
        AppDriver.await(5000, () -> requestList.getChildCount() == 0);
        assertEquals(Arrays.asList(ann.uid, bob.uid), server.chat.meetingMembers(budget));
        assertTrue(server.chat.meetingRequests(budget).isEmpty());
    }

    @Test
    public void aMemberOpensTheMeetingChatInvitesAFriendAndMessagesTheOthers() throws Exception {
        Room team = new Room();
        // addRoom returns the group id of a room holding all three users; it is written to the
        // local database only after the main screen has opened.
        team.groupId = server.chat.addRoom("Team", ann.uid, bob.uid, cid.uid);
        team.groupName = "Team";
        int budget = server.chat.addMeeting("Budget", "Next year", ann.uid, NOW + 600, NOW + 4200);
        server.chat.meetingMembers(budget).add(cid.uid);
        // bob is ann's only friend, so the user picker later lists one row.
        server.addFriends(ann.uid, bob.uid);
        OngoingMeetingActivity meetings = openMeetings();
        new RoomTable(DBHelper.getInstance(app).getWritableDatabase()).insert(team); // as Team's chat keeps it
        MeetingDetailActivity detail = openDetail(meetings, 0);
        // ann hosts Budget, so the join button is labelled to enter the chat instead of sending a
        // request.
        assertEquals(app.getString(R.string.meeting_detail_enter_chat), detail.joinMeetingLabel.getText().toString());
        detail.joinButtonLayout.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        Login room = (Login) chat.getSerializableExtra("data");
        // The chat intent carries its target as a Login, whose uid is the meeting id as text and
        // whose mIsRoom is 500.
        assertEquals(500, room.mIsRoom);
        assertEquals(String.valueOf(budget), room.uid);
        AppDriver.bindable(RecordingService.class);
        // titled with the meeting's name, though a group was made before it
        ChatMainActivity meetingChat = AppDriver.launch(ChatMainActivity.class, chat);
        AppDriver.await(5000, () -> meetingChat.groupCountTextView.getVisibility() == View.GONE);
        assertEquals("Budget", meetingChat.nameTextView.getText().toString());

        detail.inviteButton.performClick();
        ChooseUserNewActivity picker = AppDriver.launch(ChooseUserNewActivity.class, shadowOf(app).getNextStartedActivity());
        // The one expected row is bob; the list is laid out by hand so the row exists to tap.
        AppDriver.await(5000, () -> picker.adapter.getItemCount() == 1);
        RecyclerView friends = picker.findViewById(R.id.recycler_view);
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        friends.getChildAt(0).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        AppDriver.await(5000, picker::isFinishing);
        // Members keep join order: ann as host, cid seeded above, then bob added by the invite.
        assertEquals(Arrays.asList(ann.uid, cid.uid, bob.uid), server.chat.meetingMembers(budget));

        // a message in the meeting's chat reaches both other members, and not its sender
        meetingChat.chatInputController.messageEditText.requestFocus();
        meetingChat.chatInputController.messageEditText.setText("See you at Budget");
        meetingChat.findViewById(R.id.image_view_send_button).performClick();
        // pendingFor counts messages the server holds for a user; bob and cid must each get
        // exactly one before ann, the sender, is checked for none.
        AppDriver.await(5000, () -> server.messaging.pendingFor(bob.uid) == 1 && server.messaging.pendingFor(cid.uid) == 1);
        assertEquals(0, server.messaging.pendingFor(ann.uid));
    }

    /** Types the reason into the detail screen's join dialog and sends it. */
    private static void answerJoinDialog(MeetingDetailActivity detail, String reason) {
        detail.joinButtonLayout.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty string is allowed here; the caller then checks the refusal toast.
        dialog.getInputEditText().setText(reason);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Taps the first request and approves (POSITIVE) or rejects it. */
    private static void answerRequest(RecyclerView requestList, DialogAction answer) {
        // Always the first row: after each answer the list shrinks, so the next pending request
        // moves to row 0.
        requestList.getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
    }

    /** The names in the page's list once it shows that many meetings. */
    private static List<String> names(OngoingMeetingFragment page, int count) throws Exception {
        // Waits for exactly count rows first, since the loop reads rows 0 to count - 1 by index.
        AppDriver.await(5000, () -> page.recyclerView.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) page.recyclerView.getChildAt(i).findViewById(R.id.text_view_meeting_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row of the ongoing meetings and waits for the detail it opens. */
    private static MeetingDetailActivity openDetail(OngoingMeetingActivity meetings, int row) throws Exception {
        // names is used only to wait until row + 1 rows are shown, so getChildAt(row) is not null.
        names(meetings.pagerAdapter.ongoingFragment, row + 1);
        meetings.pagerAdapter.ongoingFragment.recyclerView.getChildAt(row).performClick();
        MeetingDetailActivity detail = (MeetingDetailActivity) AppDriver.next(1000);
        AppDriver.await(5000, () -> detail.meetingItem != null);
        return detail;
    }

    /** Ann starts the app and taps Meetings on the Discover tab. */
    private OngoingMeetingActivity openMeetings() throws Exception {
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = ann.nickname;
        login.phone = ann.phone;
        UserApi.saveLogin(app, login);
        AppDriver.bindable(MyService.class, XMPPService.class);
        AppDriver.launch(SplashActivity.class, null);
        MainActivity main = (MainActivity) AppDriver.next(5000);
        // Tab 2, the third, holds the discover list, whose fragment view is the RecyclerView
        // itself.
        main.mTabController.tabLayout.getTabAt(2).select();
        AppDriver.idle();
        RecyclerView rows = (RecyclerView) main.mTabController.pagerAdapter.discoverFragment.getView();
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, app.getString(R.string.drawer_meeting), View.FIND_VIEWS_WITH_TEXT);
        // The match is a text inside a row; the loop below climbs parents until it reaches the
        // direct child of the list, the view that is clicked.
        View row = found.get(0);
        while (row.getParent() != rows) row = (View) row.getParent();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the main screen's permission request
        // The row is clicked only once the queue of started activities is empty, so the next
        // started activity is the meetings screen.
        row.performClick();
        Activity meetings = AppDriver.next(1000);
        return (OngoingMeetingActivity) meetings;
    }
}
