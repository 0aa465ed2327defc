/*
 * Shows the flights between the two places of a FlightHistory for one day, and lets the user step
 * one day back or forward, pick a day from a calendar screen, and sort the results by departure
 * time or price. onCreate reads the history and a yyyy-MM-dd date from the launching intent, wires
 * the adapter, swipe-to-refresh and item clicks to FlightSchedulePresenter, and starts the first
 * load through refreshListener. The chosen day is held twice, as the date string passed to the
 * presenter and as calendar, which drives the day labels and the limits of the previous/next
 * buttons. Sorting reorders schedules in place and then pushes a copy to the adapter, and a
 * completed-payment event closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter.FlightScheduleAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightSchedulePresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.CalendarActivity;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class FlightScheduleActivity extends BaseActivity implements View.OnClickListener {

    private TextView departureStation;
    private TextView arrivalStation;
    /**
     * Public so code outside this class, such as the presenter, can reach it.
     */
    public TextView totalTrains;
    private TextView dateYesterday;
    private LinearLayout dateTodayLayout;
    private TextView dateToday;
    public TextView dateTomorrow;
    private TextView filterByTime;
    private TextView filterByPrice;
    private TextView filterByDuration;
    private TextView filterBy;
    SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public FlightScheduleAdapter adapter;
    /**
     * List handed to the adapter at construction and sorted in place by the filter buttons;
     * onItemsChanged decides the empty state from its size.
     */
    public ArrayList<FlightSchedule> schedules = new ArrayList<>();
    public FlightHistory history;
    /**
     * Selected day as yyyy-MM-dd, sent to presenter.loadFlights; kept in step with calendar by the
     * date handlers.
     */
    public String date = "";
    /**
     * Holds one of the SortMode constants; set by the filter clicks.
     */
    public int sortMode = SortMode.NONE;
    public Calendar calendar;
    /**
     * One flag shared by the time and price filters, so each tap on either button flips it. For
     * example, a first tap on time gives TIME_ASC, and a following tap on price flips it to false
     * and gives PRICE_DESC.
     */
    public boolean ascending;
    public FlightSchedulePresenter presenter;
    /**
     * While true, onClick ignores every tap; nothing in this class sets it.
     */
    public boolean busy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new FlightSchedulePresenter(this);

        // Both extras are read without a null check, so the launching intent must carry them;
        // history may still be null here, which the check further down allows for.
        this.history = (FlightHistory) this.getIntent().getExtras().getSerializable("history");
        this.date = this.getIntent().getExtras().getString("date");

        departureStation = findViewById(R.id.text_view_departure_station);
        arrivalStation = findViewById(R.id.text_view_arrival_station);
        totalTrains = findViewById(R.id.text_view_total_trains);
        dateYesterday = findViewById(R.id.text_view_date_yesterday);
        dateTodayLayout = findViewById(R.id.linear_layout_date_today);
        dateToday = findViewById(R.id.text_view_date_today);
        dateTomorrow = findViewById(R.id.text_view_date_tommorrow);
        filterByTime = findViewById(R.id.text_view_filter_by_time);
        filterByPrice = findViewById(R.id.text_view_filter_by_price);
        filterByDuration = findViewById(R.id.text_view_filter_by_time_consuming);
        filterBy = findViewById(R.id.text_view_filter_by);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Anonymous adapter subclass that ties list updates back to the screen: any change of
        // items toggles the no-data layout and ends the refresh spinner.
        adapter = new FlightScheduleAdapter(this, schedules) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // Tests the activity's schedules field, not the list passed to setItems.
                showNoDataLayout(schedules.size() == 0);
                stopRefreshing();
            }

            @Override
            public void onRefreshed(boolean sameContext) {
                // Reloads only when the adapter reports the same context, using the current date
                // string.
                if (sameContext) {
                    presenter.loadFlights(history.getFromFlightCode(), history.getToFlightCode(), date);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(refreshListener);

        // Row taps are handled by the presenter's listener, not by this activity.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = presenter.itemClickListener;

        dateYesterday.setOnClickListener(this);
        dateTodayLayout.setOnClickListener(this);
        dateTomorrow.setOnClickListener(this);
        filterByTime.setOnClickListener(this);
        filterByPrice.setOnClickListener(this);

        // The duration filter and the generic filter label are hidden; only time and price sorting
        // are reachable.
        filterByDuration.setVisibility(View.GONE);
        filterBy.setVisibility(View.GONE);

        // Needs date from the intent already set, because it parses that string into calendar.
        initCalendar();

        if (history != null) {
            departureStation.setText(history.getFromFlightName());
            arrivalStation.setText(history.getToFlightName());
        }

        filterByTime.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByPrice.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByTime.setText(activityContext.getResources().getString(R.string.train_filter_by_time));
        filterByPrice.setText(activityContext.getResources().getString(R.string.train_filter_by_price));

        setFilterEnabled(true);
        // Starts the first load by calling the listener directly, so no swipe gesture is needed.
        refreshListener.onRefresh();
    }

    /**
     * Rebuilds calendar from the date string, then refreshes the date label and button limits.
     * Because the string has no time part, calendar ends up at midnight of that day.
     */
    private void initCalendar() {
        calendar = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(d);
        showDate();
    }

    /**
     * Parses date again for display, formats it with the localized pattern at index 11, highlights
     * the day pill with a rounded white background of 50 dp converted to pixels, then re-evaluates
     * the arrow buttons.
     */
    private void showDate() {
        Date d = LocalizedDateUtils.parseDate(date, "yyyy-MM-dd");
        dateToday.setText(LocalizedDateUtils.formatLocalized(d, LocalizedDateUtils.dateFormats[11]));
        dateToday.setTextColor(ContextCompat.getColor(activityContext, R.color.colorPrimary));
        AppUtils.setRoundedBackground(dateTodayLayout, android.R.color.white, activityContext, DensityUtils.dpToPx(activityContext, 50));
        updateDateButtons();
    }

    /**
     * Sets the enabled state and color of the previous and next buttons from calendar compared
     * against the current moment.
     */
    private void updateDateButtons() {
        Calendar today = Calendar.getInstance();

        // calendar is at midnight and today includes the current time, so a selected day equal to
        // today already counts as before and disables the previous button on today itself.
        if (this.calendar.before(today)) {
            dateYesterday.setClickable(false);
            dateYesterday.setEnabled(false);
            dateYesterday.setTextColor(ContextCompat.getColor(this, R.color.divider));
        } else {
            dateYesterday.setClickable(true);
            dateYesterday.setEnabled(true);
            dateYesterday.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }

        // The last reachable day is 29 days from now: a selected day whose year, month and day
        // match it, or any instant after it, disables the next button. For example, from day 1 of
        // a 31-day month the limit is day 30.
        Calendar aMonthLater = Calendar.getInstance();
        aMonthLater.add(Calendar.DATE, 29);

        if ((this.calendar.get(Calendar.DAY_OF_MONTH) == aMonthLater.get(Calendar.DAY_OF_MONTH) &&
                this.calendar.get(Calendar.MONTH) == aMonthLater.get(Calendar.MONTH) &&
                this.calendar.get(Calendar.YEAR) == aMonthLater.get(Calendar.YEAR)) ||
                (this.calendar.getTime().after(aMonthLater.getTime()))) {
            dateTomorrow.setClickable(false);
            dateTomorrow.setEnabled(false);
            dateTomorrow.setTextColor(ContextCompat.getColor(this, R.color.divider));
        } else {
            dateTomorrow.setClickable(true);
            dateTomorrow.setEnabled(true);
            dateTomorrow.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_train_schedule;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks.
     */
    public final void setFilterEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                filterByTime.setEnabled(enabled);
                filterByPrice.setEnabled(enabled);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the presenter to this instance, or creates one if it is gone, so its
        // callbacks reach the live activity.
        if (presenter == null) {
            presenter = new FlightSchedulePresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    /**
     * Posts to the main looper, so callers on any thread can end the spinner.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Updates the date string and empties the list through the adapter; this method does not start
     * a load itself.
     */
    private void changeDate(final String date) {
        this.date = date;
        adapter.setItems(new ArrayList<FlightSchedule>());
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while busy or before the presenter and list exist.
        if (presenter == null || schedules == null || busy) {
            return;
        }

        switch (v.getId()) {
            case R.id.text_view_date_yesterday:

                // Repeats the lower-limit test from updateDateButtons; when the day is already
                // before now the button is only disabled and the date stays put.
                Calendar today = Calendar.getInstance();
                if (this.calendar.before(today)) {
                    dateYesterday.setClickable(false);
                    dateYesterday.setEnabled(false);
                    dateYesterday.setTextColor(ContextCompat.getColor(this, R.color.divider));
                } else {
                    dateYesterday.setClickable(true);
                    dateYesterday.setEnabled(true);
                    dateYesterday.setTextColor(ContextCompat.getColor(this, android.R.color.white));

                    calendar.add(Calendar.DATE, -1);
                    // Locale.US keeps the digits ASCII so the string stays parseable as
                    // yyyy-MM-dd.
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());

                    // showDate runs after the move so the button limits reflect the new day, and
                    // changeDate then stores the new string and clears the old results.
                    showDate();
                    changeDate(date);
                }
                break;
            case R.id.linear_layout_date_today:
                // Opens the calendar picker seeded with the current year, zero-based month and
                // day; the result comes back in onActivityResult under request code 465.
                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("title", getString(R.string.date));
                intent.putExtra("year", calendar.get(Calendar.YEAR));
                intent.putExtra("month", calendar.get(Calendar.MONTH));
                intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));

                startActivityForResult(intent, 465);

                // Runs right away, before the picker returns, so it reflects the day that is still
                // selected.
                updateDateButtons();

                break;
            case R.id.text_view_date_tommorrow:

                Calendar aMonthLater = Calendar.getInstance();
                aMonthLater.add(Calendar.DATE, 29);

                // Same upper limit as updateDateButtons: at or past 29 days ahead, the button is
                // disabled and the day is not moved.
                if ((this.calendar.get(Calendar.DAY_OF_MONTH) == aMonthLater.get(Calendar.DAY_OF_MONTH) &&
                        this.calendar.get(Calendar.MONTH) == aMonthLater.get(Calendar.MONTH) &&
                        this.calendar.get(Calendar.YEAR) == aMonthLater.get(Calendar.YEAR)) ||
                        (this.calendar.getTime().after(aMonthLater.getTime()))) {
                    dateTomorrow.setClickable(false);
                    dateTomorrow.setEnabled(false);
                    dateTomorrow.setTextColor(ContextCompat.getColor(this, R.color.divider));
                    break;
                }
                dateTomorrow.setClickable(true);
                dateTomorrow.setEnabled(true);
                dateTomorrow.setTextColor(ContextCompat.getColor(this, android.R.color.white));

                calendar.add(Calendar.DATE, 1);
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());

                showDate();
                changeDate(date);

                break;
            case R.id.text_view_filter_by_time:

                // toggle.
                ascending = !ascending;
                // ascending was just flipped, so it picks the direction; the list is sorted in
                // place with the presenter's departure-time comparators.
                if (ascending) {
                    sortMode = SortMode.TIME_ASC;
                    filterByTime.setText(activityContext.getResources().getString(R.string.train_asc_time));
                    filterByTime.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(schedules, FlightSchedulePresenter.departureTimeAscComparator);
                } else {
                    sortMode = SortMode.TIME_DESC;
                    filterByTime.setText(activityContext.getResources().getString(R.string.train_desc_time));
                    filterByTime.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(schedules, FlightSchedulePresenter.departureTimeDescComparator);
                }
                updateList();
                // Resets the price button to its neutral label and color, since only one sort is
                // shown as active.
                filterByPrice.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByPrice.setText(activityContext.getResources().getString(R.string.train_filter_by_price));

                break;
            case R.id.text_view_filter_by_price:
                // toggle.
                ascending = !ascending;
                // Same toggle as the time filter, using the price comparators on the shared
                // ascending flag.
                if (ascending) {
                    sortMode = SortMode.PRICE_ASC;
                    filterByPrice.setText(activityContext.getResources().getString(R.string.train_asc_price));
                    filterByPrice.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(schedules, FlightSchedulePresenter.priceAscComparator);
                } else {
                    sortMode = SortMode.PRICE_DESC;
                    filterByPrice.setText(activityContext.getResources().getString(R.string.train_desc_price));
                    filterByPrice.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(schedules, FlightSchedulePresenter.priceDescComparator);
                }
                updateList();
                // Resets the time button to its neutral label and color.
                filterByTime.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByTime.setText(activityContext.getResources().getString(R.string.train_filter_by_time));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the picker's own request code with an OK result and data; each missing
        // extra falls back to the calendar's current field.
        if (requestCode == 465 && data != null && resultCode == RESULT_OK) {
            calendar.set(
                    data.getIntExtra("year", calendar.get(Calendar.YEAR)),
                    data.getIntExtra("month", calendar.get(Calendar.MONTH)),
                    data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));

            // Formats the picked day into date first, because initCalendar rebuilds calendar by
            // parsing that string and replaces the instance just set.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());

            initCalendar();

            changeDate(date);
        }
    }

    /**
     * Field initializer, so it exists before onCreate registers and calls it; loads flights for
     * the history's two codes and the current date string.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.loadFlights(history.getFromFlightCode(), history.getToFlightCode(), date);
        }
    };

    /**
     * Int constants for sortMode, numbered 1 to 5; the protected constructor is the only one
     * declared.
     */
    public static final class SortMode {
        public static final int NONE = 1;
        public static final int TIME_ASC = 2;
        public static final int TIME_DESC = 3;
        public static final int PRICE_ASC = 4;
        public static final int PRICE_DESC = 5;

        @SuppressWarnings("unused")
        private static final int[] ALL = {NONE, TIME_ASC, TIME_DESC, PRICE_ASC, PRICE_DESC};

        protected SortMode() {
        }
    }

    /**
     * Gives the adapter a new list holding schedules in their current order, rather than the
     * schedules object itself.
     */
    private void updateList() {
        ArrayList<FlightSchedule> orderedItems = new ArrayList<>();
        orderedItems.clear();
        orderedItems.addAll(schedules);
        adapter.setItems(orderedItems);
    }

    /**
     * EventBus handler: when the event reports a completed payment, this screen closes.
     */
    @Subscribe
    public void onEvent(FlightCompletePaymentEvent event) {
        if (event.isCompletePayment) {
            // we can now finish this activity.
            finish();
        }
    }
}
