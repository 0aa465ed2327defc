package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
