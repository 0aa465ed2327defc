/*
 * Shows the current month and the next one as two MonthViews and highlights the date passed in the
 * year, month and day extras, which default to today. A tap in either view sets the selection in
 * both, puts the date into the result intent with RESULT_OK and finishes. Month indices are
 * zero-based, following Calendar.MONTH.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.e.ProgressListener;
import com.ralvarix.omnichat.view.MonthView;

import java.util.Calendar;

public class CalendarActivity extends BaseActivity {

    /**
     * Captured when the activity is constructed; the headers and both month views are derived from
     * these.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    private int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /**
     * onCreate overwrites all three from the intent extras before they are used.
     */
    private int selectedDay = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int selectedYear = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private TextView firstMonthText;
    private TextView secondMonthText;
    private MonthView thisMonthView;
    private MonthView nextMonthView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstMonthText = findViewById(R.id.text_view_first_month);
        secondMonthText = findViewById(R.id.text_view_second_month);

        // calendar_month is indexed by the zero-based month, so it needs twelve entries.
        String calendarMonth[] = getResources().getStringArray(R.array.calendar_month);
        firstMonthText.setText(calendarMonth[currentMonth] + " " + currentYear);
        // December rolls over: for month 11 of year Y, the second header shows entry 0 with Y+1.
        if (currentMonth == 11) {
            secondMonthText.setText(calendarMonth[0] + " " + (currentYear + 1));
        } else {
            secondMonthText.setText(calendarMonth[currentMonth + 1] + " " + currentYear);
        }

        selectedYear = getIntent().getIntExtra("year", currentYear);
        selectedMonth = getIntent().getIntExtra("month", currentMonth);
        selectedDay = getIntent().getIntExtra("day", currentDay);
        thisMonthView = findViewById(R.id.month_view_this_month);
        nextMonthView = findViewById(R.id.month_view_next_month);
        thisMonthView.setMonth(currentYear, currentMonth);
        thisMonthView.setSelectedDate(selectedYear, selectedMonth, selectedDay);
        thisMonthView.invalidate();
        // Same rollover as the header: after month 11, the second view shows month 0 of the next
        // year.
        if (currentMonth == 11) {
            nextMonthView.setMonth(currentYear + 1, 0);
        } else {
            nextMonthView.setMonth(currentYear, currentMonth + 1);
        }
        // Both views get the same selected date, whichever month it falls in.
        nextMonthView.setSelectedDate(selectedYear, selectedMonth, selectedDay);
        nextMonthView.invalidate();

        // A tap moves the highlight in both views, then returns the date to the caller and closes.
        thisMonthView.setOnDateClickListener(new ProgressListener() {
            @Override
            public final void onProgress(int year, int month, int day) {
                nextMonthView.setSelectedDate(year, month, day);
                nextMonthView.invalidate();
                thisMonthView.setSelectedDate(year, month, day);
                thisMonthView.invalidate();

                Intent intent = new Intent();

                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);

                // The caller reads the year, month and day extras; leaving by back or home sets no
                // result here.
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        nextMonthView.setOnDateClickListener(new ProgressListener() {
            @Override
            public final void onProgress(int year, int month, int day) {
                thisMonthView.setSelectedDate(year, month, day);
                thisMonthView.invalidate();
                nextMonthView.setSelectedDate(year, month, day);
                nextMonthView.invalidate();

                Intent intent = new Intent();

                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("day", day);

                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_today, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Scrolls the two-month view back to the top.
            case R.id.menu_top:
                ((NestedScrollView) findViewById(R.id.nested_scroll_view)).scrollTo(0, 0);
                break;
        }

        return true;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        // The title comes from the caller's "title" extra.
        return getIntent().getStringExtra("title");
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_calendar;
    }
}
