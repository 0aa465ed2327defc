/*
 * Tests red packets end to end with two users on one device. logIn switches the saved login so the
 * device acts as sender or receiver; openChat starts chats, and openSend reaches the create screen
 * through the attachment sheet and runForResult. The first test sends to one user, replays the
 * result into the chat, hands the message to the receiver through the local message table, grabs
 * the packet and checks the received history. The second sends in a room, checks the input errors
 * and checks the sent history. stopServer restores the locale and clears the spinner property that
 * the tests change.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: sent from a chat and paid from the credits, grabbed from the message, and listed in the histories. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketHistoryTest {
    private BackendServer server;
    private Application app;
    private String ann, bob;
    /**
     * Captured when the test instance is created, before any test changes the default, so
     * stopServer can restore it even after a failed assertion.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+86 138 0013 8000", "secret", "Ann").uid;
        bob = server.addUser("+86 138 0013 8001", "secret", "Bob").uid;
        logIn(ann, "Ann");
    }

    @After
    public void stopServer() {
        Locale.setDefault(locale);
        // Cleared so the property set in the first test does not carry over to other tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /**
     * Screens launched after this read the saved login; switching it is how one device plays both
     * users.
     */
    private void logIn(String uid, String name) {
        Login login = new Login();
        login.uid = uid;
        login.nickname = name;
        UserApi.saveLogin(app, login);
    }

    /** A chat as the app's openers start it: the chat's Login (mIsRoom is its type) under "data". */
    private ChatMainActivity openChat(String uid, String name, int type) {
        AppDriver.bindable(RecordingService.class);
        Login login = new Login();
        login.uid = uid;
        login.nickname = name;
        login.mIsRoom = type;
        return AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", login));
    }

    /** The screen the chat started for a result, run as the system would. */
    private static Activity runForResult(Activity chat) throws Exception {
        // Takes and consumes the next intent the chat started for a result, then launches that
        // component's class with the same intent. Precondition: one was started, otherwise started
        // is null.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        return AppDriver.launch(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
    }

    /** The chat's attachment sheet, then its red packet entry. */
    private CreateRedPacketActivity openSend(ChatMainActivity chat) throws Exception {
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        // Calls the sheet's static listener directly with the entry's label instead of tapping a
        // row of the sheet.
        AttachmentBottomSheet.listener.onAttachmentSelected("Red packet");
        AppDriver.idle();
        final CreateRedPacketActivity send = (CreateRedPacketActivity) runForResult(chat);
        // Waits for paymentDetail and currencyCode, so the screen has loaded before amounts are
        // typed.
        AppDriver.await(5000, () -> send.paymentDetail != null && send.currencyCode != null);
        return send;
    }

    private static void confirmWithPassword(Activity screen) {
        // Idles first so the dialog opened by the create click is attached before it is looked up
        // by tag.
        AppDriver.idle();
        FingerprintDialog confirm = (FingerprintDialog) screen.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
    }

    /** The red packet's message among those the chat shows, or null. */
    private static MessageInfo packetOf(ChatMainActivity chat) {
        // Keeps the last message with typefile 103 and skips null entries; returns null when none
        // is found.
        MessageInfo message = null;
        for (MessageInfo each : chat.presenter.messages) {
            if (each != null && each.typefile == 103) message = each;
        }
        return message;
    }

    @Test
    public void aPacketSentFromAChatIsPaidGrabbedFromItsMessageAndListed() throws Exception {
        // ann sends 10 of these 100 credits, leaving 90.
        server.loyaltyB.addCredits(ann, 100, "Top up");
        final ChatMainActivity chat = openChat(bob, "Bob", 100);
        final CreateRedPacketActivity send = openSend(chat);
        send.totalAmountInput.setText("10");
        send.messageInput.setText("Happy new year");
        send.findViewById(R.id.button_create).performClick();
        confirmWithPassword(send);
        // Waits for the create screen to finish, then hands its result code and intent to the chat
        // as the system would on return; only then does the message reach server.chat.
        AppDriver.await(5000, send::isFinishing);
        shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        AppDriver.await(5000, () -> server.chat.messages.size() == 1);
        assertEquals(90.0, server.loyaltyB.credits(ann), 0.001);

        // The message reaches Bob (on this phone); he opens his chat with Ann and taps the packet.
        AppDriver.await(5000, () -> packetOf(chat) != null);
        MessageInfo message = packetOf(chat);
        logIn(bob, "Bob");
        // Setting readState to 0 and inserting the message into the local table leaves it unread
        // for bob, so his chat with ann loads it.
        message.readState = 0;
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(message);
        final ChatMainActivity bobs = openChat(ann, "Ann", 100);
        AppDriver.await(5000, () -> packetRow(bobs) != null);
        packetRow(bobs).performClick();
        // Tapping the row starts the packet screen for a result; the test waits for that intent
        // before running it.
        AppDriver.await(5000, () -> shadowOf(bobs).peekNextStartedActivityForResult() != null);
        final RedPacketDialogFragment packet = (RedPacketDialogFragment) runForResult(bobs);
        assertEquals("Happy new year", ((TextView) packet.findViewById(R.id.text_view_wishes)).getText().toString());
        packet.findViewById(R.id.open_btn).performClick();
        // bob starts with no credits, so any rise shows the grab, and the whole 10 goes to him.
        AppDriver.await(5000, () -> server.loyaltyB.credits(bob) > 0);
        assertEquals(10.0, server.loyaltyB.credits(bob), 0.001);
        AppDriver.await(5000, () -> "10.0".equals(packet.detailFragment.creditText.getText().toString()));

        final RedPacketHistoryActivity history = AppDriver.launch(RedPacketHistoryActivity.class, null);
        AppDriver.await(5000, () -> history.receivedAdapter.items.size() == 1);
        assertEquals("10.00", ((TextView) history.findViewById(R.id.text_view_credit)).getText().toString());
        RecyclerView received = history.findViewById(R.id.recycler_view_received);
        // measure(0, 0) passes unspecified specs; the fixed 480 × 800 layout then gives the list
        // children to click.
        received.measure(0, 0);
        received.layout(0, 0, 480, 800);
        received.getChildAt(0).performClick();
        final RedPacketDialogFragment detail = (RedPacketDialogFragment) AppDriver.next(2000);
        AppDriver.await(5000, () -> "Happy new year".equals(detail.detailFragment.messageText.getText().toString()));
        assertEquals(1, detail.detailFragment.adapter.getItemCount());
        // Only packets of the chosen currency: this one was sent in CNY, the first offered.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) history.findViewById(R.id.spinner_currency)).setSelection(1);
        // Position 1 of the currency spinner is MYR. The packet was sent in CNY, so the received
        // list must empty.
        AppDriver.await(5000, () -> "MYR".equals(history.currencyCode) && history.receivedAdapter.items.isEmpty());
    }

    /**
     * Lays the chat list out at exactly 480 × 2000 so rows exist, maps each child to its adapter
     * position, and returns the first whose message has typefile 103. Returns null if no such row
     * is laid out.
     */
    private static View packetRow(ChatMainActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            MessageInfo message = chat.presenter.messages.get(position);
            if (message != null && message.typefile == 103) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aGroupPacketInIdenticalSharesIsListedAsSentAndItsMistakesRefused() throws Exception {
        server.loyaltyB.addCredits(ann, 100, "Top up");
        // A room of three members: ann, bob and a third user.
        String room = server.chat.addRoom("Friends", ann, bob, server.addUser("+86 138 0013 8002", "secret", "Cid").uid);
        final ChatMainActivity chat = openChat(room, "Friends", 300);
        AppDriver.await(5000, () -> chat.presenter.room != null);
        final CreateRedPacketActivity send = openSend(chat);
        send.totalAmountInput.setText("5");
        // 4 shares exceed the room's 3 members.
        send.quantityInput.setText("4");
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.exceed_group_count), ShadowToast.getTextOfLatestToast());
        // 0.02 split over 3 shares leaves each under 0.01.
        send.totalAmountInput.setText("0.02");
        send.quantityInput.setText("3");
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.not_enough_credits_for_each_red_packet), ShadowToast.getTextOfLatestToast());
        // "00" means zero shares.
        send.quantityInput.setText("00");
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.quantity_cannot_less_than_1), ShadowToast.getTextOfLatestToast());
        send.quantityInput.setText("3");

        // A device writing decimals with a comma.
        Locale.setDefault(Locale.GERMANY);
        // In identical mode the total is per share, so 3 over 3 shares shows 9.00 even under the
        // comma locale.
        send.findViewById(R.id.linear_layout_random_identical).performClick();
        send.totalAmountInput.setText("3");
        assertEquals("9.00", send.creditView.getText().toString());
        send.findViewById(R.id.button_create).performClick();
        confirmWithPassword(send);
        AppDriver.await(5000, send::isFinishing);
        // Restored here before the later assertions; stopServer restores it again.
        Locale.setDefault(locale);
        // 100 - 9 = 91.
        assertEquals(91.0, server.loyaltyB.credits(ann), 0.001);

        final RedPacketHistoryActivity history = AppDriver.launch(RedPacketHistoryActivity.class, null);
        shadowOf(history).clickMenuItem(R.id.menu_image_options);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_seat_type_selection);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        // Item 1 of the history's menu dialog switches to the sent list, whose total is the 9.00
        // just sent.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AppDriver.await(5000, () -> history.sentAdapter.items.size() == 1);
        assertEquals("9.00", ((TextView) history.findViewById(R.id.text_view_credit)).getText().toString());
    }
}
