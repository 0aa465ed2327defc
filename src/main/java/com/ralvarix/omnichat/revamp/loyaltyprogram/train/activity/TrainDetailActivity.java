/*
 * Shows one train schedule that arrives through the launching intent: session number, stations,
 * times, dates, travel duration, a day-offset badge and a list of seat types. onCreate reads the
 * "trainSchedule", "deptDate" and "arrDate" extras, binds the views and works out the arrival date
 * from the departure time plus the travel duration, replacing the arrDate extra. Tapping a seat
 * passes the schedule, both dates and the chosen seat on to TicketPurchaseFormActivity. Tapping
 * the stop message requests the passed stations through TrainApi, using a TrainDetailHelper that
 * holds this activity. Tapping the notes opens a sliding rules panel, and a completed-payment
 * event closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.SeatTypeAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TrainDetailHelper;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TrainDetailPassStationCallback;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrainDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Read both by the seat click handler and by onClick, so it must stay set after onCreate for
     * those paths to work.
     */
    public TrainSchedule trainSchedule;
    private TextView trainSessionNumberText, dateText, departureStationText, departureTimeText, departureDateText,
            travelDurationText, stopMsgText, notesText, arrivalStationText, arrivalTimeText, arrivalDateText,
            moreThanOneDayText;
    private RecyclerView seatTypeRecyclerView;
    private SeatTypeAdapter seatTypeAdapter;
    /**
     * Backs the seat adapter and is filled once, in onCreate.
     */
    private List<Seat> seats = new ArrayList<>();
    /**
     * Comes straight from the intent extra and is used without a null check whenever a schedule is
     * present.
     */
    Calendar deptDate;
    /**
     * Starts as the intent extra but is replaced in onCreate by the computed arrival day, and the
     * computed value is the one forwarded on seat click.
     */
    Calendar arrDate;

    /**
     * Created in onCreate. onResume points it back at this activity so its progress dialog and API
     * call target the live instance.
     */
    private TrainDetailHelper helper;

    private SlidingUpPanelLayout slidingLayout;
    private TextView rulesText;

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_train_detail;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.train_details);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(helper == null){
            helper = new TrainDetailHelper(this);
        }else{
            // Keeps the existing helper and only re-points its activity reference.
            helper.activity = this;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new TrainDetailHelper(this);

        trainSchedule = (TrainSchedule) getIntent().getSerializableExtra("trainSchedule");
        deptDate = (Calendar)getIntent().getSerializableExtra("deptDate");
        arrDate = (Calendar)getIntent().getSerializableExtra("arrDate");

        slidingLayout = findViewById(R.id.sliding_layout);
        rulesText = findViewById(R.id.text_view_rules);

        trainSessionNumberText = findViewById(R.id.text_view_train_session_number);
        dateText = findViewById(R.id.text_view_date);
        departureStationText = findViewById(R.id.text_view_departure_station);
        departureTimeText = findViewById(R.id.text_view_departure_time);
        departureDateText = findViewById(R.id.text_view_departure_date);
        travelDurationText = findViewById(R.id.text_view_travel_duration);
        arrivalStationText = findViewById(R.id.text_view_arrival_station);
        arrivalTimeText = findViewById(R.id.text_view_arrival_time);
        arrivalDateText = findViewById(R.id.text_view_arrival_date);
        moreThanOneDayText = findViewById(R.id.text_view_more_than_one_day);
        stopMsgText = findViewById(R.id.text_view_stop_msg);
        notesText = findViewById(R.id.text_view_notes);
        seatTypeRecyclerView = findViewById(R.id.recycler_view_seat_type);

        stopMsgText.setOnClickListener(this);
        notesText.setOnClickListener(this);

        if (trainSchedule != null) {
            trainSessionNumberText.setText(trainSchedule.getSessionNumber());

            // The header date and the departure date both come from the deptDate extra, not from
            // the schedule's firstDepartTime.
            dateText.setText(LocalizedDateUtils.formatLocalized(deptDate.getTime(), LocalizedDateUtils.dateFormats[9]));
            departureStationText.setText(trainSchedule.getDepartureStation().getName());
            departureTimeText.setText(trainSchedule.getDepartureStation().getDepartureTime());
            departureDateText.setText(LocalizedDateUtils.formatLocalized(deptDate.getTime(),"MMM dd"));

            arrivalStationText.setText(trainSchedule.getArrivalStation().getName());
            arrivalTimeText.setText(trainSchedule.getArrivalStation().getArrivalTime());

            // Compare calendar days (time of day dropped) of departure and arrival
            long departureMillis = LocalizedDateUtils.parseDate(trainSchedule.getFirstDepartTime() + " " + trainSchedule.getDepartureStation().getDepartureTime(), "yyyy-MM-dd HH:mm").getTime();
            // The arrival instant is the departure millis plus the total travel seconds times
            // 1000. Formatting it to yyyy-MM-dd and parsing it back drops the time of day, leaving
            // midnight of the arrival date.
            Date arrivalDateTime = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(trainSchedule.getTravelDuration().getTotalInSec() * 1000L + departureMillis, "yyyy-MM-dd"), "yyyy-MM-dd");
            // Departure is cut to midnight the same way, so the difference counts calendar days
            // rather than full 24-hour spans. Example: leaving at 22:00 with a 3-hour trip arrives
            // at 01:00, two dates apart, so the difference is one day.
            Date firstDepartDate = LocalizedDateUtils.parseDate(LocalizedDateUtils.formatMillis(departureMillis, "yyyy-MM-dd"), "yyyy-MM-dd");
            long diff = arrivalDateTime.getTime()-firstDepartDate.getTime();
            // TimeUnit.convert truncates any part of a day toward zero.
            long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            // Holds midnight of the arrival date, not the arrival time.
            arrDate = LocalizedDateUtils.toCalendar(arrivalDateTime);
            arrivalDateText.setText(LocalizedDateUtils.formatLocalized(arrDate.getTime(),"MMM dd"));

            // The "+N" badge appears only when the arrival falls on a different date from the
            // departure. In the 22:00 example it reads "+1" even though less than a day passed.
            if (diffInDays != 0){
                moreThanOneDayText.setVisibility(View.VISIBLE);
                moreThanOneDayText.setText("+" + diffInDays);
            }else {
                moreThanOneDayText.setVisibility(View.GONE);
            }

            // Folds whole days into hours. For example, 1 day 2 hours gives 26. With 0 days both
            // branches give the same hours value.
            int hours = trainSchedule.getTravelDuration().getDays() == 0 ? trainSchedule.getTravelDuration().getHours() : (trainSchedule.getTravelDuration().getDays() * 24) + trainSchedule.getTravelDuration().getHours();
            // Joins the hours, the R.string.minutes label, the minutes value and the
            // R.string.seconds label, in that order.
            travelDurationText.setText(hours + activityContext.getString(R.string.minutes)
                    + trainSchedule.getTravelDuration().getMinutes() + activityContext.getString(R.string.seconds));

            seats.addAll(trainSchedule.getSeats());
            // An anonymous subclass supplies the seat click behaviour. Without a schedule no
            // adapter is attached, so the list stays empty.
            seatTypeAdapter = new SeatTypeAdapter(activityContext, seats) {
                @Override
                public void onSeatClicked(Seat seat) {

                    Intent intent = new Intent(TrainDetailActivity.this, TicketPurchaseFormActivity.class);
                    intent.putExtra("trainSchedule", TrainDetailActivity.this.trainSchedule);
                    intent.putExtra("deptDate", TrainDetailActivity.this.deptDate);
                    intent.putExtra("arrDate", TrainDetailActivity.this.arrDate);
                    intent.putExtra("seat", seat);
                    startActivity(intent);
                }
            };
            seatTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            seatTypeRecyclerView.setAdapter(seatTypeAdapter);
        }

        // Set whether or not a schedule was passed.
        rulesText.setText(getString(R.string.train_rules));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_notes:
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
            case R.id.text_view_stop_msg:
                // Copies the identifiers the pass-station request needs from the current schedule.
                // This branch reads trainSchedule directly.
                TrainDetailHelper detailHelper = helper;
                String trainNumber = trainSchedule.getTrainNumber();
                String sessionNumber = trainSchedule.getSessionNumber();
                String firstDepartTime = trainSchedule.getFirstDepartTime();
                String departureCode = trainSchedule.getDepartureStation().getCode();
                String arrivalCode = trainSchedule.getArrivalStation().getCode();
                // The progress dialog and the request go through the helper's activity and are
                // skipped while that reference is null. The result is handed to
                // TrainDetailPassStationCallback with the same helper.
                if (detailHelper.activity != null) {
                    detailHelper.activity.showProgressDialog(detailHelper.activity.getString(R.string.multi_usage_getting_data));
                    TrainApi.getPassStation(detailHelper.activity, trainNumber, sessionNumber,
                            firstDepartTime, departureCode, arrivalCode, new TrainDetailPassStationCallback(detailHelper));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an expanded rules panel. Only a second back press leaves the
        // screen.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Closes this screen only when the event reports a completed payment. Other events of this
     * type are ignored.
     */
    @Subscribe
    public void onEvent(TrainCloseActivity event) {
        if (event.isCompletePayment) {
            finish();
        }
    }
}
