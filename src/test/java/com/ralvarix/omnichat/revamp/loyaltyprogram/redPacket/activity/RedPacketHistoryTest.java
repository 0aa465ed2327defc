package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: sent from a group chat, paid from the credits, and listed in the history. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketHistoryTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+86 138 0013 8000", "secret", "Li");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        login.nickname = "Li";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The send screen as the chat's red packet entry opens it in a group of three. */
    private CreateRedPacketActivity openSend() throws Exception {
        Intent intent = new Intent(app, CreateRedPacketActivity.class);
        intent.putExtra("room_type", 300);
        intent.putExtra("group_count", 3);
        intent.putExtra("login_opponent", new Login());
        final CreateRedPacketActivity send = AppDriver.launch(CreateRedPacketActivity.class, intent);
        AppDriver.await(5000, () -> send.paymentDetail != null && send.currencyCode != null);
        return send;
    }

    @Test
    public void aPacketSentInIdenticalSharesIsPaidAndListedAsSent() throws Exception {
        server.loyaltyB.addCredits(me.uid, 100, "Top up");
        final CreateRedPacketActivity send = openSend();
        send.findViewById(R.id.linear_layout_random_identical).performClick();
        send.totalAmountInput.setText("3");
        send.quantityInput.setText("3");
        send.messageInput.setText("Happy new year");
        assertEquals("9.00", send.creditView.getText().toString());
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        FingerprintDialog confirm = (FingerprintDialog) send.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        AppDriver.await(5000, () -> send.isFinishing());
        RedPacket packet = (RedPacket) shadowOf(send).getResultIntent().getSerializableExtra("red_packet");
        assertEquals(3, packet.getTotalPacket());
        assertEquals("Happy new year", packet.getMessage());
        assertEquals(91.0, server.loyaltyB.credits(me.uid), 0.001);

        final RedPacketHistoryActivity history = AppDriver.launch(RedPacketHistoryActivity.class, null);
        shadowOf(history).clickMenuItem(R.id.menu_image_options);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_seat_type_selection);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AppDriver.await(5000, () -> history.sentAdapter.items.size() == 1);
        assertEquals("9.00", ((TextView) history.findViewById(R.id.text_view_credit)).getText().toString());
    }

    @Test
    public void moreSharesThanMembersAndTooLittleForEachAreRefused() throws Exception {
        server.loyaltyB.addCredits(me.uid, 100, "Top up");
        CreateRedPacketActivity send = openSend();
        send.totalAmountInput.setText("5");
        send.quantityInput.setText("4");
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.exceed_group_count), ShadowToast.getTextOfLatestToast());
        send.totalAmountInput.setText("0.02");
        send.quantityInput.setText("3");
        send.findViewById(R.id.button_create).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.not_enough_credits_for_each_red_packet), ShadowToast.getTextOfLatestToast());
        assertEquals(100.0, server.loyaltyB.credits(me.uid), 0.001);
    }
}
