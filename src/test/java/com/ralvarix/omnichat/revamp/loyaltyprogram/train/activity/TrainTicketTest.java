package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Train tickets: the inquiry, its calendar, schedules, the order and its payment, regular passengers, my orders. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketTest {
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
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the next screen, lets it finish with its result and hands that back to the opener. */
    private static void returnResult(Activity opener, Activity opened) {
        assertEquals(true, opened.isFinishing());
        shadowOf(opener).receiveResult(shadowOf(opener).peekNextStartedActivityForResult().intent,
                shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        AppDriver.idle();
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theCalendarSetsTheDepartureDate() throws Exception {
        TicketInquiryActivity inquiry = AppDriver.launch(TicketInquiryActivity.class, null);
        inquiry.findViewById(R.id.linear_layout_date).performClick();
        Activity calendar = AppDriver.next(2000);
        View nextMonth = calendar.findViewById(R.id.month_view_next_month);
        // The first day of next month: its cell is the weekday's column of the first row.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, 1);
        float cell = nextMonth.getWidth() / 7f;
        tap(nextMonth, cell * (first.get(Calendar.DAY_OF_WEEK) - 1) + cell / 2, cell / 2);
        returnResult(inquiry, calendar);
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy EEEE").format(first.getTime()),
                ((TextView) inquiry.findViewById(R.id.text_view_departure_date)).getText().toString());
    }

    /** Fills the passenger screen and saves it; the screen closes once the server kept the passenger. */
    private static void savePassenger(AddAdultActivity add, String name, String phone) throws Exception {
        add.nameEditText.setText(name);
        add.phoneEditText.setText(phone);
        add.docNumberEditText.setText("110101199001011234");
        add.birthdayTextView.setText("1990-01-01");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        AppDriver.await(5000, () -> add.isFinishing());
    }

    @Test
    public void aRegularPassengerIsAddedEditedChosenAndRemovedAndAFriendChosen() throws Exception {
        server.addFriends(me.uid, server.addUser("+86 137 0000 0001", "secret", "Zhao Lei").uid);
        Intent open = new Intent(app, RegularPassengerActivity.class);
        open.putExtra("maxSeatForAdult", 5);
        final RegularPassengerActivity list = AppDriver.launch(RegularPassengerActivity.class, open);
        final RecyclerView rows = list.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        list.findViewById(R.id.linear_layout_add_passenger).performClick();
        AddAdultActivity add = (AddAdultActivity) AppDriver.next(2000);
        savePassenger(add, "Wang Fang", "13900139000");
        returnResult(list, add);
        AppDriver.await(2000, () -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.image_view_edit).performClick();
        AddAdultActivity edit = (AddAdultActivity) AppDriver.next(2000);
        assertEquals("1990-01-01", edit.birthdayTextView.getText().toString());
        savePassenger(edit, "Wang Fang", "13700137000");
        returnResult(list, edit);
        assertEquals("13700137000", server.loyaltyB.passengers(me.uid).get(0).get("phone"));

        rows.getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.selected_no) + "1", ((TextView) list.findViewById(R.id.text_view_selected)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.image_view_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, () -> server.loyaltyB.passengers(me.uid).isEmpty());
        AppDriver.await(5000, () -> rows.getAdapter().getItemCount() == 0);

        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(2);
        final RecyclerView friends = list.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.recycler_view_for_header);
        AppDriver.await(5000, () -> friends.getAdapter().getItemCount() == 2);
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        friends.getChildAt(1).performClick();
        list.findViewById(R.id.text_view_confirm).performClick();
        java.util.List<?> chosen = (java.util.List<?>) shadowOf(list).getResultIntent().getSerializableExtra("orderPassengerList");
        assertEquals("Zhao Lei", ((OrderPassenger) chosen.get(0)).getPassengerName());
        java.util.List<?> removed = (java.util.List<?>) shadowOf(list).getResultIntent().getSerializableExtra("removePassengerList");
        assertEquals("Wang Fang", ((OrderPassenger) removed.get(0)).getPassengerName());
    }
}
