/*
 * Shows the details of one flight schedule with its seat options and opens the purchase screen for
 * a chosen seat. onCreate reads "flightSchedule", "deptDate" and "arrDate" from the intent and
 * fills the header views. It splits each station name at its first "(" into a main line and a
 * sub-line. A seat click forwards the schedule, both dates and the seat to FlightPurchaseActivity.
 * The @Subscribe handler closes this screen once a completed-payment event arrives, provided the
 * activity is registered on the EventBus.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter.FlightSeatAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSeat;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FlightDetailActivity extends BaseActivity{

    /**
     * Both calendars are forwarded unchanged to the purchase screen; only deptDate is formatted
     * here.
     */
    Calendar deptDate;
    Calendar arrDate;
    public FlightSchedule flightSchedule;
    private TextView sessionNumberText;
    private TextView dateText;
    private TextView departureStationText;
    private TextView departureStationSubText;
    private TextView departureTimeText;
    private TextView departureDateText;
    private ImageView iconImage;
    private TextView durationText;
    private TextView arrivalStationText;
    private TextView arrivalStationSubText;
    private TextView arrivalTimeText;
    private TextView arrivalDateText;
    private RecyclerView seatRecycler;
    private FlightSeatAdapter seatAdapter;
    private List<FlightSeat> seats = new ArrayList<>();

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.flight_details);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_train_detail;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flightSchedule = (FlightSchedule) getIntent().getSerializableExtra("flightSchedule");
        deptDate = (Calendar) getIntent().getSerializableExtra("deptDate");
        arrDate = (Calendar) getIntent().getSerializableExtra("arrDate");
        sessionNumberText = (TextView)findViewById(R.id.text_view_train_session_number);
        dateText = (TextView)findViewById(R.id.text_view_date);
        departureStationText = (TextView)findViewById(R.id.text_view_departure_station);
        departureStationSubText = (TextView)findViewById(R.id.text_view_departure_station_);
        departureTimeText = (TextView)findViewById(R.id.text_view_departure_time);
        departureDateText = (TextView)findViewById(R.id.text_view_departure_date);
        iconImage = (ImageView)findViewById(R.id.image_view);
        durationText = (TextView)findViewById(R.id.text_view_travel_duration);
        arrivalStationText = (TextView)findViewById(R.id.text_view_arrival_station);
        arrivalStationSubText = (TextView)findViewById(R.id.text_view_arrival_station_);
        arrivalTimeText = (TextView)findViewById(R.id.text_view_arrival_time);
        arrivalDateText = (TextView)findViewById(R.id.text_view_arrival_date);
        seatRecycler = (RecyclerView)findViewById(R.id.recycler_view_seat_type);


        // These defaults apply before the null check: station sub-lines are visible and
        // per-station date lines are hidden. If no schedule was passed, the views keep their
        // layout contents.
        departureStationSubText.setVisibility(android.view.View.VISIBLE);
        arrivalStationSubText.setVisibility(android.view.View.VISIBLE);
        departureDateText.setVisibility(android.view.View.GONE);
        arrivalDateText.setVisibility(android.view.View.GONE);
        if(flightSchedule != null) {
            sessionNumberText.setText(flightSchedule.getFlight().getFlightNo());
            // deptDate must be present whenever a schedule is, because its getTime() is called
            // without a check.
            dateText.setText(LocalizedDateUtils.formatLocalized(deptDate.getTime(),LocalizedDateUtils.dateFormats[9]));
            // The split happens at the first "(". For example, "Central (CTR)" gives the main text
            // "Central " (trailing space kept) and the sub-text "(CTR)". A name without "(" is
            // shown whole, and its empty sub-text hides the sub-line.
            String departureStation = flightSchedule.getDepartureStation().getName().contains("(") ? flightSchedule.getDepartureStation().getName().substring(0,flightSchedule.getDepartureStation().getName().indexOf("(")) : flightSchedule.getDepartureStation().getName();
            String descDepartureStation = flightSchedule.getDepartureStation().getName().contains("(") ? flightSchedule.getDepartureStation().getName().substring(flightSchedule.getDepartureStation().getName().indexOf("("),flightSchedule.getDepartureStation().getName().length()) : "";
            departureStationSubText.setVisibility(TextUtils.isEmpty(descDepartureStation) ? android.view.View.GONE : android.view.View.VISIBLE);
            departureStationText.setText(departureStation);
            departureStationSubText.setText(descDepartureStation);
            departureTimeText.setText(flightSchedule.getDepartureStation().getDepartureTime());
            iconImage.setImageResource(R.drawable.ic_flight);
            // The duration view is reused here to show the company name.
            durationText.setText(flightSchedule.getFlight().getCompanyName());
            String arrivalStation = flightSchedule.getArrivalStation().getName().contains("(") ? flightSchedule.getArrivalStation().getName().substring(0,flightSchedule.getArrivalStation().getName().indexOf("(")) : flightSchedule.getArrivalStation().getName();
            String descArrivalStation = flightSchedule.getArrivalStation().getName().contains("(") ? flightSchedule.getArrivalStation().getName().substring(flightSchedule.getArrivalStation().getName().indexOf("("),flightSchedule.getArrivalStation().getName().length()) : "";
            arrivalStationSubText.setVisibility(TextUtils.isEmpty(descArrivalStation) ? android.view.View.GONE : android.view.View.VISIBLE);
            arrivalStationText.setText(arrivalStation);
            arrivalStationSubText.setText(descArrivalStation);
            arrivalTimeText.setText(flightSchedule.getArrivalStation().getArrivalTime());
            // The seats are copied into the list the adapter holds. addAll throws if getSeats()
            // returns null.
            seats.addAll(flightSchedule.getSeats());
            // super.onSeatClick runs before the purchase screen starts. This activity stays on the
            // back stack until the payment event closes it.
            seatAdapter = new FlightSeatAdapter(activityContext, seats){
                @Override
                public void onSeatClick(FlightSeat seat) {
                    super.onSeatClick(seat);
                    Intent intent = new Intent(FlightDetailActivity.this, FlightPurchaseActivity.class);
                    intent.putExtra("flightSchedule", flightSchedule);
                    intent.putExtra("deptDate", deptDate);
                    intent.putExtra("arrDate", arrDate);
                    intent.putExtra("seat", seat);
                    FlightDetailActivity.this.startActivity(intent);
                }
            };
            seatRecycler.setLayoutManager(new LinearLayoutManager(this));
            seatRecycler.setAdapter(seatAdapter);
        }
    }

    /**
     * Finishes only when isCompletePayment is true; events with the flag set to false are ignored.
     */
    @Subscribe
    public void onEvent(FlightCompletePaymentEvent event) {
        if(event.isCompletePayment) {
            finish();
        }

    }
}
