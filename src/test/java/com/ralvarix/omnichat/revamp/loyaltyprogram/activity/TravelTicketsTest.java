/*
 * Drives the bus and flight booking screens end to end under Robolectric. They run against a local
 * BackendServer, seeded in each test with one user whose uid is saved as the app's login.
 * Robolectric does not hand a finished activity's result back by itself, so the helpers pick,
 * tapPassenger and password carry each picker's or dialog's answer back to the screen that asked
 * for it. Each test seeds credits and trips or flights, then walks the screens in the order the
 * app opens them. It checks the shown totals, the credits left on the server, the booked seat and
 * the order history.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusBookingHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusHistoryDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightPurchaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightTicketInquiryActivity;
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
    /**
     * The seeded user. Its uid ties the saved login to the server's credit, passenger and order
     * records that the assertions read.
     */
    private BackendServer.User ann;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // The server listens on a fixed port, so stopServer must run after each test before the
        // next one can start on the same port.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        // The login is saved before any screen opens, so every screen and request sees Ann's uid.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the row in the picker the screen opens for result and hands the picker's answer back to the screen. */
    private static void pick(Activity screen, int row, String text) throws Exception {
        screen.findViewById(row).performClick();
        // The request intent is taken before the picker finishes, so receiveResult can pair the
        // answer with the request the screen made.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.next(5000);
        LoyaltyCardsTest.tap(picker.findViewById(R.id.recycler_view), text);
        // The picker's result code and intent go into the screen's onActivityResult, which fills
        // the chosen place into the inquiry.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Ticks or unticks a regular passenger in the picker the purchase screen opens, then confirms. */
    private static void tapPassenger(Activity purchase, String name) throws Exception {
        purchase.findViewById(R.id.text_view_add_adult).performClick();
        Intent request = shadowOf(purchase).getNextStartedActivityForResult().intent;
        Activity passengers = AppDriver.next(5000);
        // The passenger list sits inside a view pager, so its recycler view is looked up under the
        // pager.
        LoyaltyCardsTest.tap(passengers.findViewById(R.id.view_pager).findViewById(R.id.recycler_view), name);
        passengers.findViewById(R.id.text_view_confirm).performClick();
        shadowOf(purchase).receiveResult(request, shadowOf(passengers).getResultCode(), shadowOf(passengers).getResultIntent());
    }

    /**
     * Fills the password into the payment confirmation dialog and submits it.
     */
    private static void password(Activity screen) {
        // Runs pending main-thread work so the FingerprintDialog fragment is attached before it is
        // looked up by its simple class name.
        AppDriver.idle();
        FingerprintDialog dialog = (FingerprintDialog) screen.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((TextView) dialog.getView().findViewById(R.id.password)).setText("secret");
        // The typed password is the "secret" given to addUser, so the server accepts the payment.
        dialog.getView().findViewById(R.id.second_dialog_button).performClick();
    }

    /**
     * Kuala Lumpur to Ipoh tomorrow: today has no trip, the next day does; seat 1A for one adult,
     * 20.00 + 1.00 admin fee + 6% GST = 22.26 paid; the ticket shows in the booking history, once, also
     * after a refresh.
     */
    @Test
    public void buysABusTicketAndFindsItInTheHistory() throws Exception {
        // With 50 credits the form's balance reads 50.00, and paying 22.26 leaves 27.74.
        server.loyaltyB.addCredits(ann.uid, 50, "Top up");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Locale.US keeps the date digits in yyyy-MM-dd form whatever the default locale is, so
        // the server's date matches the one the schedule asks for.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        // The returned trip is kept so its occupied seats can be checked after payment.
        LoyaltyAEndpoints.BusTrip trip = server.loyaltyA.addBusTrip("KL", "Kuala Lumpur", "IPH", "Ipoh", day + " 09:30",
                "Sri Express", 20, 10, 2, 2);
        // A second trip from Kuala Lumpur, with the same operator and day but going to Melaka, is
        // seeded beside the Ipoh one.
        server.loyaltyA.addBusTrip("KL", "Kuala Lumpur", "MLK", "Melaka", day + " 10:00", "Sri Express", 15, 8, 2, 2);

        Activity inquiry = LoyaltyCardsTest.openOmniPayTile("MYR", R.string.bus_ticket);
        pick(inquiry, R.id.linear_layout_departure, "Kuala Lumpur");
        pick(inquiry, R.id.linear_layout_arrival, "Ipoh");
        inquiry.findViewById(R.id.search).performClick();
        final Activity schedule = AppDriver.next(5000);
        // Waits until the schedule has called the trip list, today's empty answer, before moving
        // on a day.
        AppDriver.await(5000, () -> server.calls.contains("/omnipoint/wisepay/listBusTrips"));
        // The next-day button moves the schedule to tomorrow, where the 09:30 trip is.
        schedule.findViewById(R.id.text_view_next).performClick();
        LoyaltyCardsTest.tap(schedule.findViewById(R.id.recycler_view), "Sri Express");

        Activity seats = AppDriver.next(5000);
        LoyaltyCardsTest.tap(seats.findViewById(R.id.recyclerView), "1A");
        seats.findViewById(R.id.continueBtn).performClick();
        Activity form = AppDriver.next(5000);
        ((TextView) form.findViewById(R.id.edit_text_name)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.edit_text_email)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.edit_text_contact)).setText("0123456789");
        ((TextView) form.findViewById(R.id.edit_text_ic)).setText("900101-14-5678");
        ((TextView) form.findViewById(R.id.edit_text_nationality)).setText("Malaysian");
        // The balance showing 50.00 proves the credit lookup finished before the total is read.
        AppDriver.await(5000, () -> "50.00".equals(((TextView) form.findViewById(R.id.text_view_total_balance_in_credit)).getText().toString()));
        // 20.00 fare + 1.00 admin fee = 21.00, and 21.00 × 1.06 = 22.26.
        assertEquals("22.26", ((TextView) form.findViewById(R.id.text_view_total_payment_in_credit)).getText().toString());
        form.findViewById(R.id.button_make_payment).performClick();
        password(form);

        Activity ticket = AppDriver.next(5000);
        assertEquals(BusTicketPaymentInfoActivity.class, ticket.getClass());
        // 50 − 22.26 = 27.74. The 0.001 tolerance absorbs floating-point error.
        assertEquals(27.74, server.loyaltyB.credits(ann.uid), 0.001);
        assertTrue(trip.occupied.contains("1A"));
        // Saving the PDF needs the storage permissions and mounted external storage in
        // Robolectric's shadow environment.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ticket.findViewById(R.id.linear_layout_download).performClick();
        // The link comes from the paid order passed to the ticket screen. The file on disk is
        // named by hashing that link.
        final String pdf = ((com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusOrderApiResult)
                ticket.getIntent().getSerializableExtra("bus_order_payment_info")).getBusOrder().getPdfLink();
        // A non-empty file in the documents directory means the download finished.
        AppDriver.await(5000, () -> new File(ChatFileUtils.getDocumentsDir() + ChatFileUtils.hashedFileName(pdf)).length() > 0);

        // The inquiry screen is still alive in the test, so its check-order entry opens the
        // booking history.
        inquiry.findViewById(R.id.linear_layout_check_order).performClick();
        final BusBookingHistoryActivity history = (BusBookingHistoryActivity) AppDriver.next(5000);
        AppDriver.await(5000, () -> history.tickets.size() == 1);
        // Pulled down to refresh, the history still holds the one ticket once.
        final SwipeRefreshLayout pull = history.findViewById(R.id.swipe_refresh_layout);
        pull.setRefreshing(true);
        // Calls the refresh listener directly in place of a swipe. Refreshing was set to true
        // first, so the wait below ends only when the reload clears it.
        history.refreshListener.onRefresh();
        AppDriver.await(5000, () -> !pull.isRefreshing());
        // A count of 2 here would mean the reload added the same ticket again.
        assertEquals(1, history.ticketAdapter.getItemCount());
        LoyaltyCardsTest.tap(history.findViewById(R.id.recycler_view), "Sri Express");
        final Activity details = AppDriver.next(5000);
        assertEquals(BusHistoryDetailsActivity.class, details.getClass());
        // The detail screen shows the passenger name typed into the form.
        AppDriver.await(5000, () -> AppDriver.visibleTexts(details).contains("Ann Lee"));
    }

    /**
     * Beijing to Shanghai today: flight CA1501, economy 800 + 100 taxes + 20 service charge for Ann's
     * regular passenger Wang Fang; the order is paid with the 1% handling fee and shows as paid in
     * My orders.
     */
    @Test
    public void buysAFlightTicketForARegularPassenger() throws Exception {
        // 2000 credits, and paying 929.20 leaves 1070.80.
        server.loyaltyB.addCredits(ann.uid, 2000, "Top up");
        // Wang Fang is seeded as a saved passenger of Ann on the server, so the passenger picker
        // lists her. The document type uses the app's own string resource.
        java.util.Map<String, Object> wang = new java.util.HashMap<>();
        wang.put("id", 1);
        wang.put("name", "Wang Fang");
        wang.put("phone", "13900139000");
        wang.put("document_type", app.getString(R.string.identity_in_chinese));
        wang.put("document_no", "110101199001011234");
        wang.put("gender", "F");
        wang.put("type", "0");
        wang.put("dob", "631152000");
        server.loyaltyB.passengers(ann.uid).add(wang);
        // The airports carry Chinese and English names. The pickers below are tapped by the
        // Chinese name.
        server.loyaltyA.addAirport("PEK", "北京首都", "Beijing Capital", "北京");
        server.loyaltyA.addAirport("PVG", "上海浦东", "Shanghai Pudong", "上海");
        // Unlike the bus trip, the flight is dated today, so the schedule lists it without moving
        // to the next day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        server.loyaltyA.addFlight("CA1501", "Air China", "PEK", "PVG", today, "20:00", "22:10", 800);

        Activity inquiry = LoyaltyCardsTest.openOmniPayTile("CNY", R.string.flight);
        pick(inquiry, R.id.linear_layout_departure, "北京首都");
        pick(inquiry, R.id.linear_layout_arrival, "上海浦东");
        inquiry.findViewById(R.id.search).performClick();
        Activity schedule = AppDriver.next(5000);
        LoyaltyCardsTest.tap(schedule.findViewById(R.id.recycler_view), "20:00");
        Activity detail = AppDriver.next(5000);
        final RecyclerView seatClasses = detail.findViewById(R.id.recycler_view_seat_type);
        // Waits for both seat classes to load. The action on position 0 is the economy class the
        // total is built from.
        AppDriver.await(5000, () -> seatClasses.getAdapter().getItemCount() == 2);
        // Without measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        seatClasses.measure(0, 0);
        seatClasses.layout(0, 0, 480, 800);
        seatClasses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_action).performClick();
        final FlightPurchaseActivity purchase = (FlightPurchaseActivity) AppDriver.next(5000);
        // The service charges must arrive from the server before passengers are added and the
        // total is shown.
        AppDriver.await(5000, () -> purchase.serviceCharges != null);

        // The passenger picker needs the contacts permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tapPassenger(purchase, "Wang Fang");
        // Unticked again, the only passenger leaves the order.
        tapPassenger(purchase, "Wang Fang");
        // Runs pending work so the passenger list has updated before its count is read.
        AppDriver.idle();
        assertEquals(0, ((RecyclerView) purchase.findViewById(R.id.recycler_view_passenger)).getAdapter().getItemCount());
        // Ticked a third time, Wang Fang is back in the order for the payment.
        tapPassenger(purchase, "Wang Fang");

        purchase.findViewById(R.id.relative_layout_contact_person).performClick();
        Intent request = shadowOf(purchase).getNextStartedActivityForResult().intent;
        Activity contact = AppDriver.next(5000);
        ((TextView) contact.findViewById(R.id.edit_text_contact_person)).setText("Ann Lee");
        ((TextView) contact.findViewById(R.id.edit_text_contact_number)).setText("13800138000");
        // The contact screen is confirmed through its menu item, not a button.
        shadowOf(contact).clickMenuItem(R.id.menu_confirm);
        shadowOf(purchase).receiveResult(request, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());

        purchase.findViewById(R.id.text_view_confirm_purchase).performClick();
        final Activity pay = AppDriver.next(5000);
        // Waiting for the 2000.00 balance shows the credit lookup is done before the total is
        // read.
        AppDriver.await(5000, () -> "2000.00".equals(((TextView) pay.findViewById(R.id.text_view_total_balance_in_credit)).getText().toString()));
        // 800 + 100 + 20 = 920, and 920 × 1.01 = 929.20.
        assertEquals("929.20", ((TextView) pay.findViewById(R.id.text_view_total_payment_in_credit)).getText().toString());
        pay.findViewById(R.id.button_pay).performClick();
        password(pay);
        // Payment runs in the background, so the test waits for the credits to drop before
        // checking the exact amount.
        AppDriver.await(5000, () -> server.loyaltyB.credits(ann.uid) < 2000);
        // 2000 − 929.20 = 1070.80.
        assertEquals(1070.8, server.loyaltyB.credits(ann.uid), 0.001);

        inquiry.findViewById(R.id.linear_layout_check_order).performClick();
        Activity orders = AppDriver.next(5000);
        LoyaltyCardsTest.tap(orders.findViewById(R.id.recycler_view), "CA1501");
        final Activity order = AppDriver.next(5000);
        // The order page must show both the passenger and the paid status.
        AppDriver.await(5000, () -> AppDriver.visibleTexts(order).containsAll(java.util.Arrays.asList("Wang Fang", "Paid")));

        // A departure picked alone and swapped over goes to the search as the arrival.
        Activity again = AppDriver.launch(FlightTicketInquiryActivity.class, null);
        // After the swap, Shanghai Pudong fills the arrival. Picking Beijing Capital as departure
        // again gives the PEK to PVG search that lists CA1501.
        pick(again, R.id.linear_layout_departure, "上海浦东");
        again.findViewById(R.id.image_view_swap).performClick();
        pick(again, R.id.linear_layout_departure, "北京首都");
        again.findViewById(R.id.search).performClick();
        // The tap fails if the 20:00 row is missing, so it checks the search result.
        LoyaltyCardsTest.tap(AppDriver.next(5000).findViewById(R.id.recycler_view), "20:00");
    }
}
