/*
 * Lists bus trips between a departure and an arrival place for one travel date, with previous-day,
 * next-day and date-picker controls. onCreate reads the date and both places from the intent,
 * builds the trip adapter over the shared trips list, lets the presenter set up the date, and then
 * calls the refresh listener to make the first request. The refresh listener asks the presenter
 * for trips using both place ids and travelDate. The day buttons and the date-picker result change
 * the date and then go through loadTrips, which empties the list before requesting again. The
 * adapter's refresh override stops the swipe spinner and toggles the no-data layout.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusTripAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter.BusSchedulePresenter;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 버스 노선 화면
 */
public class BusScheduleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nothing in this class assigns calendar, but onActivityResult reads and writes it, so it must
     * be set before a date-picker result arrives.
     */
    public Calendar calendar;
    private BusSchedulePresenter schedulePresenter;

    private RecyclerView tripRecyclerView;
    public BusTripAdapter tripAdapter;
    public TextView lastDayButton;
    public TextView nextDayButton;
    public TextView todayButton;
    public TextView departureView;
    public TextView arrivalView;
    public LinearLayout dateLayout;

    public BusPlace departurePlace, arrivalPlace;
    public final int requestCode = 4433;
    public String travelDate = "";
    /**
     * The same list object is passed to the adapter, so clearing it here empties what the adapter
     * shows.
     */
    public ArrayList<BusTrip> trips = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A request needs both place ids; if either place is missing, the listener returns
            // without asking the presenter for trips.
            if (departurePlace == null) {
                return;
            }

            if (arrivalPlace == null) {
                return;
            }

            schedulePresenter.getTrips(departurePlace.getPlaceId(), arrivalPlace.getPlaceId(), travelDate);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.schedulePresenter = new BusSchedulePresenter(this);

        travelDate = getIntent().getExtras().getString("date");
        departurePlace = (BusPlace) getIntent().getSerializableExtra("departure");
        arrivalPlace = (BusPlace) getIntent().getSerializableExtra("arrival");
        lastDayButton = (TextView) findViewById(R.id.text_view_last);
        todayButton = (TextView) findViewById(R.id.text_view_date_today);
        nextDayButton = (TextView) findViewById(R.id.text_view_next);
        departureView = (TextView) findViewById(R.id.text_view_departure);
        arrivalView = (TextView) findViewById(R.id.text_view_arrival);
        dateLayout = (LinearLayout) findViewById(R.id.linear_layout_date_today);
        tripRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        todayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        lastDayButton.setOnClickListener(this);
        // Each adapter refresh also ends the swipe spinner and shows the no-data layout when there
        // are no rows.
        tripAdapter = new BusTripAdapter(this, trips, departurePlace, arrivalPlace) {
            @Override
            public void refresh() {
                super.refresh();
                showNoDataLayout(tripAdapter == null || tripAdapter.getItemCount() == 0);
                refreshLayout.setRefreshing(false);
            }
        };

        tripRecyclerView.setAdapter(tripAdapter);
        refreshLayout.setOnRefreshListener(refreshListener);
        ItemClickSupport.attachTo(tripRecyclerView).setOnItemClickListener(schedulePresenter.onItemClickListener);
        if (departurePlace != null) {
            departureView.setText(departurePlace.getPlaceName());
        }

        if (arrivalPlace != null) {
            arrivalView.setText(arrivalPlace.getPlaceName());
        }

        schedulePresenter.initDate();
        // Called directly so the first trip request runs without any swipe gesture from the user.
        refreshListener.onRefresh();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_schedule;
    }

    @Override
    public final boolean isDisplayHomeAsUp(){
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The requestCode parameter shadows the field, so this.requestCode is needed to compare
        // against 4433.
        if (requestCode == this.requestCode) {
            if (intent != null && resultCode == RESULT_OK) {
                // Any of year, month or day missing from the result falls back to the calendar's
                // current value, so a result carrying only "day" keeps the existing year and
                // month.
                calendar.set(intent.getIntExtra("year", calendar.get(Calendar.YEAR)), intent.getIntExtra("month", calendar.get(Calendar.MONTH)), intent.getIntExtra("day", calendar.get(Calendar.DATE)));
                // Locale.US keeps the digits in the yyyy-MM-dd string ASCII whatever the device
                // locale is.
                travelDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
                schedulePresenter.initDate();
                loadTrips(travelDate);
            }
        }
    }

    private void loadTrips(final String date) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                travelDate = date;
                // Old trips are cleared and the view is notified before the new request, so the
                // previous date's rows are not shown while the new date loads; an already empty
                // adapter is left alone.
                if (tripAdapter != null && tripAdapter.getItemCount() != 0) {
                    trips.clear();
                    tripAdapter.notifyDataSetChanged();
                }

                refreshListener.onRefresh();
            }
        });
    }

    /**
     * 날짜변경을 위한 클릭이벤트를 처리한다.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_view_last:
                schedulePresenter.updateDateToLast();
                // loadTrips reads travelDate after the presenter call, so the trips loaded are for
                // whatever date that field holds at this point.
                loadTrips(travelDate);
                return;
            case R.id.text_view_date_today:
                schedulePresenter.showCalendar();
                // No load happens here; trips for the chosen date are requested from
                // onActivityResult once the picker returns.
                schedulePresenter.onCalendarShown();
                return;
            case R.id.text_view_next:
                schedulePresenter.updateDateToNext();
                loadTrips(travelDate);
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (schedulePresenter == null) {
            schedulePresenter = new BusSchedulePresenter(this);
        } else {
            this.schedulePresenter.activity = this;
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Finishes only when the event names this class by its simple name; events naming other
        // activities are ignored.
        if (event.getActivityName().equals(BusScheduleActivity.class.getSimpleName())) {
            this.finish();
        }
    }
}
