/*
 * Shows train search results for one route and day. onCreate reads the route (history) and a
 * yyyy-MM-dd date from the launching intent, wires the list, the date strip and the sort and
 * filter buttons, then asks the presenter to search at once. The date string is the shared value
 * that initCalendar parses into calendar and that each searchTrains call here reads, so every date
 * change sets date before clearing the adapter. Sort buttons reorder trains in place, reapply any
 * saved filter through the presenter and give the adapter a copy. Filter and calendar choices come
 * back through onActivityResult, told apart by two request codes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.TrainScheduleAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TrainSchedulePresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CarType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Filter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.History;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachLocation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ReachTime;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatType;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class TrainScheduleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true, onClick ignores every tap, so date, sort and filter actions cannot start while it
     * is set; nothing in this class sets it.
     */
    public boolean busy;
    /**
     * Starts at SortMode.SORT_NONE and is overwritten with one of the six ordered modes by the
     * sort buttons in onClick.
     */
    public int sortMode = 1;
    /**
     * One direction flag shared by all three sort buttons, each of which flips it. So tapping time
     * (false to true, TIME_ASC) and then price gives PRICE_DESC, not PRICE_ASC.
     */
    public boolean ascending;
    private TextView departureStationView;
    private TextView arrivalStationView;
    public TextView totalTrainsView;
    private TextView yesterdayView;
    private TextView todayView;
    private LinearLayout todayLayout;
    public TextView tomorrowView;
    private TextView filterByTimeView;
    private TextView filterByPriceView;
    private TextView filterByTimeConsumingView;
    private TextView filterByView;
    public RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    public TrainScheduleAdapter adapter;
    public TrainSchedulePresenter presenter;
    /**
     * The list that is sorted in place by onClick and copied into the adapter by refreshAdapter;
     * the adapter's onItemsChanged uses its size to decide whether to show the empty view.
     */
    public ArrayList<TrainSchedule> trains = new ArrayList<>();
    public History history;
    /**
     * Stays null until the user opens the filter screen; once set, each sort tap reapplies it
     * through the presenter.
     */
    public Filter filter;
    /**
     * Rebuilt by initCalendar from date, so after that it holds midnight of the chosen day; the
     * yesterday and tomorrow checks compare that midnight against the current moment.
     */
    public Calendar calendar;
    /**
     * Always kept in yyyy-MM-dd form, because initCalendar and LocalizedDateUtils.parseDate both
     * parse it with that pattern.
     */
    public String date = "";
    public Realm realm;

    /**
     * Integer codes for the current ordering; only SORT_NONE and the six directional values exist,
     * and onClick stores them in sortMode.
     */
    public static final class SortMode {
        protected SortMode() {
        }

        public static final int SORT_NONE = 1;
        public static final int TIME_ASC = 2;
        public static final int TIME_DESC = 3;
        public static final int PRICE_ASC = 4;
        public static final int PRICE_DESC = 5;
        public static final int DURATION_ASC = 6;
        public static final int DURATION_DESC = 7;
        @SuppressWarnings("unused")
        private static final int[] SORT_VALUES = {SORT_NONE, TIME_ASC, TIME_DESC, PRICE_ASC, PRICE_DESC, DURATION_ASC, DURATION_DESC};
    }

    /**
     * Request codes let onActivityResult tell the filter screen's result from the calendar
     * screen's result.
     */
    private final int FILTER_REQUEST_CODE = 123;
    private final int DATE_REQUEST_CODE = 465;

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
     * Writes the picked day into calendar, formats it back into date with Locale.US so the digits
     * stay ASCII, then reparses it through initCalendar before changeDate clears the list for the
     * new day.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
            initCalendar();
            changeDate(date);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm instance opened here is closed in onDestroy, so the two calls must stay
        // paired.
        realm = Realm.getDefaultInstance();
        presenter = new TrainSchedulePresenter(this);
        // Both extras are read without a null check on the extras bundle, so the launching intent
        // must supply them.
        history = (History) getIntent().getExtras().getSerializable("history");
        date = getIntent().getExtras().getString("date");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        departureStationView = findViewById(R.id.text_view_departure_station);
        arrivalStationView = findViewById(R.id.text_view_arrival_station);
        totalTrainsView = findViewById(R.id.text_view_total_trains);
        yesterdayView = findViewById(R.id.text_view_date_yesterday);
        todayView = findViewById(R.id.text_view_date_today);
        todayLayout = findViewById(R.id.linear_layout_date_today);

        tomorrowView = findViewById(R.id.text_view_date_tommorrow);
        filterByTimeView = findViewById(R.id.text_view_filter_by_time);
        filterByPriceView = findViewById(R.id.text_view_filter_by_price);
        filterByTimeConsumingView = findViewById(R.id.text_view_filter_by_time_consuming);
        filterByView = findViewById(R.id.text_view_filter_by);
        // The anonymous adapter links list events back to the activity. A change toggles the empty
        // view from trains (not the adapter's own items) and ends the swipe spinner, while an
        // empty refresh starts a new search for the current date and route.
        adapter = new TrainScheduleAdapter(this, trains) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                showNoDataLayout(trains.size() == 0);
                stopRefreshing();
            }

            @Override
            public void onDataRefreshed(boolean isEmpty) {
                if (isEmpty) {
                    presenter.searchTrains(date, history.getFromTrainCode(), history.getToTrainCode());
                }
            }
        };
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // Row taps go straight to the presenter's listener, so item handling lives in the
        // presenter, not in this activity.
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = presenter.itemClickListener;
        yesterdayView.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
        filterByTimeView.setOnClickListener(this);
        filterByTimeConsumingView.setOnClickListener(this);
        filterByPriceView.setOnClickListener(this);
        filterByView.setOnClickListener(this);
        // Must run after date is read from the intent and after the date views are found, because
        // it parses date and updates todayView and the arrow buttons.
        initCalendar();

        if (history != null) {
            departureStationView.setText(history.getFromTrainName());
            arrivalStationView.setText(history.getToTrainName());
        }
        // Resets all four buttons to their neutral white labels; a sort tap later highlights one
        // and resets the others to this same state.
        filterByTimeView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByPriceView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByTimeConsumingView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        filterByTimeView.setText(activityContext.getResources().getString(R.string.train_filter_by_time));
        filterByPriceView.setText(activityContext.getResources().getString(R.string.train_filter_by_price));
        filterByTimeConsumingView.setText(activityContext.getResources().getString(R.string.train_filter_by_time_consuming));
        filterByView.setText(activityContext.getResources().getString(R.string.train_filter_by));

        setFilterButtonsEnabled(true);
        // Calling the listener directly runs the first search without a swipe gesture; it does not
        // call setRefreshing(true), so the spinner is not shown for this load.
        refreshListener.onRefresh();
    }

    /**
     * Builds a fresh Calendar from the date string, so any time of day left in the old calendar is
     * dropped. For example, date 2 of a month becomes that day at 00:00. It then refreshes the
     * date label and the arrow buttons.
     */
    private void initCalendar() {
        calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(parsedDate);
        updateDateViews();
    }

    /**
     * Points an existing presenter back at this instance, or creates one if it is missing, so
     * presenter callbacks reach the activity that is now showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new TrainSchedulePresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Shows date in the localized pattern at index 11, draws the white rounded chip behind it with
     * a 50 dp radius, and re-evaluates both arrow buttons.
     */
    private void updateDateViews() {
        Date dateObj = LocalizedDateUtils.parseDate(date, "yyyy-MM-dd");
        todayView.setText(LocalizedDateUtils.formatLocalized(dateObj, LocalizedDateUtils.dateFormats[11]));
        todayView.setTextColor(ContextCompat.getColor(activityContext, R.color.colorPrimary));
        AppUtils.setRoundedBackground(todayLayout, android.R.color.white, activityContext, DensityUtils.dpToPx(activityContext, 50));
        updateDateButtons();
    }

    /**
     * Every refresh searches with the current date and history codes, so a date change only has to
     * update date before the next search picks it up.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            presenter.searchTrains(date, history.getFromTrainCode(), history.getToTrainCode());
        }
    };

    /**
     * Posts to the main looper so the presenter can call this from any thread without touching the
     * view off the UI thread.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only stores the new date and empties the adapter; it starts no search itself, leaving that
     * to refreshListener or the adapter's onDataRefreshed.
     */
    private void changeDate(String date) {
        this.date = date;
        adapter.setItems(new ArrayList<TrainSchedule>());
    }

    /**
     * Disables the back arrow when the selected midnight is before now. If today is selected, its
     * 00:00 is already past, so back is off, while tomorrow's 00:00 is not, so back stays on.
     */
    private void updateDateButtons() {
        Calendar today = Calendar.getInstance();
        if (calendar.before(today)) {
            yesterdayView.setClickable(false);
            yesterdayView.setEnabled(false);
            yesterdayView.setTextColor(ContextCompat.getColor(this, R.color.divider));
        } else {
            yesterdayView.setClickable(true);
            yesterdayView.setEnabled(true);
            yesterdayView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }

        // The forward limit is 29 days from now: forward is disabled on that calendar day or any
        // later time. Today plus the 29 following days, 30 in total, can be reached with the
        // arrow.
        Calendar tommorrowCal = Calendar.getInstance();
        tommorrowCal.add(Calendar.DATE, 29);
        if ((calendar.get(Calendar.DAY_OF_MONTH) == tommorrowCal.get(Calendar.DAY_OF_MONTH) &&
                calendar.get(Calendar.MONTH) == tommorrowCal.get(Calendar.MONTH) &&
                calendar.get(Calendar.YEAR) == tommorrowCal.get(Calendar.YEAR)) ||
                calendar.getTime().after(tommorrowCal.getTime())
                ) {
            tomorrowView.setClickable(false);
            tomorrowView.setEnabled(false);
            tomorrowView.setTextColor(ContextCompat.getColor(this, R.color.divider));
        } else {
            tomorrowView.setClickable(true);
            tomorrowView.setEnabled(true);
            tomorrowView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        if (presenter == null || trains == null || busy) {
            return;
        }
        switch (v.getId()) {
            // Opens the calendar screen seeded with the current day; the picked date is applied in
            // onActivityResult. The updateDateButtons call here still sees the old date.
            case R.id.linear_layout_date_today:
                Intent dateIntent = new Intent(this, CalendarActivity.class);
                dateIntent.putExtra("title", getString(R.string.date));
                dateIntent.putExtra("year", calendar.get(Calendar.YEAR));
                dateIntent.putExtra("month", calendar.get(Calendar.MONTH));
                dateIntent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                startActivityForResult(dateIntent, DATE_REQUEST_CODE);
                updateDateButtons();
                break;
            case R.id.text_view_date_yesterday:
                // Repeats the back-arrow rule before moving. If the selected midnight is before
                // now, it only greys the button. Otherwise it steps one day back, rewrites date,
                // refreshes the views (which may then grey the button) and clears the list.
                Calendar cal = Calendar.getInstance();
                if (calendar.before(cal)) {
                    yesterdayView.setClickable(false);
                    yesterdayView.setEnabled(false);
                    yesterdayView.setTextColor(ContextCompat.getColor(this, R.color.divider));
                } else {
                    yesterdayView.setClickable(true);
                    yesterdayView.setEnabled(true);
                    yesterdayView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                    calendar.add(Calendar.DATE, -1);
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                    updateDateViews();
                    changeDate(date);
                }
                break;
            case R.id.text_view_date_tommorrow:
                // Same 29-day limit as updateDateButtons: at or past the limit it greys the
                // button, otherwise it advances one day and clears the list for the new date.
                Calendar tommorrow = Calendar.getInstance();
                tommorrow.add(Calendar.DATE, 29);
                if ((calendar.get(Calendar.DAY_OF_MONTH) == tommorrow.get(Calendar.DAY_OF_MONTH) &&
                        calendar.get(Calendar.MONTH) == tommorrow.get(Calendar.MONTH) &&
                        calendar.get(Calendar.YEAR) == tommorrow.get(Calendar.YEAR)) ||
                        calendar.getTime().after(tommorrow.getTime())
                        ) {
                    tomorrowView.setClickable(false);
                    tomorrowView.setEnabled(false);
                    tomorrowView.setTextColor(ContextCompat.getColor(this, R.color.divider));
                } else {
                    tomorrowView.setClickable(true);
                    tomorrowView.setEnabled(true);
                    tomorrowView.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                    calendar.add(Calendar.DATE, 1);
                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                    updateDateViews();
                    changeDate(date);
                }
                break;
            // Each sort tap flips ascending, sorts trains in place with the matching presenter
            // comparator, reapplies a saved filter, pushes a copy to the adapter, and resets the
            // other two sort buttons to their neutral text and colour.
            case R.id.text_view_filter_by_time:
                ascending = !ascending;
                if (ascending) {
                    sortMode = SortMode.TIME_ASC;
                    filterByTimeView.setText(activityContext.getResources().getString(R.string.train_asc_time));
                    filterByTimeView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.DEPARTURE_TIME_ASC);
                } else {
                    sortMode = SortMode.TIME_DESC;
                    filterByTimeView.setText(activityContext.getResources().getString(R.string.train_desc_time));
                    filterByTimeView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.DEPARTURE_TIME_DESC);
                }
                if (filter != null) {
                    presenter.applyFilter(filter);
                }
                refreshAdapter();
                filterByTimeConsumingView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByPriceView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByPriceView.setText(activityContext.getResources().getString(R.string.train_filter_by_price));
                filterByTimeConsumingView.setText(activityContext.getResources().getString(R.string.train_filter_by_time_consuming));
                break;
            case R.id.text_view_filter_by_price:
                ascending = !ascending;
                if (ascending) {
                    sortMode = SortMode.PRICE_ASC;
                    filterByPriceView.setText(activityContext.getResources().getString(R.string.train_asc_price));
                    filterByPriceView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.PRICE_ASC);
                } else {
                    sortMode = SortMode.PRICE_DESC;
                    filterByPriceView.setText(activityContext.getResources().getString(R.string.train_desc_price));
                    filterByPriceView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.PRICE_DESC);
                }
                if (filter != null) {
                    presenter.applyFilter(filter);
                }
                refreshAdapter();
                filterByTimeView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByTimeConsumingView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByTimeView.setText(activityContext.getResources().getString(R.string.train_filter_by_time));
                filterByTimeConsumingView.setText(activityContext.getResources().getString(R.string.train_filter_by_time_consuming));
                break;
            case R.id.text_view_filter_by_time_consuming:
                ascending = !ascending;
                if (ascending) {
                    sortMode = SortMode.DURATION_ASC;
                    filterByTimeConsumingView.setText(activityContext.getResources().getString(R.string.train_asc_time_consuming));
                    filterByTimeConsumingView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.DURATION_ASC);
                } else {
                    sortMode = SortMode.DURATION_DESC;
                    filterByTimeConsumingView.setText(activityContext.getResources().getString(R.string.train_desc_time_consuming));
                    filterByTimeConsumingView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    Collections.sort(trains, TrainSchedulePresenter.DURATION_DESC);
                }
                if (filter != null) {
                    presenter.applyFilter(filter);
                }
                refreshAdapter();
                filterByTimeView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByPriceView.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
                filterByTimeView.setText(activityContext.getResources().getString(R.string.train_filter_by_time));
                filterByPriceView.setText(activityContext.getResources().getString(R.string.train_filter_by_price));
                break;
            case R.id.text_view_filter_by:
                // The same Filter object is sent each time, so the filter screen opens with the
                // last applied selection.
                Intent intent = new Intent(this, ClearFilterActivity.class);

                //If Filter isn't applied, create new instance
                if (filter == null) {
                    // First use builds a filter with one "any" entry in each of the six
                    // categories, so the filter screen starts with nothing narrowed.
                    filter = new Filter();
                    //Default
                    CarType cT = new CarType();
                    cT.setType(activityContext.getString(R.string.any));
                    filter.setcT(new ArrayList<CarType>());
                    filter.getcT().add(cT);

                    SeatType sT = new SeatType();
                    sT.setType(activityContext.getString(R.string.any));
                    filter.setsT(new ArrayList<SeatType>());
                    filter.getsT().add(sT);

                    DepartureLocation dL = new DepartureLocation();
                    dL.setType(activityContext.getString(R.string.any));
                    filter.setdL(new ArrayList<DepartureLocation>());
                    filter.getdL().add(dL);

                    ReachLocation rL = new ReachLocation();
                    rL.setType(activityContext.getString(R.string.any));
                    filter.setrL(new ArrayList<ReachLocation>());
                    filter.getrL().add(rL);

                    DepartureTime dT = new DepartureTime();
                    dT.setAny(true);
                    filter.setDt(new ArrayList<DepartureTime>());
                    filter.getDt().add(dT);

                    ReachTime rT = new ReachTime();
                    rT.setAny(true);
                    filter.setRt(new ArrayList<ReachTime>());
                    filter.getRt().add(rT);
                }
                intent.putExtra("selectedFilter", filter);
                startActivityForResult(intent, FILTER_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A filter result is applied whenever data is present, whatever the result code, and the
        // filter button is highlighted to show a filter is active.
        if (requestCode == FILTER_REQUEST_CODE) {
            if (data == null) {
                //Do nothing
            } else {
                filterByView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                filter = (Filter) data.getSerializableExtra("selectedFilter");
                presenter.applyFilter(filter);
            }
        } else if (requestCode == DATE_REQUEST_CODE) {
            // A date result is used only with data and RESULT_OK; any missing field falls back to
            // the calendar's current value, so a partial result keeps those parts of the old date.
            if (data == null) return;
            if (resultCode == Activity.RESULT_OK) {
                calendar.set(data.getIntExtra("year", calendar.get(Calendar.YEAR)),
                        data.getIntExtra("month", calendar.get(Calendar.MONTH)),
                        data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)));

                // Formatting and then reparsing through initCalendar normalises calendar to
                // midnight, the form the arrow checks compare against.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                initCalendar();
                changeDate(date);
            }
        }
    }

    /**
     * Hands the adapter a new list holding the current order, so the adapter does not share the
     * trains list that later sorts modify in place.
     */
    private void refreshAdapter() {
        ArrayList<TrainSchedule> items = new ArrayList<>();
        items.addAll(trains);
        adapter.setItems(items);
    }


    /**
     * EventBus handler: once the payment flow reports completion, this results screen closes;
     * other events of this type leave it open.
     */
    @Subscribe
    public void onEvent(TrainCloseActivity trainCloseActivity) {
        if (trainCloseActivity.isCompletePayment) {
            finish();
        }
    }

    /**
     * Wrapped in runOnUiThread so a background caller can enable or disable the four sort and
     * filter buttons; onCreate enables them once at start.
     */
    public final void setFilterButtonsEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                filterByTimeView.setEnabled(enabled);
                filterByPriceView.setEnabled(enabled);
                filterByTimeConsumingView.setEnabled(enabled);
                filterByView.setEnabled(enabled);
            }
        });
    }

}
