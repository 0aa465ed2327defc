/*
 * Order form for buying a flight ticket. It reads the flight schedule, departure date and chosen
 * seat from the launching intent, fills the header views, and asks the presenter for a service
 * charge keyed by departure date and time. Passengers come back from screens started for result
 * and are merged into orderPassengers, which the PassengerAdapter shows; each adapter data change
 * resets adultCount and reprices. serviceCharges is never assigned in this class, so the price
 * summary and order submission wait until it is set from outside. Confirming checks the inputs in
 * a fixed order, serializes passengers with Gson and hands the order fields to the presenter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightSeat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightPurchasePresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.AddAdultActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.EditContactPersonActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ContactPerson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Document;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassengerJson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceCharges;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Ticket;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Click handling for the fixed buttons goes through onClick, which switches on the view id.
 * Passenger rows use separate listeners: the adapter's onPassengerClick and the ItemClickSupport
 * listener.
 */
public class FlightPurchaseActivity
        extends BaseActivity implements View.OnClickListener {

    private LinearLayout hintLayout;

    private TextView flightNumberView;
    private TextView dateView;
    private TextView departureStationView;
    private TextView departureStationSubView;
    private TextView departureTimeView;
    private TextView departureDateView;
    private TextView durationView;
    private TextView arrivalStationView;
    private TextView arrivalStationSubView;
    private TextView arrivalTimeView;
    private TextView arrivalDateView;
    private TextView seatTypeView;
    private TextView seatPriceView;
    private TextView seatActionView;

    private TextView addAdultView;
    private TextView contactPersonView;

    private TextView totalPaymentView;
    private TextView purchaseDetailView;

    private TextView confirmPurchaseView;

    private ImageView logoView;

    private LinearLayout selectedSeatLayout;

    private RelativeLayout contactPersonLayout;
    private RecyclerView passengerRecyclerView;
    /**
     * Built in onCreate over orderPassengers. Its two callbacks keep adultCount and the price
     * summary in step with that list.
     */
    PassengerAdapter passengerAdapter;
    private SlidingUpPanelLayout slidingPanel;
    public TextView serviceChargeView;
    private TextView ticketAmountView;
    private TextView adultSubAmountView;
    private TextView grandTotalView;
    private TextView flightAmountView;
    private TextView flightFuelView;
    private TextView flightTaxView;
    private TextView flightServiceChargeView;
    private TextView flightSubAmountView;
    private TextView flightHintView;
    private LinearLayout trainLayout;
    private LinearLayout flightLayout;
    private LinearLayout purchaseDetailLayout;
    private LinearLayout adultLayout;
    private TextView seatSheetTitleView;
    private ListView seatTypeListView;

    private BottomSheetDialog seatTypeDialog;
    private ArrayAdapter seatTypeAdapter;


    /**
     * Departure date from the intent. It is formatted as yyyy-MM-dd both for the service-charge
     * lookup, where the departure time is appended, and for the order request, where it is sent
     * alone.
     */
    private Calendar deptDate;

    /**
     * Holds the per-passenger service charge as a string, which is parsed with Double.parseDouble.
     * If this object or its charge is null, updatePriceSummary returns without drawing and
     * submitOrder shows the retry dialog instead.
     */
    public ServiceCharges serviceCharges;

    public PaymentDetail paymentDetail;

    public FlightSchedule flightSchedule;

    /**
     * Created in onCreate before showFlightInfo runs, because showFlightInfo calls
     * fetchServiceCharges. onResume points it back at the current activity.
     */
    public FlightPurchasePresenter orderPresenter;


    /**
     * Passengers on the order, in display order. It is edited here in place, by the
     * seat-independent merge in onActivityResult and by the adapter callbacks.
     */
    List<OrderPassenger> orderPassengers = new ArrayList<>();
    /**
     * Rebuilt each time the seat sheet opens. It holds every schedule seat except the one selected
     * at that moment. The sheet's click listener indexes into it by position, so it must not
     * change while the sheet is open.
     */
    ArrayList<FlightSeat> availableSeats = new ArrayList<>();
    private FlightSeat selectedSeat;
    /**
     * Last computed total. It stays 0 until updatePriceSummary has every input, and submitOrder
     * treats 0 as not yet priced.
     */
    private double totalAmount = 0;
    /**
     * Mirrors orderPassengers.size() after each adapter data change and multiplies both price
     * lines.
     */
    int adultCount = 0;

    private ContactPerson contactPerson;

    /**
     * Reused buffer. It is cleared at the start of each submit so repeated taps do not send a
     * passenger twice.
     */
    private ArrayList<PassengerJson> passengerJsonList = new ArrayList<>();

    /**
     * Always two decimals and no grouping. For example, 1234.5 becomes "1234.50" and 80 becomes
     * "80.00".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.order_filling);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_purchase_form;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before showFlightInfo at the end of this method, which uses it
        // to fetch service charges.
        orderPresenter = new FlightPurchasePresenter(this);

        // Extras are read by the keys "flightSchedule", "deptDate" and "seat". If the schedule or
        // seat is missing, showFlightInfo returns early, the header stays empty and no service
        // charge is requested.
        flightSchedule = (FlightSchedule) getIntent().getSerializableExtra("flightSchedule");
        deptDate = (Calendar)getIntent().getSerializableExtra("deptDate");
        selectedSeat = (FlightSeat) getIntent().getSerializableExtra("seat");

        hintLayout = (LinearLayout) findViewById(R.id.linear_layout_hint);

        flightNumberView = (TextView) findViewById(R.id.text_view_train_session_number);
        dateView = (TextView) findViewById(R.id.text_view_date);
        departureStationView = (TextView) findViewById(R.id.text_view_departure_station);
        departureStationSubView = (TextView) findViewById(R.id.text_view_departure_station_);
        departureTimeView = (TextView) findViewById(R.id.text_view_departure_time);
        departureDateView = (TextView) findViewById(R.id.text_view_departure_date);
        logoView = (ImageView) findViewById(R.id.image_view);
        durationView = (TextView) findViewById(R.id.text_view_travel_duration);
        arrivalStationView = (TextView) findViewById(R.id.text_view_arrival_station);
        arrivalStationSubView = (TextView) findViewById(R.id.text_view_arrival_station_);
        arrivalTimeView = (TextView) findViewById(R.id.text_view_arrival_time);
        arrivalDateView = (TextView) findViewById(R.id.text_view_arrival_date);
        selectedSeatLayout = (LinearLayout) findViewById(R.id.linear_layout_selected_seat);
        seatTypeView = (TextView) findViewById(R.id.text_view_seat_type);
        seatPriceView = (TextView) findViewById(R.id.text_view_seat_price);
        seatActionView = (TextView) findViewById(R.id.text_view_seat_action);
        addAdultView = (TextView) findViewById(R.id.text_view_add_adult);

        serviceChargeView = (TextView) findViewById(R.id.text_view_service_charge);

        contactPersonLayout = (RelativeLayout) findViewById(R.id.relative_layout_contact_person);
        contactPersonView = (TextView) findViewById(R.id.text_view_contact_person);
        totalPaymentView = (TextView) findViewById(R.id.text_view_total_payment);
        purchaseDetailView = (TextView) findViewById(R.id.text_view_purchase_detail);
        // Underlines the details link by wrapping the string in an HTML u tag.
        purchaseDetailView.setText(Html.fromHtml("<u>" + getString(R.string.details_in_chinese) + "</u>"));
        confirmPurchaseView = (TextView) findViewById(R.id.text_view_confirm_purchase);

        passengerRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_passenger);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        purchaseDetailLayout = (LinearLayout) findViewById(R.id.linear_layout_purchase_detail);
        trainLayout = (LinearLayout) findViewById(R.id.linear_layout_train);
        flightLayout = (LinearLayout) findViewById(R.id.linear_layout_flight);

        ticketAmountView = (TextView) findViewById(R.id.text_view_ticket_amount);
        adultSubAmountView = (TextView) findViewById(R.id.text_view_adult_sub_amount);
        adultLayout = (LinearLayout) findViewById(R.id.linear_layout_adult);
        grandTotalView = (TextView) findViewById(R.id.text_view_grand_total);
        flightAmountView = (TextView) findViewById(R.id.text_view_flight_amount);
        flightFuelView = (TextView) findViewById(R.id.text_view_flight_fuel);
        flightTaxView = (TextView) findViewById(R.id.text_view_flight_tax);
        flightServiceChargeView = (TextView) findViewById(R.id.text_view_flight_service_charge);
        flightSubAmountView =(TextView) findViewById(R.id.text_view_flight_sub_amount);
        flightHintView = (TextView) findViewById(R.id.text_view_flight_hint);

        // The layout also carries train-oriented views, such as the train layout and the train
        // session number id. These lines switch it to the flight form: the hint, the date lines
        // and the train section are hidden, and the seat row and flight hint are shown.
        hintLayout.setVisibility(View.GONE);

        departureStationSubView.setVisibility(View.VISIBLE);
        arrivalStationSubView.setVisibility(View.VISIBLE);
        departureDateView.setVisibility(View.GONE);
        arrivalDateView.setVisibility(View.GONE);
        selectedSeatLayout.setVisibility(View.VISIBLE);

        trainLayout.setVisibility(View.GONE);

        flightHintView.setVisibility(View.VISIBLE);

        seatActionView.setOnClickListener(this);
        addAdultView.setOnClickListener(this);

        contactPersonLayout.setOnClickListener(this);

        purchaseDetailView.setOnClickListener(this);
        confirmPurchaseView.setOnClickListener(this);

        // Tapping a passenger in the adapter removes it by its current index, and only if it is
        // still in orderPassengers. Any data change recounts adultCount and reprices, so removals
        // and additions update the totals without further calls.
        passengerAdapter = new PassengerAdapter(activityContext, orderPassengers, false, false) {
            @Override
            public void onPassengerClick(OrderPassenger passenger) {
                if (orderPassengers.contains(passenger)) {
                    passengerAdapter.removePassenger(orderPassengers.indexOf(passenger));
                }
            }
            @Override public void onDataChanged() {
                adultCount = orderPassengers.size();
                updatePriceSummary();
            }
        };
        passengerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        passengerRecyclerView.setAdapter(passengerAdapter);
        // Row clicks are handled separately by itemClickListener, which opens the edit screen.
        ItemClickSupport.attachTo(passengerRecyclerView).onItemClickListener = itemClickListener;

        showFlightInfo();
    }

    /**
     * On resume, the presenter's activity field is pointed at this instance, so later presenter
     * callbacks reach the live activity. A presenter is created only if none exists.
     */
    @Override public void onResume() {
        super.onResume();
        if (orderPresenter == null) {
            orderPresenter = new FlightPurchasePresenter(this);
        } else {
            orderPresenter.activity = this;
        }
    }

    /**
     * Fills the header from flightSchedule and selectedSeat, then requests the service charge. It
     * is also the retry path from showServiceChargeError, so each call rewrites the header and
     * fetches the charge again.
     */
    private void showFlightInfo() {

        if (flightSchedule == null) {
            return;
        }

        if (selectedSeat == null) {
            return;
        }

        flightNumberView.setText(flightSchedule.getFlight().getFlightNo());
        dateView.setText(LocalizedDateUtils.formatLocalized(deptDate.getTime(), LocalizedDateUtils.dateFormats[9]));
        // Splits the station name at its first "(". For example, "Alpha(T2)" gives the main name
        // "Alpha" and the sub text "(T2)". A name with no "(" is kept whole, its sub text is
        // empty, and the sub view is hidden.
        String departureStationName = flightSchedule.getDepartureStation().getName().contains("(") ?
                flightSchedule.getDepartureStation().getName().substring(0, flightSchedule.getDepartureStation().getName().indexOf("(")) : flightSchedule.getDepartureStation().getName();
        String departureStationSub = flightSchedule.getDepartureStation().getName().contains("(") ?
                flightSchedule.getDepartureStation().getName().substring(flightSchedule.getDepartureStation().getName().indexOf("("), flightSchedule.getDepartureStation().getName().length()) : "";
        departureStationSubView.setVisibility(TextUtils.isEmpty(departureStationSub) ? View.GONE : View.VISIBLE);
        departureStationView.setText(departureStationName);
        departureStationSubView.setText(departureStationSub);
        departureTimeView.setText(flightSchedule.getDepartureStation().getDepartureTime());

        logoView.setImageResource(R.drawable.ic_flight);

        // The duration slot is reused to show the airline company name.
        durationView.setText(flightSchedule.getFlight().getCompanyName());

        String arrivalStationName = flightSchedule.getArrivalStation().getName().contains("(") ?
                flightSchedule.getArrivalStation().getName().substring(0, flightSchedule.getArrivalStation().getName().indexOf("(")) : flightSchedule.getArrivalStation().getName();
        String arrivalStationSub = flightSchedule.getArrivalStation().getName().contains("(") ?
                flightSchedule.getArrivalStation().getName().substring(flightSchedule.getArrivalStation().getName().indexOf("("), flightSchedule.getArrivalStation().getName().length()) : "";
        arrivalStationSubView.setVisibility(TextUtils.isEmpty(arrivalStationSub) ? View.GONE : View.VISIBLE);
        arrivalStationView.setText(arrivalStationName);
        arrivalStationSubView.setText(arrivalStationSub);
        arrivalTimeView.setText(flightSchedule.getArrivalStation().getArrivalTime());

        // Seat label built from a format resource with the seat message and the seat code. The
        // same format is used by the seat sheet and its click listener.
        seatTypeView.setText(String.format(getString(R.string.flight_seat_code), selectedSeat.getSeatMsg(), selectedSeat.getSeatCode()));
        seatPriceView.setText("¥ " + priceFormat.format(selectedSeat.getPrice().getParPrice()));

        // Locale.US keeps the formatted digits ASCII whatever the device locale. The request
        // string is the yyyy-MM-dd date, a space, and the schedule's departure time string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dDate = dateFormat.format(deptDate.getTime());
        dDate = dDate + " " + flightSchedule.getDepartureStation().getDepartureTime();
        orderPresenter.fetchServiceCharges(dDate);
    }

    /**
     * Handles a pick in the seat sheet. position indexes availableSeats, the list the sheet was
     * built from. The pick replaces selectedSeat, refreshes the seat labels, reprices and closes
     * the dialog. runOnUiThread runs the block at once when it is already on the main thread.
     */
    private AdapterView.OnItemClickListener seatItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    selectedSeat = availableSeats.get(position);
                    seatTypeView.setText(String.format(getString(R.string.flight_seat_code), selectedSeat.getSeatMsg(), selectedSeat.getSeatCode()));
                    seatPriceView.setText("¥ " + priceFormat.format(selectedSeat.getPrice().getParPrice()));
                    updatePriceSummary();

                    seatTypeDialog.dismiss();
                }
            });
        }
    };

    /**
     * Recomputes and renders every price view. It returns silently until schedule, seat and
     * service charge are all present. Example: par price 800, fuel tax 50, airport tax 50, charge
     * "20", two adults. ticketSubAmount is 1600, flightAdultPrice is 120 and adultAmount is 240,
     * so totalAmount is 1840 and shows as "¥ 1840.00".
     */
    public void updatePriceSummary() {

        if (flightSchedule == null) {
            return;
        }

        if (selectedSeat == null) {
            return;
        }

        if (serviceCharges == null) {
            return;
        }

        if (serviceCharges.getServiceCharge()==null) {
            return;
        }

        // With zero passengers the two breakdown rows are hidden, but the totals are still
        // written, as 0.00.
        adultLayout.setVisibility(0 == adultCount ? View.GONE : View.VISIBLE);
        flightLayout.setVisibility(0 == adultCount ? View.GONE : View.VISIBLE);

        double ticketPrice = selectedSeat.getPrice().getParPrice();
        double ticketSubAmount = adultCount * ticketPrice;

        // Per-passenger surcharge: fuel tax plus airport tax plus the parsed service charge. It is
        // multiplied by adultCount separately from the seat price.
        double flightAdultPrice = flightSchedule.getAdultFuelTax()
                + flightSchedule.getAdultAirportTax()
                + Double.parseDouble(serviceCharges.getServiceCharge());

        double adultAmount = adultCount * flightAdultPrice;

        totalAmount = ticketSubAmount + adultAmount;

        totalPaymentView.setText("¥ " + priceFormat.format(totalAmount));

        ticketAmountView.setText("¥ " +priceFormat.format(ticketSubAmount));
        // Breakdown labels read as unit price times count, for example "¥ 800.00 x 2" followed by
        // the people string.
        adultSubAmountView.setText("¥ " +priceFormat.format(ticketPrice) + " x " + adultCount + getString(R.string.people));

        flightAmountView.setText("¥ " + priceFormat.format(adultAmount));

        flightFuelView.setText("¥ " + priceFormat.format(flightSchedule.getAdultFuelTax()));
        flightTaxView.setText("¥ " + priceFormat.format(flightSchedule.getAdultAirportTax()));
        flightServiceChargeView.setText("¥ " + priceFormat.format(Double.parseDouble(serviceCharges.getServiceCharge())));
        flightSubAmountView.setText("¥ " +priceFormat.format(flightAdultPrice) + " x " + adultCount + getString(R.string.people));

        grandTotalView.setText("¥ " + priceFormat.format(totalAmount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each screen below is started with its own request code, and onActivityResult matches
            // that code to pick the handling.
            case R.id.relative_layout_contact_person:
                Intent intent = new Intent(this, EditContactPersonActivity.class);
                startActivityForResult(intent, 3798);
                break;

            // Converts each OrderPassenger into a Passenger for the picker. Type is always set to
            // "0". Document fields are copied only when a document exists, and an empty dob,
            // gender or parent name becomes "". The "addedPassenger" extra is sent only when at
            // least one passenger exists, and "maxSeatForAdult" is always 5.
            case R.id.text_view_add_adult:
                intent = new Intent(this, RegularPassengerActivity.class);
                ArrayList<Passenger> addedPassenger = new ArrayList<>();
                if(orderPassengers.size() > 0){
                    for(int i = 0; i < orderPassengers.size(); i++){
                        Passenger passenger = new Passenger();
                        passenger.setId(orderPassengers.get(i).getId());
                        passenger.setFragmentPosition(orderPassengers.get(i).getFragmentPosition());
                        passenger.setName(orderPassengers.get(i).getPassengerName());
                        passenger.setPhone(orderPassengers.get(i).getPhone());

                        orderPassengers.get(i).getTicket().getType().equals(getString(R.string.adult_ticket));

                        passenger.setType("0");

                        if (orderPassengers.get(i).getDocument() != null) {
                            passenger.setDocument_type(orderPassengers.get(i).getDocument().getType());
                            passenger.setDocument_no(orderPassengers.get(i).getDocument().getValue());
                        }

                        passenger.setDob(!TextUtils.isEmpty(orderPassengers.get(i).getDob()) ? orderPassengers.get(i).getDob() : "");
                        passenger.setGender(!TextUtils.isEmpty(orderPassengers.get(i).getGender()) ? orderPassengers.get(i).getGender() : "");
                        passenger.setParent_name(!TextUtils.isEmpty(orderPassengers.get(i).getParent_name()) ? orderPassengers.get(i).getParent_name() : "");

                        addedPassenger.add(passenger);
                    }
                    intent.putExtra("addedPassenger", addedPassenger);
                }
                intent.putExtra("maxSeatForAdult", 5);
                startActivityForResult(intent, 9645);
                break;

            // Shows the price breakdown in the sliding panel. onBackPressed collapses it before
            // anything else.
            case R.id.text_view_purchase_detail:
                purchaseDetailLayout.setVisibility(View.VISIBLE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            // Rebuilds availableSeats from the schedule and removes the current seat, which relies
            // on FlightSeat equality. If the only seat is the selected one, a toast is shown and
            // no sheet opens.
            case R.id.text_view_seat_action:

                availableSeats.clear();
                availableSeats.addAll(flightSchedule.getSeats());
                if (availableSeats.contains(selectedSeat)) {
                    availableSeats.remove(selectedSeat);
                }

                if (availableSeats.size() == 0) {
                    showToast(getString(R.string.flight_without_seat));
                    return;
                }

                // getView overrides the default toString rendering with the seat label in black
                // text. A new adapter and a new dialog are built each time the sheet opens.
                seatTypeAdapter = new ArrayAdapter<FlightSeat>(this, android.R.layout.simple_list_item_1, android.R.id.text1, availableSeats) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView text = (TextView) super.getView(position, convertView, parent);

                        text.setTextColor(getResources().getColor(android.R.color.black));
                        text.setText(String.format(getString(R.string.flight_seat_code), availableSeats.get(position).getSeatMsg(), availableSeats.get(position).getSeatCode()));

                        return text;
                    }
                };

                View sheetView = getLayoutInflater().inflate(R.layout.partial_bottom_select_seat_type, null);
                seatSheetTitleView = (TextView) sheetView.findViewById(R.id.text_view_title);
                seatSheetTitleView.setText(getString(R.string.re_election_seat));
                seatTypeListView = (ListView) sheetView.findViewById(R.id.list_view_seat_type_selection);
                seatTypeListView.setAdapter(seatTypeAdapter);
                seatTypeListView.setOnItemClickListener(seatItemClickListener);


                seatTypeDialog = new BottomSheetDialog(this);
                seatTypeDialog.setContentView(sheetView);
                seatTypeDialog.show();
                break;

            case R.id.text_view_confirm_purchase:
                // All validation and the request happen in submitOrder.
                submitOrder();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in this order, and the first that fails stops the submit. A missing seat or
     * schedule returns silently. A missing charge opens the retry dialog. No passengers shows a
     * toast. A zero total reprices and returns, so the user must tap again. A missing contact
     * shows a toast, and so does any passenger without a document number.
     */
    private void submitOrder() {

        if (selectedSeat == null) {
            return;
        }

        if (flightSchedule == null) {
            return;
        }

        if (serviceCharges == null || serviceCharges.getServiceCharge() == null) {
            showServiceChargeError();
            return;
        }

        if (adultCount == 0 && orderPassengers.size() <= 0) {
            showToast(getString(R.string.select_passenger_));
            return;
        }

        if (totalAmount == 0) {
            updatePriceSummary();
            return;
        }

        if (contactPerson == null) {
            showToast(getString(R.string.select_contact_msg));
            return;
        }

        // Each passenger needs a non-empty document number before anything is sent. One gap blocks
        // the whole order.
        for (int i=0; i<orderPassengers.size(); i++) {
            if (TextUtils.isEmpty(orderPassengers.get(i).getDocument().getValue())) {
                showToast(getString(R.string.incomplete_record));
                return;
            }
        }

        passengerJsonList.clear();
        // Each passenger becomes a PassengerJson with name, mobile, document number and document
        // type "0".
        for (int i=0; i<orderPassengers.size(); i++) {
            PassengerJson json = new PassengerJson();
            json.setName(orderPassengers.get(i).getPassengerName());
            json.setMobile(orderPassengers.get(i).getPhone());

            orderPassengers.get(i).getDocument().getType().equals(getString(R.string.identity_in_chinese));

            json.setDocType("0");
            json.setDocNum(orderPassengers.get(i).getDocument().getValue());
            passengerJsonList.add(json);
        }
        // Gson writes the list as a JSON array of PassengerJson objects, which is passed to the
        // presenter as a string.
        Gson gson = new Gson();
        String passengerJson = gson.toJson(passengerJsonList);
        // The order carries only the yyyy-MM-dd date, unlike the service-charge request, which
        // appends the departure time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dDate = dateFormat.format(deptDate.getTime());
        // Sends seat code, the departure and arrival station codes, date, contact name and mobile,
        // company code and name, flight number and the passenger JSON.
        orderPresenter.requestCreateOrder(selectedSeat.getSeatCode(), flightSchedule.getDepartureStation().getCode(), flightSchedule.getArrivalStation().getCode(), dDate, contactPerson.getName(), contactPerson.getMobile(), flightSchedule.getFlight().getCompanyCode(), flightSchedule.getFlight().getCompanyName(), flightSchedule.getFlight().getFlightNo(), passengerJson);

    }

    /**
     * Back first collapses an expanded details panel. Otherwise it asks for confirmation, and only
     * the positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            DialogUtils.showSimpleDialog(activityContext, getString(R.string.leave_order_msg), getString(R.string.confirm), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 532 and 785 share the conversion used for 5235. The returned Passenger
        // becomes a new OrderPassenger, with ticket type set to the adult-ticket string when its
        // type is "0" and the empty-data string otherwise. updatePassenger then applies it.
        // Results other than RESULT_OK, or without a Passenger extra, are ignored.
        switch (requestCode) {
            case 532:
            case 785:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("passenger") != null) {
                            if (data.getSerializableExtra("passenger") instanceof Passenger) {
                                Passenger passenger = (Passenger) data.getSerializableExtra("passenger");
                                OrderPassenger orderPassenger = new OrderPassenger();
                                Document document = new Document();
                                Ticket ticket = new Ticket();
                                orderPassenger.setPassengerName(passenger.getName());
                                document.setType(passenger.getDocument_type());
                                document.setValue(passenger.getDocument_no());
                                orderPassenger.setDocument(document);
                                ticket.setType(getString(passenger.getType().equals("0") ? R.string.adult_ticket : R.string.empty_data));
                                orderPassenger.setTicket(ticket);
                                orderPassenger.setId(passenger.getId());
                                orderPassenger.setFragmentPosition(passenger.getFragmentPosition());
                                orderPassenger.setPhone(passenger.getPhone());
                                orderPassenger.setDob(passenger.getDob());
                                orderPassenger.setGender(passenger.getGender());
                                orderPassenger.setParent_name(passenger.getParent_name());
                                passengerAdapter.updatePassenger(orderPassenger);
                            }
                        }
                    }
                }
                break;
            // Here the result already holds an OrderPassenger, which is appended through the
            // adapter, so onDataChanged reprices.
            case 795:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("order_passenger") != null) {
                            if (data.getSerializableExtra("order_passenger") instanceof OrderPassenger) {
                                OrderPassenger orderPassenger = (OrderPassenger) data.getSerializableExtra("order_passenger");
                                passengerAdapter.addPassenger(orderPassenger);
                            }
                        }
                    }
                }
                break;
            // Stores the chosen contact, which submitOrder requires, and shows it as "name -
            // mobile".
            case 3798:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("contact") != null) {
                            if (data.getSerializableExtra("contact") instanceof ContactPerson) {
                                contactPerson = (ContactPerson) data.getSerializableExtra("contact");
                                contactPersonView.setText(contactPerson.getName() + " - " + contactPerson.getMobile());
                            }
                        }
                    }
                }
                break;
            // Result of editing a passenger picked outside fragment positions 1 and 2. It is
            // handled exactly like 532 and 785.
            case 5235:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getSerializableExtra("passenger") != null) {
                            if (data.getSerializableExtra("passenger") instanceof Passenger) {
                                Passenger passenger = (Passenger) data.getSerializableExtra("passenger");
                                OrderPassenger orderPassenger = new OrderPassenger();
                                Document document = new Document();
                                Ticket ticket = new Ticket();
                                orderPassenger.setPassengerName(passenger.getName());
                                document.setType(passenger.getDocument_type());
                                document.setValue(passenger.getDocument_no());
                                orderPassenger.setDocument(document);
                                ticket.setType(getString(passenger.getType().equals("0") ? R.string.adult_ticket : R.string.empty_data));
                                orderPassenger.setTicket(ticket);
                                orderPassenger.setId(passenger.getId());
                                orderPassenger.setFragmentPosition(passenger.getFragmentPosition());
                                orderPassenger.setPhone(passenger.getPhone());
                                orderPassenger.setDob(passenger.getDob());
                                orderPassenger.setGender(passenger.getGender());
                                orderPassenger.setParent_name(passenger.getParent_name());
                                passengerAdapter.updatePassenger(orderPassenger);
                            }
                        }
                    }
                }
                break;
            case 9645:
                if (resultCode == Activity.RESULT_OK) {
                    // Merge order matters. First, drop the removed passengers. Next, swap in the
                    // returned version of each passenger still present. Then append the returned
                    // list. Finally, remove the duplicates this creates through a HashSet, so
                    // OrderPassenger equals and hashCode decide identity and the final order is
                    // not kept. An empty returned list still applies the removals.
                    List<OrderPassenger> passengerList = (List<OrderPassenger>) data.getSerializableExtra("orderPassengerList");
                    List<OrderPassenger> removePassengers = (List<OrderPassenger>) data.getSerializableExtra("removePassengerList");
                    if (removePassengers != null) {
                        orderPassengers.removeAll(removePassengers);
                    }
                    if (passengerList != null && passengerList.size() > 0) {
                        for (int i = 0; i < orderPassengers.size(); i++) {
                            if (passengerList.contains(orderPassengers.get(i))) {
                                orderPassengers.set(i, passengerList.get(passengerList.indexOf(orderPassengers.get(i))));
                            }
                        }
                        orderPassengers.addAll(passengerList);
                    }
                    passengerAdapter.setPassengers(new ArrayList<>(new HashSet<>(orderPassengers)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-cancelable dialog shown only while the service charge is missing. Refresh reruns
     * showFlightInfo, which fetches the charge again. Exit finishes the activity, so the form
     * cannot stay open without a charge.
     */
    public void showServiceChargeError() {
        if (serviceCharges == null || (serviceCharges != null && serviceCharges.getServiceCharge() == null)) {
            new MaterialDialog.Builder(this)
                    .content(R.string.train_get_service_charge_exception)
                    .positiveText(R.string.train_refresh)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            showFlightInfo();
                        }
                    })
                    .negativeText(R.string.train_exit)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 點擊乘客進入編輯
     */
    public ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        // Builds a Passenger from the tapped row the same way the add-adult path does, with type
        // "0" and blanks for empty fields. Fragment position 1 or 2 opens AddAdultActivity with
        // "isFromContactList" under code 532; any other position opens it with "isEdit" under code
        // 5235. Both results feed the same conversion in onActivityResult.
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            Passenger passenger = new Passenger();
            passenger.setId(orderPassengers.get(position).getId());
            passenger.setFragmentPosition(orderPassengers.get(position).getFragmentPosition());
            passenger.setName(orderPassengers.get(position).getPassengerName());
            passenger.setPhone(orderPassengers.get(position).getPhone());

            orderPassengers.get(position).getTicket().getType().equals(getString(R.string.adult_ticket));

            passenger.setType("0");

            if (orderPassengers.get(position).getDocument() != null) {
                passenger.setDocument_type(orderPassengers.get(position).getDocument().getType());
                passenger.setDocument_no(orderPassengers.get(position).getDocument().getValue());
            }

            passenger.setDob(!TextUtils.isEmpty(orderPassengers.get(position).getDob()) ? orderPassengers.get(position).getDob() : "");
            passenger.setGender(!TextUtils.isEmpty(orderPassengers.get(position).getGender()) ? orderPassengers.get(position).getGender() : "");
            passenger.setParent_name(!TextUtils.isEmpty(orderPassengers.get(position).getParent_name()) ? orderPassengers.get(position).getParent_name() : "");

            if (passenger.getFragmentPosition() == 1 || passenger.getFragmentPosition() == 2) {
                Intent intent = new Intent(activityContext, AddAdultActivity.class);
                intent.putExtra("passenger", passenger);
                intent.putExtra("isFromContactList", true);
                startActivityForResult(intent, 532);
            } else {
                Intent intent = new Intent(activityContext, AddAdultActivity.class);
                intent.putExtra("passenger", passenger);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, 5235);
            }
        }
    };

    /**
     * Closes the form only when the event reports a completed payment. Other events of this type
     * leave it open.
     */
    @Subscribe
    public void onEvent(FlightCompletePaymentEvent event) {
        if (event.isCompletePayment) {
            finish();
        }
    }
}
