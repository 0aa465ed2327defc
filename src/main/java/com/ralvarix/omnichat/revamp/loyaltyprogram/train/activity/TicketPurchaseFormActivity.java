/*
 * Collects a train ticket order and submits it. The train schedule, seat class and travel dates
 * arrive as intent extras and are rendered by refreshTicketDetails, which then asks the presenter
 * for the service charge. Passenger edits made through the adapter or other activities trigger
 * onDataChanged, which recounts ticket types and calls updatePriceSummary to recompute the string
 * totals and summary views. Changing the passengers or the seat class clears selectedSeatParents,
 * because seat picks are tied to both. submitOrder checks the service charge, passengers, seats,
 * contact and documents in turn, then hands the joined fields to presenter.createOrder.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.SeatParentView;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.SeatPickerDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ContactPerson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Document;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassengerJson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Seat;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatView;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceCharges;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Ticket;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TicketPurchaseFormHelper;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick handles every view registered in onCreate, switching on the view id. Passenger rows
 * and seat-type rows use separate listener fields declared near the end of the class.
 */
public class TicketPurchaseFormActivity extends BaseActivity implements View.OnClickListener {
    public TextView sessionNumberText; // trainSchedule.getSessionNumber()
    public TextView dateText;
    public TextView moreThanOneDayText;
    public TextView departureStationText; // trainSchedule.getDepartureStation().getName()
    public TextView departureTimeText; // trainSchedule.getDepartureStation().getDepartureTime()
    public TextView departureDateText;
    public TextView travelDurationText;
    public TextView arrivalStationText; // trainSchedule.getArrivalStation().getName()
    public TextView arrivalTimeText; // trainSchedule.getArrivalStation().getArrivalTime()
    public TextView arrivalDateText;
    public TextView seatTypeText; // selectedSeat.getName()
    public TrainSchedule trainSchedule;
    public ServiceCharges serviceCharges;
    public PaymentDetail paymentDetail;
    public String departDateTime; // departDate + departTime
    /**
     * These totals are strings built with String.valueOf(double), for example "315.0", and are
     * parsed back with Double.parseDouble whenever they are displayed or summed.
     */
    public String ticketPrice;
    public String ticketTotal;
    public String serviceChargeTotal;
    public String grandTotal;
    public String adultTotal;
    public String childTotal;
    public String otherTotal;
    public TextView notesText;
    public TextView seatPriceText; // selectedSeat.getTicketPrice()
    public TextView seatActionText;
    public TextView stopMsgText;
    private SwitchCompat acceptNoSeatSwitch;
    public TextView addAdultText;
    public TextView chooseSeatText; // selected seat numbers
    public TextView serviceChargeText;
    public TextView contactPersonText; // contact person name + mobile number
    public TextView totalPaymentText; // ticket amount + service charge
    public TextView purchaseDetailText;
    public TextView confirmPurchaseText;
    private TextView seatTypeTitleText;
    private ListView seatTypeListView;
    private BottomSheetDialog seatTypeDialog;
    private ArrayAdapter seatTypeAdapter;
    private String[] seatTypeNames;
    private SeatPickerDialog seatSelectionSheet;
    private ContactPerson contactPerson;
    public TicketPurchaseFormHelper presenter;
    /**
     * Both calendars come from intent extras. They are formatted for the header and sent as
     * yyyy-MM-dd strings in submitOrder, so they must be non-null whenever trainSchedule and
     * selectedSeat are.
     */
    private Calendar deptCalendar;
    private Calendar arrCalendar;

    private LinearLayout selectedSeatLayout;
    private LinearLayout chooseSeatLayout;
    private RelativeLayout contactPersonLayout;
    private SlidingUpPanelLayout slidingLayout;
    private RecyclerView passengerRecyclerView;
    PassengerAdapter passengerAdapter;

    private TextView ticketAmountText; // number of passenger x selected ticket price
    private TextView adultSubAmountText; // number of adult x selected ticket price
    private TextView childSubAmountText; // number of children x selected ticket price
    private TextView otherSubAmountText; // number of soldier x selected ticket price
    private TextView serviceAmountText; // service charge x number of passenger
    private TextView serviceChargeDetailText;
    private TextView grandTotalText;
    private LinearLayout purchaseDetailLayout;
    private LinearLayout adultLayout;
    private LinearLayout childLayout;
    private LinearLayout otherLayout;
    private LinearLayout otherChargesLayout;
    private TextView otherServiceAmountText;

    private LinearLayout purchaseRulesLayout;
    private TextView rulesText;

