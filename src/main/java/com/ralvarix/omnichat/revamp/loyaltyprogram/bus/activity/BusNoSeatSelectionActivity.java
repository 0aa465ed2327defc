/*
 * Lets the user pick a seat count from 1 up to the available seats, then forwards the booking data
 * to BusTicketCollectorActivity. onCreate reads the trip, seat data, fees and places from the
 * intent and fills a spinner with the counts. The spinner listener stores the chosen count in
 * selectedSeats, and the continue button sends that count on with everything that was read. A
 * FinishActivityEvent naming this class closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusSeatsData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class BusNoSeatSelectionActivity extends BaseActivity implements View.OnClickListener {

    private Button continueButton;
    public BusSeatsData seatsData;

    /**
     * Stays 0 until the spinner reports a selection.
     */
    public int selectedSeats;
    public BusTrip trip;
    private double discount, gst, adminFee;
    private BusPlace departure, arrival;
    private Spinner seatSpinner;
    ArrayList<String> seatOptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trip = (BusTrip) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP");
        seatsData = (BusSeatsData) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA");
        // Fee, discount and GST fall back to 0 when their extra is absent.
        adminFee = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", 0);
        discount = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", 0);
        gst = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", 0);
        departure = (BusPlace) getIntent().getSerializableExtra("departure");
        arrival = (BusPlace) getIntent().getSerializableExtra("arrival");

        continueButton = findViewById(R.id.continueBtn);
        seatSpinner = findViewById(R.id.spinner_seat);
        continueButton.setOnClickListener(this);

        // Options are counts as text; for example, 3 available seats give "1", "2" and "3", while
        // 0 or fewer leave the list and spinner empty.
        for (int i = 1; i <= seatsData.getSeatAvailable(); i++) {
            seatOptions.add(String.valueOf(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activityContext, android.R.layout.simple_spinner_item, seatOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seatSpinner.setAdapter(adapter);
        seatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The option text is parsed back to an int, so position 0 gives 1 seat.
                selectedSeats = Integer.parseInt(seatOptions.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_no_seat_selection;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.select_seats_title);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continueBtn:
                Intent intent = new Intent(BusNoSeatSelectionActivity.this, BusTicketCollectorActivity.class);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_SEAT_DATA", seatsData);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TRIP", trip);
                // Marks the booking as coming from this count-only screen, and the chosen count
                // travels as no_seat_available_size.
                intent.putExtra("no_seat_selection", true);
                intent.putExtra("no_seat_available_size", selectedSeats);
                // Fees and places are passed on under the same keys they were read with.
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_ADMIN_FEE", adminFee);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_DISCOUNT", discount);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_BUS_TICKET_GST", gst);
                intent.putExtra("departure", departure);
                intent.putExtra("arrival", arrival);
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Matches on the simple class name, so only events naming "BusNoSeatSelectionActivity"
        // close this screen.
        if (event.getActivityName().equals(BusNoSeatSelectionActivity.class.getSimpleName())) {
            finish();
        }
    }
}
