/*
 * Walks Ann through a broadcast under Robolectric, from the Contacts tab's broadcast row to the
 * history screen, against a BackendServer with Ann, Bob and Cid. Each startActivityForResult in
 * the chain is launched by hand with AppDriver.launch, and results are fed back with
 * receiveResult, so the test decides when each screen returns. The picker's friend and group lists
 * are filled from the local database, so the test waits until the server's friends and rooms have
 * been saved there. Sends are then checked on the server: the recorded broadcast's recipients and
 * each recipient's pending messages.
 */
package com.ralvarix.omnichat.revamp.broadcast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.db.BroadcastRoomTable;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastSelectContactActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Broadcasts from the Contacts tab: friends and a group picked from the user's lists get the text or video, each as their own message. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private BackendServer server;
    private Application app;
    /**
     * Ann sends, Bob is her friend, and Cid is reached only through the group.
     */
    private BackendServer.User ann, bob, cid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        cid = server.addUser("+1 202-555-0149", "secret", "Cid");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        // Saved before the splash starts so the app opens signed in as Ann.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aBroadcastOfTextAndVideoReachesThePickedFriendAndGroupAndShowsInTheHistory() throws Exception {
        server.addFriends(ann.uid, bob.uid);
        // A room holding Ann and Cid; its id is what togrpids should carry.
        String team = server.chat.addRoom("Team", ann.uid, cid.uid);
        BroadcastActivity history = openFromContactsTab();
        View newBroadcast = history.findViewById(R.id.text_view_new_broadcast);
        // The row is not shown at first, so wait until it is before clicking.
        AppDriver.await(5000, () -> newBroadcast.isShown());
        newBroadcast.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(history).getNextStartedActivityForResult();
        // The picker is started for a result, so it is launched from the captured intent.
        BroadcastSelectContactActivity select = AppDriver.launch(BroadcastSelectContactActivity.class, pick.intent);
        // Confirm stays disabled until a recipient is picked.
        assertFalse(select.toolbar.getMenu().findItem(R.id.menu_confirm).isEnabled());
        // The friends and groups saved from the server show with the next search.
        SQLiteDatabase db = DBHelper.getInstance(app).getReadableDatabase();
        // Waits until the one group and the one broadcast room are saved locally.
        AppDriver.await(5000, () -> new GroupTable(db).query().size() == 1 && rooms(db) == 1);
        ((EditText) select.findViewById(R.id.edit_text_search)).setText("Bo");
        pickOnlyRow(select);
        ((EditText) select.findViewById(R.id.edit_text_search)).setText("");
        select.findViewById(R.id.text_view_group_list).performClick();
        pickOnlyRow(select);
        select.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));

        ShadowActivity.IntentForResult compose = shadowOf(select).getNextStartedActivityForResult();
        final SendBroadcastActivity send = AppDriver.launch(SendBroadcastActivity.class, compose.intent);
        // Two recipients: Bob and the Team room.
        assertEquals(app.getString(R.string.send_msg_to, 2), ((TextView) send.findViewById(R.id.text_view_recipient_count)).getText().toString());
        // Whitespace-only text must not be sent; the sleep and idle give any stray request time to
        // arrive.
        type(send, " \n\t ");
        Thread.sleep(300);
        AppDriver.idle();
        assertTrue(server.chat.messages.isEmpty());

        type(send, "Hello all");
        // A successful send sets RESULT_OK on the compose screen.
        AppDriver.await(5000, () -> shadowOf(send).getResultCode() == Activity.RESULT_OK);
        Map<String, Object> sent = server.chat.broadcasts.get(0);
        assertEquals("Hello all", ((Map<?, ?>) sent.get("message")).get("content"));
        assertEquals(Collections.singletonList(bob.uid), sent.get("touids"));
        assertEquals(Collections.singletonList(team), sent.get("togrpids"));
        // Each recipient gets their own message, Cid through the group, and the sender gets none.
        assertEquals(1, server.messaging.pendingFor(bob.uid));
        assertEquals(1, server.messaging.pendingFor(cid.uid));
        assertEquals(0, server.messaging.pendingFor(ann.uid));

        // A second send from the same screen, this time a video.
        attachVideo(send);
        AppDriver.await(10000, () -> server.chat.broadcasts.size() == 2);
        Map<?, ?> video = (Map<?, ?>) server.chat.broadcasts.get(1).get("message");
        // The video is recorded with typefile 12 and an .mp4 URL, again to Bob.
        assertEquals("12", video.get("typefile"));
        assertTrue(String.valueOf(video.get("imgUrlL")).endsWith(".mp4"));
        assertEquals(Collections.singletonList(bob.uid), server.chat.broadcasts.get(1).get("touids"));

        // Returning OK to the picker finishes it, and then the history screen reloads.
        shadowOf(select).receiveResult(compose.intent, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        shadowOf(history).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // The history lists both sends, the text at index 1.
        AppDriver.await(5000, () -> history.messages.size() == 2);
        assertEquals("Hello all", history.messages.get(1).getContent().content);
    }

    /** How many of the rooms saved for broadcasts show with an empty search (none gives null). */
    private static int rooms(SQLiteDatabase db) {
        // Passing an empty keyword lists every saved room.
        List<?> rooms = new BroadcastRoomTable(db).queryByKeyword("");
        return rooms == null ? 0 : rooms.size();
    }

    /** Attaches a video from the gallery, as the input bar's attachment sheet offers it. */
    private void attachVideo(SendBroadcastActivity send) throws Exception {
        // Storage permissions are granted up front so the video picker can proceed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        // Calls the sheet's listener directly with the video label instead of tapping the sheet.
        AttachmentBottomSheet.listener.onAttachmentSelected(app.getString(R.string.menu_attachment_video));
        AppDriver.idle();
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Measuring and laying out the list makes it create child views; the first one is taken as
        // the gallery choice.
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        choices.getChildAt(0).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
        File video = new File(app.getFilesDir(), "clip.mp4");
        // A 2048-byte file of zeros acts as the picked video.
        Files.write(video.toPath(), new byte[2048]);
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** Types the text into the compose screen's input bar and taps send. */
    private static void type(SendBroadcastActivity send, String text) {
        // Focus is set first, then the text, then send is tapped.
        send.inputController.messageEditText.requestFocus();
        send.inputController.messageEditText.setText(text);
        send.findViewById(R.id.image_view_send_button).performClick();
    }

    /** Ann starts the app and taps the Contacts tab's "Broadcast" row. */
    private BroadcastActivity openFromContactsTab() throws Exception {
        AppDriver.bindable(MyService.class, XMPPService.class);
        AppDriver.launch(SplashActivity.class, null);
        MainActivity main = (MainActivity) AppDriver.next(5000);
        // Tab index 1 is the Contacts tab.
        main.mTabController.tabLayout.getTabAt(1).select();
        AppDriver.idle();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends matches, so the list stays empty until the broadcast row
        // exists.
        AppDriver.await(5000, () -> {
            main.mTabController.pagerAdapter.contactListFragment.getView().findViewById(R.id.recycler_view)
                    .findViewsWithText(found, app.getString(R.string.contacts_menu_broadcast_new), View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the permission requests of the main screen
        // The queue of started intents was drained above, so the next one is the broadcast screen.
        row.performClick();
        return (BroadcastActivity) AppDriver.next(5000);
    }

    /** Waits for the list of the tab shown to hold one row, and taps it. */
    private static void pickOnlyRow(BroadcastSelectContactActivity select) throws Exception {
        // Waits until the filter or list switch leaves exactly one row.
        AppDriver.await(5000, () -> select.contactAdapter.getItemCount() == 1);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Layout gives the list child views that can be clicked.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
    }
}