    /**
     * The same list is handed to the passenger adapter. onDataChanged, the click listeners and
     * submitOrder all read passengers from it by index.
     */
    List<OrderPassenger> orderPassengers = new ArrayList<>();
    /**
     * Only recomputed in updatePriceSummary, so it stays 0 until the service charge is known, even
     * if passengers have been added.
     */
    private int passengerCount = 0;
    int adultCount = 0;
    int childCount = 0;
    int otherCount = 0;
    /**
     * Row views returned by the seat picker. Cleared whenever passengers or the seat class change,
     * because the picks no longer match the order.
     */
    List<SeatParentView> selectedSeatParents = new ArrayList<>();
    private Seat selectedSeat;
    /**
     * Reused across submits and cleared before each rebuild, so a retried submit does not send
     * passengers twice.
     */
    private ArrayList<PassengerJson> passengerJsons = new ArrayList<>();
    /**
     * Pattern "0.00" always shows two decimals: 315.0 is shown as 315.00 and 12.5 as 12.50.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    public final String getToolbarTitle() {return getString(R.string.order_filling);}

    @Override
    public final int getLayoutResId() {return R.layout.activity_ticket_purchase_form;}

    @Override
    public final boolean isDisplayHomeAsUp() {return true;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before refreshTicketDetails, which calls fetchServiceCharges on
        // it.
        presenter = new TicketPurchaseFormHelper(this);

        // Without a schedule or seat, refreshTicketDetails returns early, so no service charge is
        // fetched and the price summary stays empty.
        trainSchedule = (TrainSchedule) getIntent().getSerializableExtra("trainSchedule");
        deptCalendar = (Calendar) getIntent().getSerializableExtra("deptDate");
        arrCalendar = (Calendar) getIntent().getSerializableExtra("arrDate");
        selectedSeat = (Seat) getIntent().getSerializableExtra("seat");

        sessionNumberText = findViewById(R.id.text_view_train_session_number); //trainSchedule.getSessionNumber()
        dateText = findViewById(R.id.text_view_date);
        departureStationText = findViewById(R.id.text_view_departure_station); //trainSchedule.getDepartureStation().getName()
        departureTimeText = findViewById(R.id.text_view_departure_time); //trainSchedule.getDepartureStation().getDepartureTime()
        departureDateText = findViewById(R.id.text_view_departure_date);
        travelDurationText = findViewById(R.id.text_view_travel_duration);
        arrivalStationText = findViewById(R.id.text_view_arrival_station); //trainSchedule.getArrivalStation().getName()
        arrivalTimeText = findViewById(R.id.text_view_arrival_time); //trainSchedule.getArrivalStation().getArrivalTime()
        arrivalDateText = findViewById(R.id.text_view_arrival_date);
        moreThanOneDayText = findViewById(R.id.text_view_more_than_one_day);
        stopMsgText = findViewById(R.id.text_view_stop_msg);
        notesText = findViewById(R.id.text_view_notes);


        selectedSeatLayout = findViewById(R.id.linear_layout_selected_seat);

        seatTypeText = findViewById(R.id.text_view_seat_type); //selectedSeat.getName()
        seatPriceText = findViewById(R.id.text_view_seat_price); //selectedSeat.getTicketPrice()
        seatActionText = findViewById(R.id.text_view_seat_action);

        acceptNoSeatSwitch = findViewById(R.id.tgl_accept_no_seat);

        addAdultText = findViewById(R.id.text_view_add_adult);
        chooseSeatLayout = findViewById(R.id.linear_layout_choose_seat);
        chooseSeatText = findViewById(R.id.text_view_choose_seat);
        serviceChargeText = findViewById(R.id.text_view_service_charge);
        contactPersonLayout = findViewById(R.id.relative_layout_contact_person);
        contactPersonText = findViewById(R.id.text_view_contact_person);
        totalPaymentText = findViewById(R.id.text_view_total_payment);
        purchaseDetailText = findViewById(R.id.text_view_purchase_detail);
        confirmPurchaseText = findViewById(R.id.text_view_confirm_purchase);

        passengerRecyclerView = findViewById(R.id.recycler_view_passenger);

        // Wrapping the text in u tags makes Html.fromHtml render it underlined, like a link.
        purchaseDetailText.setText(Html.fromHtml("<u>" + getString(R.string.details_in_chinese) + "</u>"));

        slidingLayout = findViewById(R.id.sliding_layout);

        ticketAmountText = findViewById(R.id.text_view_ticket_amount);
        adultSubAmountText = findViewById(R.id.text_view_adult_sub_amount);
        childSubAmountText = findViewById(R.id.text_view_child_sub_amount);
        otherSubAmountText = findViewById(R.id.text_view_other_sub_amount);
        serviceAmountText = findViewById(R.id.text_view_service_amount);
        serviceChargeDetailText = findViewById(R.id.text_view_service_charge_detail);
        grandTotalText = findViewById(R.id.text_view_grand_total);
        adultLayout = findViewById(R.id.linear_layout_adult);
        childLayout = findViewById(R.id.linear_layout_child);
        otherLayout = findViewById(R.id.linear_layout_other);
        purchaseDetailLayout = findViewById(R.id.linear_layout_purchase_detail);

        otherChargesLayout = findViewById(R.id.linear_layout_other_charges);
        otherServiceAmountText = findViewById(R.id.text_view_other_service_amount);

        purchaseRulesLayout = findViewById(R.id.linear_layout_purchase_rules);
        rulesText = findViewById(R.id.text_view_rules);


        // The no-stop message starts hidden. No click listener is set on stopMsgText here.
        selectedSeatLayout.setVisibility(View.VISIBLE);
        stopMsgText.setVisibility(View.GONE);

        notesText.setOnClickListener(this);
        seatActionText.setOnClickListener(this);
        addAdultText.setOnClickListener(this);
        chooseSeatLayout.setOnClickListener(this);
        contactPersonLayout.setOnClickListener(this);
        purchaseDetailText.setOnClickListener(this);
        confirmPurchaseText.setOnClickListener(this);
        // The anonymous subclass supplies the two callbacks the adapter calls: one when a
        // passenger row's own control is clicked and one after the passenger list changes.
        passengerAdapter = new PassengerAdapter(activityContext, orderPassengers, false, false) {
            @Override
            public void onPassengerClick(OrderPassenger passenger) {
                // Removal goes through the adapter by index so that it can refresh itself. The
                // chosen seats are cleared because the passenger count no longer matches them.
                if(orderPassengers.contains(passenger)) {
                    passengerAdapter.removePassenger(orderPassengers.indexOf(passenger));
                    selectedSeatParents.clear();
                    chooseSeatText.setText("");
                }
            }

            @Override
            public void onDataChanged() {
                // Counters are reset and rebuilt from scratch on every change, so removals and
                // edits never leave stale counts.
                adultCount = 0;
                childCount = 0;
                otherCount = 0;
                for (int i = 0; i < orderPassengers.size(); i++) {
                    // Ticket types are compared against localized resource text. A type that
                    // matches none of the three strings is counted nowhere and is left out of
                    // passengerCount.
                    if (orderPassengers.get(i).getTicket().getType().equals(getString(R.string.adult_ticket))) {
                        adultCount++;
                    }
                    if (orderPassengers.get(i).getTicket().getType().equals(getString(R.string.children_ticket))) {
                        childCount++;
                    }
                    if (orderPassengers.get(i).getTicket().getType().equals(getString(R.string.soldier_ticket))) {
                        otherCount++;
                    }
                }
                // Recomputes totals from the fresh counts. Nothing changes until serviceCharges
                // has been loaded.
                updatePriceSummary();
            }
        };
        passengerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        passengerRecyclerView.setAdapter(passengerAdapter);
        // Tapping a whole passenger row opens it for editing through passengerClickListener,
        // separate from the adapter's onPassengerClick.
        ItemClickSupport.attachTo(passengerRecyclerView)
                .setOnItemClickListener(passengerClickListener);

        // Fills the header and triggers the service-charge fetch. The rules text is static and is
        // set afterwards.
        refreshTicketDetails();
        rulesText.setText(getString(R.string.train_rules));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-points the existing presenter at this instance on each resume, or creates one if it
        // is missing.
        if(presenter == null) {
            presenter = new TicketPurchaseFormHelper(this);
        } else {
            presenter.activity = this;
        }
    }

    @SuppressLint("ResourceType")
    private void refreshTicketDetails() {
        // Either missing extra leaves the header blank and skips the service-charge fetch.
        if (trainSchedule == null) return;
        if (selectedSeat == null) return;

        //trainSchedule.getSessionNumber()
        sessionNumberText.setText(trainSchedule.getSessionNumber());
        dateText.setText(LocalizedDateUtils.formatLocalized(deptCalendar.getTime(), LocalizedDateUtils.dateFormats[9]));
        //trainSchedule.getDepartureStation().getName()
        departureStationText.setText(trainSchedule.getDepartureStation().getName());
        //trainSchedule.getDepartureStation().getDepartureTime()
        departureTimeText.setText(trainSchedule.getDepartureStation().getDepartureTime());
        departureDateText.setText(LocalizedDateUtils.formatLocalized(deptCalendar.getTime(), "MMM dd"));
        //trainSchedule.getArrivalStation().getName()
        arrivalStationText.setText(trainSchedule.getArrivalStation().getName());
        //trainSchedule.getArrivalStation().getArrivalTime()
        arrivalTimeText.setText(trainSchedule.getArrivalStation().getArrivalTime());
        arrivalDateText.setText(LocalizedDateUtils.formatLocalized(arrCalendar.getTime(), "MMM dd"));

        // A non-zero result shows a "+N" badge next to the arrival time. For example, +1 means the
        // train arrives the next calendar day.
        long arrivalDayOffset = calculateArrivalDayOffset(trainSchedule);
        if (arrivalDayOffset != 0) {
            moreThanOneDayText.setVisibility(View.VISIBLE);
            moreThanOneDayText.setText("+" + arrivalDayOffset);
        }
        else {
            moreThanOneDayText.setVisibility(View.GONE);
        }

        // Folds whole days into hours. A duration of 1 day 2 hours 15 minutes gives 26, which is
        // then followed by the minutes value 15.
        int hours = trainSchedule.getTravelDuration().getDays() == 0
                ? trainSchedule.getTravelDuration().getHours()
                : ((trainSchedule.getTravelDuration().getDays() * 24) + trainSchedule.getTravelDuration().getHours());
        // Concatenates hours, a unit string, minutes and a second unit string, using the resource
        // texts exactly as they are named.
        travelDurationText.setText(
                hours + activityContext.getString(R.string.minutes) +
                        trainSchedule.getTravelDuration().getMinutes() + activityContext.getString(R.string.seconds));

        seatTypeText.setText(selectedSeat.getName());
        // The ticket price is a numeric string. Double.parseDouble throws NumberFormatException on
        // anything else.
        seatPriceText.setText("¥ " + priceFormat.format(Double.parseDouble(selectedSeat.getTicketPrice())));

        // Builds a string such as a yyyy-MM-dd date, a space and an HH:mm time, the same shape
        // that calculateArrivalDayOffset parses.
        departDateTime = trainSchedule.getFirstDepartTime() + " " + trainSchedule.getDepartureStation().getDepartureTime();

        // The service charge is needed before any totals can be shown or an order submitted.
        // serviceCharges stays null until it is set.
        presenter.fetchServiceCharges(departDateTime);
    }

    /**
     * How many day did the arrival time offset from departure time.
     *
     * @param trainSchedule train schedule
     * @return amount of day arrival offset with departure
     */
    private static long calculateArrivalDayOffset(TrainSchedule trainSchedule) {
        // Parses the first departure date plus the departure time in yyyy-MM-dd HH:mm form into
        // epoch milliseconds.
        long timeInMillis = LocalizedDateUtils.parseDate(
                trainSchedule.getFirstDepartTime() + " " + trainSchedule.getDepartureStation().getDepartureTime(),
                "yyyy-MM-dd HH:mm"
        ).getTime();

        // Adds the total travel seconds, multiplied by 1000L so the product is computed as a long.
        long arrTimeInMillis = timeInMillis + (trainSchedule.getTravelDuration().getTotalInSec() * 1000L);

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving midnight of the
        // arrival calendar day.
        Date arrivalDay = LocalizedDateUtils.parseDate(
                LocalizedDateUtils.formatMillis(arrTimeInMillis, "yyyy-MM-dd"),
                "yyyy-MM-dd"
        );

        Date departureDay = LocalizedDateUtils.parseDate(
                LocalizedDateUtils.formatMillis(timeInMillis, "yyyy-MM-dd"),
                "yyyy-MM-dd"
        );

        // Compares whole days, not elapsed time. Departing at 22:30 with a 3-hour trip arrives at
        // 01:30: both instants are truncated to midnight, the midnights are one day apart, and the
        // result is 1. A 20-hour trip from 02:00 ending at 22:00 the same day gives 0.
        long diff = arrivalDay.getTime() - departureDay.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public final void updatePriceSummary() {
        // All three guards make the method a no-op until a seat and a service charge exist.
        // submitOrder relies on grandTotal staying empty in that case.
        if (selectedSeat == null) return;
        if (serviceCharges == null) return;
        if (serviceCharges.getServiceCharge() == null) return;

        this.ticketPrice = selectedSeat.getTicketPrice();
        // Every passenger type pays the same seat price. With a price of "100" and 2 adults and 1
        // child, adultTotal is "200.0", childTotal is "100.0" and otherTotal is "0.0".
        this.adultTotal = String.valueOf(Double.parseDouble(ticketPrice) * adultCount);
        this.childTotal = String.valueOf(Double.parseDouble(ticketPrice) * childCount);
        this.otherTotal = String.valueOf(Double.parseDouble(ticketPrice) * otherCount);
        this.passengerCount = adultCount + childCount + otherCount;
        this.ticketTotal = String.valueOf(
                Double.parseDouble(adultTotal) + Double.parseDouble(childTotal) + Double.parseDouble(otherTotal)
        );
        // The service charge is per passenger. A charge of "5" with 3 passengers gives "15.0", so
        // grandTotal becomes 300.0 + 15.0 = "315.0", shown as ¥ 315.00.
        this.serviceChargeTotal = String.valueOf(Double.parseDouble(serviceCharges.getServiceCharge()) * passengerCount);
        this.grandTotal = String.valueOf(Double.parseDouble(ticketTotal) + Double.parseDouble(serviceChargeTotal));

        totalPaymentText.setText("¥ " + priceFormat.format(Double.parseDouble(grandTotal)));
        // Each breakdown row is shown only when at least one passenger of that type exists.
        adultLayout.setVisibility(adultCount == 0 ? View.GONE : View.VISIBLE);
        childLayout.setVisibility(childCount == 0 ? View.GONE : View.VISIBLE);
        otherLayout.setVisibility(otherCount == 0 ? View.GONE : View.VISIBLE);
        serviceChargeDetailText.setVisibility(passengerCount == 0 ? View.GONE : View.VISIBLE);

        ticketAmountText.setText("¥ " + priceFormat.format(Double.parseDouble(ticketTotal)));
        adultSubAmountText.setText("¥ " + priceFormat.format(Double.parseDouble(ticketPrice)) + " x " + adultCount + getString(R.string.people));
        childSubAmountText.setText("¥ " + priceFormat.format(Double.parseDouble(ticketPrice)) + " x " + childCount + getString(R.string.people));
        otherSubAmountText.setText("¥ " + priceFormat.format(Double.parseDouble(ticketPrice)) + " x " + otherCount + getString(R.string.people));
        serviceAmountText.setText("¥ " + priceFormat.format(Double.parseDouble(serviceChargeTotal)));
        serviceChargeDetailText.setText("¥ " + priceFormat.format(Double.parseDouble(serviceCharges.getServiceCharge())) + " x " + passengerCount + getString(R.string.people));
        grandTotalText.setText("¥ " + priceFormat.format(Double.parseDouble(grandTotal)));

        // The other-charges row always shows the validating text here. No amount is filled in by
        // this method.
        otherChargesLayout.setVisibility(View.VISIBLE);
        otherServiceAmountText.setText(getString(R.string.validating));

        // Seat choosing is enabled only once at least one counted passenger exists. onClick checks
        // passengerCount as well.
        if(passengerCount == 0) {
            chooseSeatLayout.setEnabled(false);
        } else {
            chooseSeatLayout.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Cases ending in return and the one ending in break behave the same, since nothing
        // follows the switch.
        switch (view.getId()) {
            case R.id.text_view_notes:
                // The sliding panel is shared: notes show the rules layout and hide the purchase
                // detail layout, while the detail link does the opposite.
                purchaseRulesLayout.setVisibility(View.VISIBLE);
                purchaseDetailLayout.setVisibility(View.GONE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                return;
            case R.id.text_view_stop_msg:
                String trainNumber = trainSchedule.getTrainNumber();
                String sessionNumber = trainSchedule.getSessionNumber();
                String departTime = trainSchedule.getFirstDepartTime();
                String departureStation = trainSchedule.getDepartureStation().getCode();
                String arrivalStation = trainSchedule.getArrivalStation().getCode();
                presenter.getPassStation(trainNumber, sessionNumber, departTime, departureStation, arrivalStation);
                break;
            case R.id.text_view_seat_action:
                // Lists the other seat classes the user can switch to, excluding sold-out ones and
                // the class already selected.
                List<String> filteredSeatNames = new ArrayList<>();
                for (int i = 0; i < trainSchedule.getSeats().size(); i++) {
                    // A class is kept if its availability is non-numeric or a non-zero number, and
                    // it does not equal the R.string.non text. Short-circuiting means
                    // Integer.parseInt only runs on numeric values. For example, "12" is kept and
                    // "0" is dropped.
                    if (
                            (!AppUtils.isNumeric(trainSchedule.getSeats().get(i).getAvailableTickets())
                            || (Integer.parseInt(trainSchedule.getSeats().get(i).getAvailableTickets())) != 0)
                             && !trainSchedule.getSeats().get(i).getAvailableTickets().equals(getString(R.string.non))) {
                        // Classes are matched by name, so the current class never appears as an
                        // option.
                        if (!trainSchedule.getSeats().get(i).getName().equals(selectedSeat.getName())) {
                            filteredSeatNames.add(trainSchedule.getSeats().get(i).getName());
                        }
                    }
                }
                // With nothing to switch to, a toast is shown and no sheet opens.
                if (filteredSeatNames.size() == 0) {
                    showToast(getString(R.string.train_without_seat));
                    return;
                }
                seatTypeNames = new String[filteredSeatNames.size()];
                seatTypeNames = filteredSeatNames.toArray(seatTypeNames);
                // Wraps the default list item so each row is drawn in black text.
                seatTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, seatTypeNames) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        view.setTextColor(getResources().getColor(android.R.color.black));
                        return view;
                    }
                };

                View seatTypeView = getLayoutInflater().inflate(R.layout.partial_bottom_select_seat_type, null);
                seatTypeTitleText = seatTypeView.findViewById(R.id.text_view_title);
                seatTypeTitleText.setText(getString(R.string.re_election_seat));
                seatTypeListView = seatTypeView.findViewById(R.id.list_view_seat_type_selection);
                seatTypeListView.setAdapter(seatTypeAdapter);
                // Picking a row runs seatTypeClickListener, which swaps selectedSeat and dismisses
                // this sheet.
                seatTypeListView.setOnItemClickListener(seatTypeClickListener);

                // A new bottom sheet, adapter and view are built on every tap, so the option list
                // always reflects the current seat.
                seatTypeDialog = new BottomSheetDialog(this);
                seatTypeDialog.setContentView(seatTypeView);
                seatTypeDialog.show();
                return;
            case R.id.text_view_add_adult:
                Intent addAdultActivityIntent = new Intent(this, RegularPassengerActivity.class);
                // Converts the current order passengers back into Passenger objects so the next
                // screen can show who is already added. The extra is only attached when the list
                // is non-empty.
                List<Passenger> currentPassengers = new ArrayList<>();
                if (orderPassengers.size() > 0) {
                    for (int i=0 ; i<orderPassengers.size() ; i++) {
                        Passenger passenger = new Passenger();
                        passenger.setId(orderPassengers.get(i).getId());
                        passenger.setFragmentPosition(orderPassengers.get(i).getFragmentPosition());
                        passenger.setName(orderPassengers.get(i).getPassengerName());
                        passenger.setPhone(orderPassengers.get(i).getPhone());
                        passenger.setType(orderPassengers.get(i).getTicket().getType().equals(getString(R.string.adult_ticket)) ? "0" : "0");
                        if (orderPassengers.get(i).getDocument() != null) {
                            passenger.setDocument_type(orderPassengers.get(i).getDocument().getType());
                            passenger.setDocument_no(orderPassengers.get(i).getDocument().getValue());
                        }
                        // Null or empty dob, gender and parent name are normalised to "", so the
                        // receiver never gets null for these three fields.
                        passenger.setDob(TextUtils.isEmpty(orderPassengers.get(i).getDob()) ? "" : orderPassengers.get(i).getDob());
                        passenger.setGender(TextUtils.isEmpty(orderPassengers.get(i).getGender()) ? "" : orderPassengers.get(i).getGender());
                        passenger.setParent_name(TextUtils.isEmpty(orderPassengers.get(i).getParent_name()) ? "" : orderPassengers.get(i).getParent_name());
                        currentPassengers.add(passenger);
                    }
                    addAdultActivityIntent.putExtra("addedPassenger", (ArrayList<? extends Passenger>) currentPassengers);
                }
                // The result comes back under request code 9645, which onActivityResult merges
                // into orderPassengers.
                addAdultActivityIntent.putExtra("maxSeatForAdult", 5);
                startActivityForResult(addAdultActivityIntent, 9645);
                return;
            case R.id.relative_layout_contact_person:
                Intent contactPersonIntent = new Intent(this, EditContactPersonActivity.class);
                // The contact chosen there returns under request code 3798 and becomes
                // contactPerson.
                startActivityForResult(contactPersonIntent, 3798);
                return;
            case R.id.linear_layout_choose_seat:
                // Guards against an empty order even if the layout was clicked while enabled.
                if(passengerCount > 0) {
                    boolean isSpecialFirstClass = selectedSeat.getName().equals(getString(R.string.special_seat));
                    boolean isBusinessClass = selectedSeat.getName().equals(getString(R.string.business_seat));
                    boolean isFirstClass = selectedSeat.getName().equals(getString(R.string.first_seat));

                    // Passes the current picks so the picker can start from them. The first
                    // argument is 1 when there is exactly one passenger and 2 otherwise, and the
                    // passenger count bounds the selection.
                    seatSelectionSheet = SeatPickerDialog.newInstance(orderPassengers.size() == 1 ? 1 : 2, orderPassengers.size(), isSpecialFirstClass, isBusinessClass, isFirstClass, new SeatPickerDialog.SeatSelectListener() {
                        @Override
                        public void onSeatsSelected(ArrayList<SeatParentView> selectedSeats) {
                            // Replaces the picks wholesale and shows them comma-separated, for
                            // example 7E,7F.
                            selectedSeatParents = selectedSeats;
                            chooseSeatText.setText(getSeatNumbers(true));
                        }
                    }, selectedSeatParents);
                    seatSelectionSheet.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                }
                return;
            // Shows the price breakdown filled in by updatePriceSummary in the sliding panel.
            case R.id.text_view_purchase_detail:
                purchaseRulesLayout.setVisibility(View.GONE);
                purchaseDetailLayout.setVisibility(View.VISIBLE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                return;
            case R.id.text_view_confirm_purchase:
                submitOrder();
                return;
        }
    }

    /**
     * Validates in a fixed order and shows the first problem only. The order is never sent until
     * every check passes.
     */
    private void submitOrder() {
        if (trainSchedule == null) return;
        // A missing service charge gets a blocking dialog offering a reload or exit rather than a
        // toast.
        if (serviceCharges == null) {
            showServiceChargeError();
            return;
        } else if (serviceCharges.getServiceCharge() == null) {
            showServiceChargeError();
            return;
        }
        // An empty grandTotal means the summary was never computed. It is computed now and the
        // user must tap confirm again.
        if (TextUtils.isEmpty(grandTotal)) {
            updatePriceSummary();
            return;
        }

        // Only blocks when the list is truly empty. Passengers whose ticket type matched no
        // counter still pass with passengerCount 0.
        if (passengerCount == 0) {
            if(orderPassengers.size() <= 0) {
                showToast(getString(R.string.select_passenger_msg));
                return;
            }
        }
        // Seat numbers are required only while the choose-seat layout is visible.
        if (chooseSeatLayout.getVisibility() == View.VISIBLE && selectedSeatParents.size() <= 0) {
            showToast(getString(R.string.choose_seat_msg));
            return;
        }
        if(contactPerson == null) {
            showToast(getString(R.string.select_contact_msg));
            return;
        }

        // Every passenger needs a document number. The first empty one stops the submit with a
        // toast.
        for (int x = 0; x < orderPassengers.size(); x++) {
            if (TextUtils.isEmpty(orderPassengers.get(x).getDocument().getValue())) {
                showToast(getString(R.string.incomplete_record));
                return;
            }
        }

        String passengerJson = "";
        if (selectedSeat == null) {
            passengerJson = "";
        } else {
            // One JSON entry per passenger, each carrying the same seat class name, serialized by
            // Gson into an array string.
            passengerJsons.clear();
            for (int x = 0; x < orderPassengers.size(); x++) {
                PassengerJson jsonData = new PassengerJson();
                jsonData.setName(orderPassengers.get(x).getPassengerName());
                jsonData.setMobile(orderPassengers.get(x).getPhone());
                jsonData.setDocType(orderPassengers.get(x).getDocument().getType().equals(getString(R.string.identity_in_chinese)) ? "0" : "0");
                jsonData.setDocNum(orderPassengers.get(x).getDocument().getValue());
                jsonData.setSeatType(selectedSeat.getName());

                passengerJsons.add(jsonData);
            }
            Gson gson = new Gson();
            passengerJson = gson.toJson(passengerJsons);
        }

        // Locale.US keeps the digits ASCII regardless of the device locale.
        String departDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(deptCalendar.getTime());
        String arrivalDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(arrCalendar.getTime());

        // The no-seat acceptance flag is sent as "1" or "0".
        String acceptNoSeat = acceptNoSeatSwitch.isChecked() ? "1" : "0";
        // Seat numbers joined into one string without separators, e.g. 7E
        String selectSeat = getSeatNumbers(false);
        // All order fields go to the presenter as strings, including the total travel seconds and
        // the grandTotal computed by updatePriceSummary.
        presenter.createOrder(
                trainSchedule.getTrainNumber(),
                trainSchedule.getDepartureStation().getCode(),
                trainSchedule.getArrivalStation().getCode(),
                trainSchedule.getSessionNumber(),
                trainSchedule.getDepartureStation().getDepartureTime(),
                trainSchedule.getArrivalStation().getArrivalTime(),
                String.valueOf(trainSchedule.getTravelDuration().getTotalInSec()),
                contactPerson.getName(),
                contactPerson.getMobile(),
                grandTotal,
                selectSeat,
                acceptNoSeat,
                passengerJson,
                departDate,
                arrivalDate);
    }

    // When isBehind is true, seat numbers are separated by commas
    private String getSeatNumbers(boolean isBehind) {
        // Returns "" when nothing is picked. Otherwise it walks each row and column and collects
        // the visible, selected seats.
        String seatOrders = "";
        if(selectedSeatParents == null || selectedSeatParents.size() == 0) {
            return seatOrders;
        }

        List<String> selectedSeat = new ArrayList<>();

        // Row
        for(int r = 0; r < selectedSeatParents.size(); r++) {
            SeatParentView parent = selectedSeatParents.get(r);

            int row = parent.getRow() + 1;// Row number start from 1

            // Column
            for(int c = 0; c < parent.getSeatViews().size(); c++) {
                SeatView view = parent.getSeatViews().get(c);

                // Hidden seat views are skipped even if marked selected.
                if(view.isSeatShow() && view.isSelected()) {
                    // getSeat() returns text, so this concatenates: row index 6 becomes row 7, and
                    // seat "e" gives "7e".
                    selectedSeat.add(row + view.getSeat());
                }
            }
        }

        // With isBehind false, "7e" and "7f" give "7e7f". With true they give "7e,7f" and the last
        // item gets no comma. Both are then upper-cased.
        for(int s = 0; s < selectedSeat.size(); s++) {
            if(!isBehind) {
                seatOrders += selectedSeat.get(s);
            } else {
                seatOrders += (s != selectedSeat.size() - 1) ? selectedSeat.get(s) + "," : selectedSeat.get(s);
            }
        }
        // Seat letters all need to be uppercase.
        return seatOrders.toUpperCase();
    }

    @Override
    public void onBackPressed() {
        // The first back press only collapses an expanded panel. Later presses ask before leaving.
        if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }

        // The passed callback finishes the activity, so the order form is abandoned only through
        // the dialog.
        DialogUtils.showSimpleDialog(
                activityContext,
                getString(R.string.leave_order_msg),
                getString(R.string.confirm),
                getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from editing a contact-list passenger: the returned Passenger is rebuilt as an
        // OrderPassenger and replaces the entry through updatePassenger. Request code 5235 below
        // does the same.
        if(requestCode == 532 || requestCode == 785) {
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            if (data.getSerializableExtra("passenger") == null) return;
            if (!(data.getSerializableExtra("passenger") instanceof Passenger))
                return;

            Passenger passenger = (Passenger) data.getSerializableExtra("passenger");

            OrderPassenger orderPassenger = new OrderPassenger();
            Document document = new Document();
            Ticket ticket = new Ticket();
            orderPassenger.setPassengerName(passenger.getName());
            document.setType(passenger.getDocument_type());
            document.setValue(passenger.getDocument_no());
            orderPassenger.setDocument(document);
            // Type "0" maps to the adult ticket text. Any other value gets the empty-data text,
            // which onDataChanged does not count unless that text equals one of the three type
            // strings.
            ticket.setType(getString(passenger.getType().equals("0") ? R.string.adult_ticket : R.string.empty_data));
            orderPassenger.setTicket(ticket);
            orderPassenger.setId(passenger.getId());
            orderPassenger.setFragmentPosition(passenger.getFragmentPosition());
            orderPassenger.setPhone(passenger.getPhone());
            orderPassenger.setDob(passenger.getDob());
            orderPassenger.setGender(passenger.getGender());
            orderPassenger.setParent_name(passenger.getParent_name());

            passengerAdapter.updatePassenger(orderPassenger);
        } else if (requestCode == 795) {
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            if (data.getSerializableExtra("order_passenger") == null) return;
            if (!(data.getSerializableExtra("order_passenger") instanceof OrderPassenger))
                return;
            OrderPassenger orderPassenger = (OrderPassenger) data.getSerializableExtra("order_passenger");
            // An OrderPassenger returned whole is appended through the adapter, which triggers
            // onDataChanged.
            passengerAdapter.addPassenger(orderPassenger);
        } else if (requestCode == 3798) {
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            if (data.getSerializableExtra("contact") == null) return;
            if (!(data.getSerializableExtra("contact") instanceof ContactPerson)) return;

            // Stored for submitOrder, which refuses to send without it, and shown as name and
            // mobile.
            contactPerson = (ContactPerson) data.getSerializableExtra("contact");

            contactPersonText.setText(contactPerson.getName() + " - " + contactPerson.getMobile());
        } else if (requestCode == 9645) {
            if (resultCode != RESULT_OK) return;

            // Both lists come back from the screen launched with request code 9645. A result with
            // no new passengers leaves the order untouched.
            List<OrderPassenger> newOrderPassengers = (List<OrderPassenger>) data.getSerializableExtra("orderPassengerList");
            List<OrderPassenger> removePassengers = (List<OrderPassenger>) data.getSerializableExtra("removePassengerList");

            if (newOrderPassengers != null && (newOrderPassengers.size() > 0)) {
                // Drops passengers removed on that screen first, then replaces each remaining
                // entry that has an equal returned version, found by equals.
                orderPassengers.removeAll(removePassengers);
                for(int x=0 ; x<orderPassengers.size() ; x++) {
                    if(newOrderPassengers.contains(orderPassengers.get(x))) {
                        orderPassengers.set(x, newOrderPassengers.get(newOrderPassengers.indexOf(orderPassengers.get(x))));
                    }
                }
                // Appends every returned passenger, so those matched above now appear twice in the
                // list.
                orderPassengers.addAll(newOrderPassengers);
                // The HashSet collapses those duplicates through OrderPassenger's equals and
                // hashCode, and the list is handed to the adapter as a new ArrayList. A HashSet
                // does not keep insertion order, so the display order may change.
                passengerAdapter.setPassengers(new ArrayList<>(new HashSet<>(orderPassengers)));
                // The passenger set changed, so earlier seat picks are discarded.
                selectedSeatParents.clear();
                chooseSeatText.setText("");
            }
        } else if (requestCode == 5235) {
            // Results from editing an entry that did not come from the contact list. The handling
            // matches the branch for 532 and 785.
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            if (data.getSerializableExtra("passenger") == null) return;
            if (!(data.getSerializableExtra("passenger") instanceof Passenger))
                return;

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

    public ItemClickSupport.OnItemClickListener passengerClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {
            // Builds an editable Passenger copy of the tapped row, normalising null or empty dob,
            // gender and parent name to "".
            Passenger passenger = new Passenger();
            passenger.setId(orderPassengers.get(position).getId());
            passenger.setFragmentPosition(orderPassengers.get(position).getFragmentPosition());
            passenger.setName(orderPassengers.get(position).getPassengerName());
            passenger.setPhone(orderPassengers.get(position).getPhone());
            passenger.setType(orderPassengers.get(position).getTicket().getType().equals(getString(R.string.adult_ticket)) ? "0" : "0");
            if (orderPassengers.get(position).getDocument() != null) {
                passenger.setDocument_type(orderPassengers.get(position).getDocument().getType());
                passenger.setDocument_no(orderPassengers.get(position).getDocument().getValue());
            }
            passenger.setDob(TextUtils.isEmpty(orderPassengers.get(position).getDob()) ? "" : orderPassengers.get(position).getDob());
            passenger.setGender(TextUtils.isEmpty(orderPassengers.get(position).getGender()) ? "" : orderPassengers.get(position).getGender());
            passenger.setParent_name(TextUtils.isEmpty(orderPassengers.get(position).getParent_name()) ? "" : orderPassengers.get(position).getParent_name());

            // Fragment positions 1 and 2 open the editor flagged isFromContactList and return
            // under 532. Any other position opens it with isEdit and returns under 5235.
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
    private AdapterView.OnItemClickListener seatTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped row's text, swaps selectedSeat, refreshes the price views and
            // dismisses the sheet inside a posted Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The row text is a seat class name taken from the schedule, so it finds its
                    // Seat by name. If names repeat, the last match wins.
                    String seatName = ((TextView)view).getText().toString();
                    for (int i=0 ; i<trainSchedule.getSeats().size() ; i++) {
                        if (seatName.equals(trainSchedule.getSeats().get(i).getName())) {
                            selectedSeat = trainSchedule.getSeats().get(i);
                        }
                    }
                    seatTypeText.setText(selectedSeat.getName());
                    seatPriceText.setText("¥ " + priceFormat.format(Double.parseDouble(selectedSeat.getTicketPrice())));
                    // Recomputes totals with the new price. Seat picks are then cleared because
                    // they belonged to the previous class.
                    updatePriceSummary();
                    selectedSeatParents.clear();
                    chooseSeatText.setText("");
                    seatTypeDialog.dismiss();
                }
            });
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must either refresh, which re-runs
     * refreshTicketDetails and refetches the charge, or exit the screen.
     */
    public final void showServiceChargeError() {
        if(serviceCharges == null || (serviceCharges != null && serviceCharges.getServiceCharge() == null)) {
            new MaterialDialog.Builder(this)
                    .content(R.string.train_get_service_charge_exception)
                    .positiveText(R.string.train_refresh)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            refreshTicketDetails();
                        }
                    })
                    .negativeText(R.string.train_exit)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Subscribe
    public void onEvent(TrainCloseActivity event) {
        // Events without a completed payment are ignored. A completed payment closes this form.
        if (event.isCompletePayment) {
            finish();
        }
    }
}
