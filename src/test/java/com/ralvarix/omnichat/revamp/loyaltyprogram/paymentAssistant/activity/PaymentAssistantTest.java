/*
 * Drives the payment assistant end to end against a local BackendServer. Setup makes a merchant
 * whose cashier is the saved login and records two payments to it. The one test opens the
 * assistant from the main screen's session list, checks the feed, opens the day's report from a
 * row, and runs two searches from the report's menu. Each list is read only after laidOut has
 * measured it, and the server started in startServer is stopped in stopServer.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.ChatScreenTest;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.BackendServer;
import backend.LoyaltyAEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The payment assistant: a cashier's feed of the payments its merchant receives, the day's report and the search. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAssistantTest {
    private BackendServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Started first, because every later setup step registers data on this server.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        BackendServer.User ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        BackendServer.User bob = server.addUser("+60 12-345 6790", "secret", "Bob");
        // bob owns the merchant and ann is added as its cashier, so the login saved below reaches
        // the merchant's payments as a cashier.
        LoyaltyAEndpoints.Merchant kopi = server.loyaltyA.addMerchant(bob.uid, "Kopi House");
        kopi.cashierUids.add(ann.uid);
        // Two payments by two other users, 12.5 and 7.5. The feed later shows them as "12.50" and
        // "7.50", and the report counts 2 with a sum of 20.00.
        server.loyaltyA.addPayment(kopi, server.addUser("+60 12-345 6791", "secret", "Cid").uid, 12.5);
        server.loyaltyA.addPayment(kopi, server.addUser("+60 12-345 6792", "secret", "Dee").uid, 7.5);
        // The login must be saved before MainActivity is launched in the test, since the app
        // starts as this user.
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        login.phone = ann.phone;
        login.password = "secret";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Measures at exactly 480 px wide and at most 4000 px high, then lays out at the measured
     * height so the RecyclerView creates its child views. Before this, getChildCount can be zero
     * and getChildAt null. Returns the same list so calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. A ViewGroup matches when any
     * descendant does, and any other view is false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Picks the day and time in the date, then the time dialog the search screen shows. */
    private static void pick(Calendar when) {
        // Precondition: the date dialog is the latest one shown. Confirming it makes the screen
        // open the time dialog, so the idle is needed before the latest dialog is read again.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void theFeedShowsTheMerchantsPaymentsTheirDayAndASearch() throws Exception {
        AppDriver.bindable(MyService.class, XMPPService.class, RecordingService.class);
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        final RecyclerView sessions = ChatScreenTest.sessionList(main.getWindow().getDecorView());
        // The session list fills as data arrives, so the condition lays it out again on every
        // check. It returns true only after it has clicked the row that holds the payment
        // assistant label.
        AppDriver.await(10000, () -> {
            laidOut(sessions);
            for (int i = 0; i < sessions.getChildCount(); i++) {
                if (AppDriver.visibleTexts(main).contains(app.getString(R.string.payment_assistant))
                        && hasText(sessions.getChildAt(i), app.getString(R.string.payment_assistant))) {
                    sessions.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        final PaymentAssistantListActivity feed = (PaymentAssistantListActivity) AppDriver.next(5000);
        // Waits until both payments from setup are in transactions, laying the list out again on
        // each check.
        AppDriver.await(5000, () -> laidOut(feed.recyclerView) != null && feed.transactions.size() == 2);
        RecyclerView rows = laidOut(feed.recyclerView);
        // The two amounts are compared as a set, because the order in which the feed puts the
        // payments is not asserted. With exactly two rows, the first and the last child cover
        // both.
        View latest = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("12.50", "7.50")), new java.util.HashSet<>(java.util.Arrays.asList(
                ((TextView) rows.getChildAt(0).findViewById(R.id.amount)).getText().toString(),
                ((TextView) latest.findViewById(R.id.amount)).getText().toString())));

        latest.findViewById(R.id.check_order_btn).performClick();
        final TransactionHistoryListActivity day = (TransactionHistoryListActivity) AppDriver.next(2000);
        // Four report rows are expected. Row 1 holds the count 2 and the sum 12.50 + 7.50 = 20.00
        // with the "Crs" suffix.
        AppDriver.await(5000, () -> day.getReports().size() == 4);
        RecyclerView report = laidOut(day.findViewById(R.id.recyclerView));
        assertEquals("2", ((TextView) report.getChildAt(1).findViewById(R.id.transation)).getText().toString());
        assertEquals("20.00 Crs", ((TextView) report.getChildAt(1).findViewById(R.id.currencyValue)).getText().toString());

        // The search screen is reached only through the report screen's menu.
        shadowOf(day).clickMenuItem(R.id.menu_search);
        final PaymentAssistantSearchActivity search = (PaymentAssistantSearchActivity) AppDriver.next(2000);
        // A start 30 days back moves the end to 20 days after it, the longest range searched.
        Calendar start = Calendar.getInstance();
        // The start is 30 days ago at 09:00, picked through both dialogs.
        start.add(Calendar.DAY_OF_YEAR, -30);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        search.findViewById(R.id.startDay).performClick();
        pick(start);
        // start is reused as the expected end: 30 days back plus 20 days still ends 10 days before
        // today.
        start.add(Calendar.DAY_OF_YEAR, 20);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(start.getTime()),
                ((TextView) search.findViewById(R.id.displayEndDay)).getText().toString());
        search.findViewById(R.id.search).performClick();
        // Both payments were made today, outside that window, so the no-data layout must become
        // visible.
        AppDriver.await(5000, () -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

        Calendar today = Calendar.getInstance();
        // A range from today at 00:00 to now covers both payments, so the search returns the same
        // four report rows as the day screen.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        search.findViewById(R.id.startDay).performClick();
        pick(today);
        search.findViewById(R.id.endDay).performClick();
        pick(Calendar.getInstance());
        search.findViewById(R.id.search).performClick();
        AppDriver.await(5000, () -> search.getReports().size() == 4);
    }
}
