/*
 * Drives the train-ticket screens end to end under Robolectric against a local BackendServer that
 * each test starts and stops, with a saved login so the screens run as the user Li. Each step taps
 * a view, takes the next started screen with AppDriver.next, and hands its result back with
 * returnResult, which first requires the opened screen to have finished. Lists are measured and
 * laid out with rows before their children are read, because an unlaid RecyclerView has no
 * children. The tests assert on both the screens and the server's own state, such as loyaltyB
 * credits and passengers.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.History;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Train tickets: the inquiry and its calendar, schedules and filters, the order and its payment, regular passengers, my orders. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketTest {
    /**
     * Started in startServer and stopped in stopServer, so each test sees only the users, credits
     * and passengers it adds itself.
     */
    private BackendServer server;
    /**
     * The logged-in user; its uid keys the credits and passengers that the assertions read back
     * from server.loyaltyB.
     */
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Binds BackendServer.DEFAULT_PORT, which is why stopServer has to run after each test
        // before the next one starts the server again.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+86 138 0013 8000", "secret", "Li");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        // Only the uid is set on the saved login; it is stored before any screen is launched, so
        // every screen the tests open starts as Li.
        UserApi.saveLogin(app, login);
        // Granted up front, so no permission prompt stands between a tap and the screen it opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the opened screen's result reach the screen that opened it. */
    private static void returnResult(Activity opener, Activity opened) {
        // Fails at once if the tap did not close the opened screen, for example when a form
        // refused its input, instead of passing an empty result on.
        assertEquals(true, opened.isFinishing());
        // Passes the opened screen's own intent so Robolectric can match the result to the request
        // that started it, then delivers its result code and data to the opener's
        // onActivityResult.
        shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        // Lets whatever onActivityResult posted to the main looper run before the caller asserts
        // on the opener.
        AppDriver.idle();
    }

    /**
     * For steps with no state to poll: ten rounds of a 100 ms sleep followed by a main-looper idle
     * give background work about a second to post its results.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppDriver.idle();
        }
    }

    /** The list laid out on a 480 px wide screen, so that its rows exist. */
    private static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Width is exactly 480 and height at most 4000, so even tall lists lay out all their rows;
        // RecyclerView creates child views only during layout, so getChildCount is 0 before this.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Lays the list out at its measured height, so it is exactly as tall as its content.
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    private static void pickCity(TicketInquiryActivity inquiry, int side, String name) throws Exception {
        // Opens the city picker for one side; side is the id of the departure or arrival row that
        // is tapped.
        inquiry.findViewById(side).performClick();
        Activity cities = AppDriver.next(2000);
        AppDriver.idle();
        // The picker's list is laid out by hand because its rows are read right after the screen
        // starts.
        RecyclerView list = rows(cities.getWindow().getDecorView(), R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView city = list.getChildAt(i).findViewById(R.id.text_view_city);
            // Rows whose city text is hidden are skipped; each visible row whose name matches is
            // tapped, and that tap must close the picker, which returnResult then checks.
            if (city.getVisibility() == View.VISIBLE && name.equals(city.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        returnResult(inquiry, cities);
    }

    /** The inquiry as the OmniPay dashboard's Train tile opens it, searched from Beijing to Shanghai. */
    private TrainScheduleActivity searchBeijingToShanghai(TicketInquiryActivity inquiry) throws Exception {
        pickCity(inquiry, R.id.linear_layout_departure, "北京");
        pickCity(inquiry, R.id.linear_layout_arrival, "上海");
        inquiry.findViewById(R.id.search).performClick();
        final TrainScheduleActivity schedule = (TrainScheduleActivity) AppDriver.next(2000);
        // Trains arrive from the server asynchronously; the schedule is handed back only once at
        // least one train is listed, so callers can index into it.
        AppDriver.await(5000, () -> schedule.trains.size() > 0);
        return schedule;
    }

    @Test
    public void searchesTheDayChosenInTheCalendarFiltersTheTrainsAndShowsTheStops() throws Exception {
        TicketInquiryActivity inquiry = AppDriver.launch(TicketInquiryActivity.class, null);
        // Opens the calendar picker for the departure date.
        inquiry.findViewById(R.id.linear_layout_date).performClick();
        Activity calendar = AppDriver.next(2000);
        View root = calendar.getWindow().getDecorView();
        // The calendar is measured at 480 by 800 so its month views get real sizes; the touch
        // coordinates below are computed from them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View nextMonth = calendar.findViewById(R.id.month_view_next_month);
        // The first day of next month: its cell is the weekday's column of the first row.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, 1);
        float cell = nextMonth.getWidth() / 7f;
        // DAY_OF_WEEK counts Sunday as 1, so Sunday is column 0; if the first falls on a Wednesday
        // (4), x is 3.5 cells, the middle of the fourth column.
        float x = cell * (first.get(Calendar.DAY_OF_WEEK) - 1) + cell / 2;
        // A y of cell / 2 is the middle of the first row, assuming the rows are as tall as the
        // cells are wide.
        nextMonth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, cell / 2, 0));
        // The up event comes at the same point as the down, so the pair reads as a tap on that
        // day.
        nextMonth.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, cell / 2, 0));
        returnResult(inquiry, calendar);
        // The shown date uses the default locale's month and weekday names, while the schedule's
        // date below is checked as yyyy-MM-dd in Locale.US.
        assertEquals(new SimpleDateFormat("dd MMM yyyy EEEE").format(first.getTime()),
                ((TextView) inquiry.findViewById(R.id.text_view_departure_date)).getText().toString());

        TrainScheduleActivity schedule = searchBeijingToShanghai(inquiry);
        // The schedule searches the day picked in the calendar, not today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime()), schedule.date);
        // Beijing to Shanghai yields two trains on that day before any filter is applied.
        assertEquals(2, schedule.trains.size());
        schedule.findViewById(R.id.text_view_filter_by).performClick();
        Activity filter = AppDriver.next(2000);
        // Each filter group is one row; the first row whose tag group is visible holds the
        // departure times.
        RecyclerView groups = rows(filter.getWindow().getDecorView(), R.id.recycler_view);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View times = groups.getChildAt(i).findViewById(R.id.tag_group);
            if (times.getVisibility() == View.VISIBLE) {
                ((me.gujun.android.taggroup.TagGroup) times).getChildAt(3).performClick(); // afternoon departures
                break;
            }
        }
        // Confirming closes the filter screen, with the chosen times as its result.
        shadowOf(filter).clickMenuItem(R.id.menu_confirm);
        returnResult(schedule, filter);
        // After the filter, only G7 is left of the two trains.
        assertEquals(1, schedule.trains.size());
        assertEquals("G7", schedule.trains.get(0).getTrainNumber());

        rows(schedule.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0).performClick();
        TrainDetailActivity detail = (TrainDetailActivity) AppDriver.next(2000);
        detail.findViewById(R.id.text_view_stop_msg).performClick();
        // The stop dialog loads its stations in the background and exposes no flag to poll, hence
        // the settle.
        settle();
        DialogFragment stops = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("StationStopDialogFragment");
        // G7's stop list has three rows.
        assertEquals(3, rows(stops.getDialog().getWindow().getDecorView(), R.id.recycler_view).getChildCount());

        // The search is kept: a tap on it fills both cities again.
        TicketInquiryActivity again = AppDriver.launch(TicketInquiryActivity.class, null);
        // Past searches show as departure-arrival tags; this run has made one.
        me.gujun.android.taggroup.TagGroup history = again.findViewById(R.id.tag_group);
        assertEquals("北京-上海", history.getTags()[0]);
        history.getChildAt(0).performClick();
        // Tapping the tag fills in the arrival side with Shanghai again.
        assertEquals("上海", ((TextView) again.findViewById(R.id.text_view_arrival)).getText().toString());

        // Searched by its code, Beijing is listed once, though it is in the history too.
        again.findViewById(R.id.linear_layout_departure).performClick();
        Activity cities = AppDriver.next(2000);
        ((EditText) cities.findViewById(R.id.edit_text_search)).setText("bjp");
        // Lets the search filter run before the rows are read.
        AppDriver.idle();
        assertEquals(2, rows(cities.getWindow().getDecorView(), R.id.recycler_view).getChildCount()); // the letter B and Beijing

        // No train runs from Beijing to Hangzhou: the earlier search's trains don't come back with the filter.
        pickCity(again, R.id.linear_layout_arrival, "杭州");
        again.findViewById(R.id.search).performClick();
        // The Hangzhou search opens a fresh schedule screen.
        TrainScheduleActivity none = (TrainScheduleActivity) AppDriver.next(2000);
        // With no train to wait for, settle gives the empty search time to finish.
        settle();
        none.findViewById(R.id.text_view_filter_by).performClick();
        Activity noFilter = AppDriver.next(2000);
        shadowOf(noFilter).clickMenuItem(R.id.menu_confirm);
        returnResult(none, noFilter);
        assertEquals(0, none.trains.size());

        // A city picked on one side only moves with its name when the sides are swapped.
        TicketInquiryActivity swapped = AppDriver.launch(TicketInquiryActivity.class, null);
        pickCity(swapped, R.id.linear_layout_departure, "北京");
        // The swap moves the picked Beijing to the arrival side, so departure is picked next.
        swapped.findViewById(R.id.image_view_swap).performClick();
        pickCity(swapped, R.id.linear_layout_departure, "上海");
        swapped.findViewById(R.id.search).performClick();
        // The schedule receives the search as a History extra whose saved string is
        // departure-arrival, so Shanghai-Beijing shows that the swap carried Beijing across.
        assertEquals("上海-北京", ((History) AppDriver.next(2000).getIntent().getSerializableExtra("history")).getStrSaveHistory());
    }

    /** Fills the passenger screen and saves it; the screen closes once the server kept the passenger. */
    private static void savePassenger(AddAdultActivity add, String name, String phone) throws Exception {
        add.nameEditText.setText(name);
        add.phoneEditText.setText(phone);
        // A fixed document number and birthday are used each time, so calls differ only in name
        // and phone.
        add.docNumberEditText.setText("110101199001011234");
        add.birthdayTextView.setText("1990-01-01");
        // Saving sends the passenger to the server; the await below returns once the screen
        // finishes and fails after 5 seconds if it never does.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        AppDriver.await(5000, () -> add.isFinishing());
    }

    @Test
    public void aTicketIsOrderedPaidFromTheCreditsAndReturned() throws Exception {
        // 1000 credits, enough for the 559.98 payment made below.
        server.loyaltyB.addCredits(me.uid, 1000, "Top up");
        TicketInquiryActivity inquiry = AppDriver.launch(TicketInquiryActivity.class, null);
        TrainScheduleActivity schedule = searchBeijingToShanghai(inquiry);
        rows(schedule.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0).performClick();
        TrainDetailActivity detail = (TrainDetailActivity) AppDriver.next(2000);
        rows(detail.getWindow().getDecorView(), R.id.recycler_view_seat_type).getChildAt(2) // 二等座, 544
                .findViewById(R.id.text_view_action).performClick();
        final TicketPurchaseFormActivity form = (TicketPurchaseFormActivity) AppDriver.next(2000);
        // Waits for the service charges to load; the total checked later includes them.
        AppDriver.await(5000, () -> form.serviceCharges != null);
        // Confirming before any passenger is chosen only shows a toast and leaves the form open.
        form.findViewById(R.id.text_view_confirm_purchase).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.select_passenger_msg), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.text_view_add_adult).performClick();
        RegularPassengerActivity passengers = (RegularPassengerActivity) AppDriver.next(2000);
        passengers.findViewById(R.id.linear_layout_add_passenger).performClick();
        AddAdultActivity add = (AddAdultActivity) AppDriver.next(2000);
        savePassenger(add, "Wang Fang", "13900139000");
        returnResult(passengers, add);
        // The regular passengers are in the first RecyclerView inside the view pager.
        final RecyclerView regular = passengers.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // The new passenger appears only after the server round trip, so the count is polled.
        AppDriver.await(2000, () -> regular.getAdapter().getItemCount() == 1);
        // Tapping the row selects the passenger, and confirm hands that selection back to the
        // form.
        rows(regular, R.id.recycler_view).getChildAt(0).performClick();
        passengers.findViewById(R.id.text_view_confirm).performClick();
        returnResult(form, passengers);

        form.findViewById(R.id.relative_layout_contact_person).performClick();
        Activity contact = AppDriver.next(2000);
        ((EditText) contact.findViewById(R.id.edit_text_contact_person)).setText("Li Wei");
        ((EditText) contact.findViewById(R.id.edit_text_contact_number)).setText("13800138000");
        // Confirming returns the contact's name and number to the form.
        shadowOf(contact).clickMenuItem(R.id.menu_confirm);
        returnResult(form, contact);

        // The seat chooser opens as a bottom sheet, found below by its fragment tag.
        form.findViewById(R.id.linear_layout_choose_seat).performClick();
        AppDriver.idle();
        View seats = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment"))
                .getDialog().getWindow().getDecorView();
        // The outer list's first row holds its own list of seats, and both lists are laid out
        // before the tap.
        rows(rows(seats, R.id.recycler_view).getChildAt(0), R.id.recycler_view).getChildAt(1).performClick(); // 1A
        seats.findViewById(R.id.text_view_confirm).performClick();
        // After confirm, the form shows the chosen seat.
        assertEquals("1A", form.chooseSeatText.getText().toString());
        form.findViewById(R.id.text_view_confirm_purchase).performClick();

        // 544 + 5 service charge, paid in credits at the CNY rate with 1% handling and 1% management fees.
        final TicketPurchaseDetailActivity pay = (TicketPurchaseDetailActivity) AppDriver.next(5000);
        AppDriver.await(5000, () -> pay.creditBalance != null);
        // The 544 fare plus 5 is 549, and 549 × 1.02 = 559.98.
        assertEquals(559.98, pay.totalPayment, 0.001);
        // Paying opens a FingerprintDialog; the login password is typed in and the dialog's second
        // button confirms it.
        pay.findViewById(R.id.button_pay).performClick();
        AppDriver.idle();
        FingerprintDialog confirm = (FingerprintDialog) pay.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        AppDriver.await(5000, () -> server.loyaltyB.credits(me.uid) < 1000);
        // 1000 − 559.98 = 440.02 credits are left.
        assertEquals(440.02, server.loyaltyB.credits(me.uid), 0.001);

        // The inquiry screen is still open underneath, so its check-order link opens the order
        // list.
        inquiry.findViewById(R.id.linear_layout_check_order).performClick();
        final TicketOrderListActivity orders = (TicketOrderListActivity) AppDriver.next(2000);
        // The single paid order has to arrive before its row is tapped.
        AppDriver.await(5000, () -> orders.orders.size() == 1);
        rows(orders.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0).performClick();
        final TicketOrderDetailActivity order = (TicketOrderDetailActivity) AppDriver.next(2000);
        // The detail is loaded once its progress bar is gone; only then is the refund action read.
        AppDriver.await(5000, () -> order.progressBar.getVisibility() == View.GONE);
        assertEquals("Refund", order.returnTicketView.getText().toString());
        order.returnTicketView.performClick();
        AppDriver.idle();
        ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("ReturnTicketDialogFragment"))
                .getDialog().findViewById(R.id.button_confirm).performClick();
        // The fare less the 5% return fee comes back; the service charge doesn't.
        AppDriver.await(5000, () -> server.loyaltyB.credits(me.uid) > 440.02);
        // 544 × 0.95 = 516.80 is returned, and 440.02 + 516.80 = 956.82.
        assertEquals(956.82, server.loyaltyB.credits(me.uid), 0.001);
        AppDriver.await(5000, () -> "Returned".equals(order.orderStatusView.getText().toString()));
        order.findViewById(R.id.text_view_return_detail).performClick();
        Activity refunds = AppDriver.next(2000);
        // The refund detail's first row shows the same 516.80 in yuan.
        assertEquals("¥ 516.80", ((TextView) rows(refunds.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0)
                .findViewById(R.id.text_view_total_refund)).getText().toString());
    }

    @Test
    public void aRegularPassengerIsAddedEditedChosenAndRemovedAndAFriendChosen() throws Exception {
        // Zhao Lei is Li's only friend and is picked from the friends page later.
        server.addFriends(me.uid, server.addUser("+86 137 0000 0001", "secret", "Zhao Lei").uid);
        Intent open = new Intent(app, RegularPassengerActivity.class);
        // Opened directly with a maxSeatForAdult extra of 5 rather than from the order form.
        open.putExtra("maxSeatForAdult", 5);
        final RegularPassengerActivity list = AppDriver.launch(RegularPassengerActivity.class, open);
        final RecyclerView regular = list.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        list.findViewById(R.id.linear_layout_add_passenger).performClick();
        AddAdultActivity add = (AddAdultActivity) AppDriver.next(2000);
        savePassenger(add, "Wang Fang", "13900139000");
        returnResult(list, add);
        AppDriver.await(2000, () -> regular.getAdapter().getItemCount() == 1);
        // Each row has an edit button that opens AddAdultActivity filled with the saved passenger.
        rows(regular, R.id.recycler_view).getChildAt(0).findViewById(R.id.image_view_edit).performClick();
        AddAdultActivity edit = (AddAdultActivity) AppDriver.next(2000);
        // The saved birthday is loaded back into the edit screen.
        assertEquals("1990-01-01", edit.birthdayTextView.getText().toString());
        // Same name with a new phone; the server's stored passenger is checked for it next.
        savePassenger(edit, "Wang Fang", "13700137000");
        returnResult(list, edit);
        assertEquals("13700137000", server.loyaltyB.passengers(me.uid).get(0).get("phone"));

        // Tapping the row selects the passenger, and the counter shows selected_no followed by the
        // count.
        regular.getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.selected_no) + "1", ((TextView) list.findViewById(R.id.text_view_selected)).getText().toString());
        // Removing asks for confirmation in a MaterialDialog first.
        regular.getChildAt(0).findViewById(R.id.image_view_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Both the server's passengers and the list are polled, because removal finishes
        // asynchronously.
        AppDriver.await(5000, () -> server.loyaltyB.passengers(me.uid).isEmpty());
        AppDriver.await(5000, () -> regular.getAdapter().getItemCount() == 0);

        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(2);
        final RecyclerView friends = list.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.recycler_view_for_header);
        // Two items with one friend added; row 1 is the one tapped.
        AppDriver.await(5000, () -> friends.getAdapter().getItemCount() == 2);
        rows(friends, R.id.recycler_view_for_header).getChildAt(1).performClick();
        list.findViewById(R.id.text_view_confirm).performClick();
        // Confirm sets the result without returnResult, so the intent is read straight from the
        // shadow.
        List<?> chosen = (List<?>) shadowOf(list).getResultIntent().getSerializableExtra("orderPassengerList");
        assertEquals("Zhao Lei", ((OrderPassenger) chosen.get(0)).getPassengerName());
        // Wang Fang was selected and then deleted, and is reported in removePassengerList beside
        // the new choice.
        List<?> removed = (List<?>) shadowOf(list).getResultIntent().getSerializableExtra("removePassengerList");
        assertEquals("Wang Fang", ((OrderPassenger) removed.get(0)).getPassengerName());
    }
}
