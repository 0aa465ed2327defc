package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketPaymentInfoActivity;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.BackendServer;
import backend.LoyaltyAEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bus and flight tickets from the OmniPay tiles: places, date, trips, seats, the order paid from the credits, history. */
@RunWith(RobolectricTestRunner.class)
public class TravelTicketsTest {
    private BackendServer server;
    private BackendServer.User ann;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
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

    /** Taps the row in the picker the screen opens for result and hands the picker's answer back to the screen. */
    private static void pick(Activity screen, int row, String text) throws Exception {
        screen.findViewById(row).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.next(5000);
        LoyaltyCardsTest.tap(picker.findViewById(R.id.recycler_view), text);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void password(Activity screen) {
        AppDriver.idle();
        FingerprintDialog dialog = (FingerprintDialog) screen.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((TextView) dialog.getView().findViewById(R.id.password)).setText("secret");
        dialog.getView().findViewById(R.id.second_dialog_button).performClick();
    }

    /**
     * Kuala Lumpur to Ipoh tomorrow, free seating: today has no trip, the next day does; one
     * adult, 20.00 + 1.00 admin fee + 6% GST = 22.26 paid; the ticket shows in the booking history.
     */
    @Test
    public void buysABusTicketAndFindsItInTheHistory() throws Exception {
        server.loyaltyB.addCredits(ann.uid, 50, "Top up");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        LoyaltyAEndpoints.BusTrip trip = server.loyaltyA.addBusTrip("KL", "Kuala Lumpur", "IPH", "Ipoh", day + " 09:30",
                "Sri Express", 20, 10, 30, 0);
        server.loyaltyA.addBusTrip("KL", "Kuala Lumpur", "MLK", "Melaka", day + " 10:00", "Sri Express", 15, 8, 2, 2);

        Activity inquiry = LoyaltyCardsTest.openOmniPayTile("MYR", R.string.bus_ticket);
        pick(inquiry, R.id.linear_layout_departure, "Kuala Lumpur");
        pick(inquiry, R.id.linear_layout_arrival, "Ipoh");
        inquiry.findViewById(R.id.search).performClick();
        final Activity schedule = AppDriver.next(5000);
        AppDriver.await(5000, () -> server.calls.contains("/omnipoint/wisepay/listBusTrips"));
        schedule.findViewById(R.id.text_view_next).performClick();
        LoyaltyCardsTest.tap(schedule.findViewById(R.id.recycler_view), "Sri Express");

        Activity seats = AppDriver.next(5000);
        seats.findViewById(R.id.continueBtn).performClick();
        Activity form = AppDriver.next(5000);
        ((TextView) form.findViewById(R.id.edit_text_name)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.edit_text_email)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.edit_text_contact)).setText("0123456789");
        ((TextView) form.findViewById(R.id.edit_text_ic)).setText("900101-14-5678");
        ((TextView) form.findViewById(R.id.edit_text_nationality)).setText("Malaysian");
        AppDriver.await(5000, () -> "50.00".equals(((TextView) form.findViewById(R.id.text_view_total_balance_in_credit)).getText().toString()));
        assertEquals("22.26", ((TextView) form.findViewById(R.id.text_view_total_payment_in_credit)).getText().toString());
        form.findViewById(R.id.button_make_payment).performClick();
        password(form);

        Activity ticket = AppDriver.next(5000);
        assertEquals(BusTicketPaymentInfoActivity.class, ticket.getClass());
        assertEquals(27.74, server.loyaltyB.credits(ann.uid), 0.001);
        assertEquals(1, trip.sold);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ticket.findViewById(R.id.linear_layout_download).performClick();
        final String pdf = ((com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusOrderApiResult)
                ticket.getIntent().getSerializableExtra("bus_order_payment_info")).getBusOrder().getPdfLink();
        AppDriver.await(5000, () -> new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(pdf)).length() > 0);

        inquiry.findViewById(R.id.linear_layout_check_order).performClick();
        Activity history = AppDriver.next(5000);
        LoyaltyCardsTest.tap(history.findViewById(R.id.recycler_view), "Sri Express");
        final Activity details = AppDriver.next(5000);
        assertEquals(BusHistoryDetailsActivity.class, details.getClass());
        AppDriver.await(5000, () -> AppDriver.visibleTexts(details).contains("Ann Lee"));
    }
}
