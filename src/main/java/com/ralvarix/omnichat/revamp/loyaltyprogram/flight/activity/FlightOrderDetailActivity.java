/*
 * Shows one flight order: route, times, airline, status, contact, passengers, payment, refund and
 * a fare breakdown in a sliding panel. The order comes from the launching Intent under the key
 * "order". onCreate binds every view and switches the shared order-detail layout into flight mode.
 * It then renders the order as it arrived and starts a server refresh through
 * FlightApi.getOrderDetail, wrapping the presenter in an OrderRefreshCallback. The presenter keeps
 * a back-reference to this activity in its public activity field, and onResume re-points that
 * field. Clicks open a prefilled flight search, a refund flow, the payment screen or the fare
 * panel, and EventBus handlers close the screen or refresh it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FlightBookAgainEvent;
import com.ralvarix.omnichat.eventbusevent.RefreshTrainOrderEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api.FlightApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model.FlightCity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightOrderDetailPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.OrderRefreshCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.ReturnTicketActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.CancelOrderDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Several fields are public (order, progressBar, priceFormat, returnTicketView, bookAgainView,
 * bookReturnView), so classes outside this one can read or change them.
 */
public class FlightOrderDetailActivity
extends BaseActivity implements View.OnClickListener {
    private FlightOrderDetailPresenter presenter; public Order order;
    private TextView dateView; private TextView departureStationView; private TextView departureStationSubView;
    private TextView departureTimeView; private TextView departureDateView; private ImageView flightImageView;
    private TextView durationView; private TextView arrivalStationView; private TextView arrivalStationSubView;
    private TextView arrivalTimeView; private TextView arrivalDateView; private TextView orderIdView;
    private TextView orderStatusView; private TextView orderDateView; private TextView contactPersonView;
    private TextView totalPaymentView; private TextView purchaseDetailView; private LinearLayout purchaseDetailLayout;
    private TextView ticketAmountView; private TextView adultSubAmountView; private TextView flightAmountView;
    private TextView flightSubView; private TextView flightServiceChargeView; private TextView flightSubAmountView;
    private TextView grandTotalView; private TextView refundAmountView; public TextView returnTicketView;
    private TextView sessionNumberView; private TextView errorView;
    private List<OrderPassenger> passengers; private LinearLayout trainLayout;
    private LinearLayout flightLayout; private LinearLayout flightSubLayout; private RecyclerView passengerRecyclerView;
    private PassengerAdapter passengerAdapter; SwipeRefreshLayout swipeRefreshLayout; private LinearLayout refundAmountLayout;
    private LinearLayout flightFeesLayout; private LinearLayout adultLayout; public ProgressBar progressBar;
    public DecimalFormat priceFormat; public TextView bookAgainView; public TextView bookReturnView;
    private View dividerView; private SlidingUpPanelLayout slidingLayout;

    /**
     * priceFormat always prints two decimals and no grouping, so 1234.5 becomes "1234.50" and 80
     * becomes "80.00".
     */
    public FlightOrderDetailActivity() {
        this.passengers = new ArrayList<OrderPassenger>();
        this.priceFormat = new DecimalFormat("0.00");
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_order_detail;
    }

    @Override
    public final String getToolbarTitle() {
        return this.getString(R.string.order_details);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * onCreate has already built a presenter, so on a normal resume the else branch runs and
     * points presenter.activity at this instance again; the refresh listener only sends a request
     * while that reference is non-null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter == null) {
            this.presenter = new FlightOrderDetailPresenter(this);
        } else {
            this.presenter.activity = this;
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize presenter and order data
        this.presenter = new FlightOrderDetailPresenter(this);
        // The refresh listener reads this order's number without a null check, so the launching
        // Intent must carry the order for the refresh started at the end of onCreate.
        this.order = (Order) this.getIntent().getSerializableExtra("order");

        // Set up SwipeRefreshLayout
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // refreshListener is a field initializer, so it already exists when onCreate runs; it is
        // not null at this point.
        this.swipeRefreshLayout.setOnRefreshListener(this.refreshListener);

        // Bind TextViews and ImageViews
        this.errorView = findViewById(R.id.text_view_error);
        this.sessionNumberView = findViewById(R.id.text_view_train_session_number);
        this.dateView = findViewById(R.id.text_view_date);
        this.departureStationView = findViewById(R.id.text_view_departure_station);
        this.departureStationSubView = findViewById(R.id.text_view_departure_station_);
        this.departureTimeView = findViewById(R.id.text_view_departure_time);
        this.departureDateView = findViewById(R.id.text_view_departure_date);
        this.flightImageView = findViewById(R.id.image_view);
        this.durationView = findViewById(R.id.text_view_travel_duration);
        this.arrivalStationView = findViewById(R.id.text_view_arrival_station);
        this.arrivalStationSubView = findViewById(R.id.text_view_arrival_station_);
        this.arrivalTimeView = findViewById(R.id.text_view_arrival_time);
        this.arrivalDateView = findViewById(R.id.text_view_arrival_date);
        this.bookReturnView = findViewById(R.id.text_view_book_return);
        this.bookAgainView = findViewById(R.id.text_view_book_again);
        this.dividerView = findViewById(R.id.view_divider_3);
        this.orderIdView = findViewById(R.id.text_view_order_id);
        this.orderStatusView = findViewById(R.id.text_view_order_status);
        this.orderDateView = findViewById(R.id.text_view_order_date);
        this.refundAmountLayout = findViewById(R.id.linear_layout_refund_amount);
        this.refundAmountView = findViewById(R.id.text_view_refund_amount);
        this.passengerRecyclerView = findViewById(R.id.recycler_view_passenger);
        this.contactPersonView = findViewById(R.id.text_view_contact_person);
        this.totalPaymentView = findViewById(R.id.text_view_total_payment);
        this.purchaseDetailView = findViewById(R.id.text_view_purchase_detail);
        this.returnTicketView = findViewById(R.id.text_view_return_ticket);
        this.progressBar = findViewById(R.id.progress_bar);
        this.slidingLayout = findViewById(R.id.sliding_layout);
        this.purchaseDetailLayout = findViewById(R.id.linear_layout_purchase_detail);
        this.trainLayout = findViewById(R.id.linear_layout_train);
        this.flightLayout = findViewById(R.id.linear_layout_flight);
        this.ticketAmountView = findViewById(R.id.text_view_ticket_amount);
        this.adultSubAmountView = findViewById(R.id.text_view_adult_sub_amount);
        this.adultLayout = findViewById(R.id.linear_layout_adult);
        this.grandTotalView = findViewById(R.id.text_view_grand_total);
        this.flightAmountView = findViewById(R.id.text_view_flight_amount);
        this.flightSubView = findViewById(R.id.text_view_flight_sub);
        this.flightServiceChargeView = findViewById(R.id.text_view_flight_service_charge);
        this.flightSubAmountView = findViewById(R.id.text_view_flight_sub_amount);
        this.flightSubLayout = findViewById(R.id.linear_layout_flight_sub);
        this.flightFeesLayout = findViewById(R.id.linear_layout_flight_fees);

        // Customize TextView text and visibility
        this.purchaseDetailView.setText(Html.fromHtml("<u>" + this.getString(R.string.details_in_chinese) + "</u>"));
        // These settings set the shared layout to flight mode: train rows and separate date rows
        // are hidden, flight rows and both booking buttons are shown; showOrderDetail later resets
        // the two station subtitle rows based on the names.
        this.departureStationSubView.setVisibility(View.VISIBLE);
        this.arrivalStationSubView.setVisibility(View.VISIBLE);
        this.departureDateView.setVisibility(View.GONE);
        this.arrivalDateView.setVisibility(View.GONE);
        this.trainLayout.setVisibility(View.GONE);
        this.flightLayout.setVisibility(View.VISIBLE);
        this.flightSubLayout.setVisibility(View.VISIBLE);
        this.flightFeesLayout.setVisibility(View.GONE);
        this.returnTicketView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.dividerView.setVisibility(View.VISIBLE);
        this.bookReturnView.setVisibility(View.VISIBLE);
        this.bookAgainView.setVisibility(View.VISIBLE);

        // Set click listeners
        this.bookReturnView.setOnClickListener(this);
        this.bookAgainView.setOnClickListener(this);
        this.purchaseDetailView.setOnClickListener(this);
        this.returnTicketView.setOnClickListener(this);

        // Display order details and trigger refresh
        this.showOrderDetail();
        this.showPriceDetail();
        // The listener is called directly, so the first fetch starts without the user pulling
        // down.
        this.refreshListener.onRefresh();
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            FlightOrderDetailPresenter presenter = FlightOrderDetailActivity.this.presenter;
            String orderNumber = FlightOrderDetailActivity.this.order.getOrderNumber();
            if (presenter.activity != null) {
                FlightApi.getOrderDetail(presenter.activity, orderNumber, new OrderRefreshCallback(presenter));
            }
        }
    };

    /**
     * The Runnable is posted to the main looper, so a caller on any thread can stop the spinner;
     * even a caller on the main thread sees it stop only after the current message finishes.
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
     * Fills the summary views from the order; every getter chain past the null check is
     * dereferenced directly, and numeric strings go to Double.parseDouble, which throws on empty
     * or non-numeric text.
     */
    public final void showOrderDetail() {
        if (this.order == null) return;

        // Train session number
        sessionNumberView.setText(order.getSessionNumber());

        // Departure date
        String departureDateStr = order.getDepartureStation().getDepartureDate();
        // The departure date must be in yyyy-MM-dd form; it is reformatted with entry 9 of
        // LocalizedDateUtils.dateFormats for the header.
        Date departureDate = LocalizedDateUtils.parseDate(departureDateStr, "yyyy-MM-dd");
        dateView.setText(LocalizedDateUtils.formatLocalized(departureDate, LocalizedDateUtils.dateFormats[9]));

        // Departure station name split logic
        String departureName = order.getDepartureStation().getName();
        String departureStationName;
        String departureStationSubtitle;
        // The name is split at the first "(": "Capital Airport (PEK)" becomes "Capital Airport "
        // with its trailing space kept and the subtitle "(PEK)"; a name without "(" keeps an empty
        // subtitle, which hides the subtitle row.
        if (departureName.contains("(")) {
            departureStationName = departureName.substring(0, departureName.indexOf("("));
            departureStationSubtitle = departureName.substring(departureName.indexOf("("), departureName.length());
        } else {
            departureStationName = departureName;
            departureStationSubtitle = "";
        }
        departureStationSubView.setVisibility(TextUtils.isEmpty(departureStationSubtitle) ? View.GONE : View.VISIBLE);
        departureStationView.setText(departureStationName);
        departureStationSubView.setText(departureStationSubtitle);

        // Departure time
        departureTimeView.setText(order.getDepartureStation().getDepartureTime());

        // Flight image
        flightImageView.setImageResource(R.drawable.ic_flight);

        // Airline name
        durationView.setText(order.getFlight().getCompanyName());

        String arrivalName = order.getArrivalStation().getName();
        String arrivalStationName;
        String arrivalStationSubtitle;
        // Same split as the departure name: everything from the first "(" on goes to the subtitle
        // row, which is hidden when empty.
        if (arrivalName.contains("(")) {
            arrivalStationName = arrivalName.substring(0, arrivalName.indexOf("("));
            arrivalStationSubtitle = arrivalName.substring(arrivalName.indexOf("("), arrivalName.length());
        } else {
            arrivalStationName = arrivalName;
            arrivalStationSubtitle = "";
        }
        arrivalStationSubView.setVisibility(TextUtils.isEmpty(arrivalStationSubtitle) ? View.GONE : View.VISIBLE);
        arrivalStationView.setText(arrivalStationName);
        arrivalStationSubView.setText(arrivalStationSubtitle);

        // Arrival time
        arrivalTimeView.setText(order.getArrivalStation().getArrivalTime());

        // Order ID
        orderIdView.setText(order.getOrderNumber());

        // Order status
        orderStatusView.setText(order.getOrderStatus().getStatus());

        // Order date
        orderDateView.setText(order.getOrderStatus().getCreatedOn());

        // Update status color
        updateStatusColor();

        // Contact info
        contactPersonView.setText(order.getContactPerson().getName() + " - " + order.getContactPerson().getMobile());

        // Total payment
        totalPaymentView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getPayablePrice())));

        // Passenger RecyclerView setup
        passengers.clear();
        passengers.addAll(order.getPassengers());
        passengerAdapter = new PassengerAdapter(activityContext, passengers, true, false);
        passengerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        passengerRecyclerView.setAdapter(passengerAdapter);

        // Error message logic
        if (order.getPaymentStatus().getPayable() == 0 && order.getPaymentStatus().getIsPaid() == 0) {
            if (TextUtils.isEmpty(order.getErrorMessage12306())) {
                errorView.setText(getString(R.string.error_default_12306));
            } else if (!TextUtils.isEmpty(order.getErrorMessage12306())) {
                errorView.setText(getString(R.string.error_12306) + order.getErrorMessage12306());
            }
        } else {
            errorView.setText(getString(R.string.refresh_message));
        }

        // Refund amount
        if (!TextUtils.isEmpty(order.getTotalRefund()) && Double.parseDouble(order.getTotalRefund()) != 0) {
            refundAmountLayout.setVisibility(View.VISIBLE);
            refundAmountView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getTotalRefund())));
        } else {
            refundAmountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the status code to a text colour: "0", "2" and any unknown code share the start colour,
     * "9" uses the centre colour and "1" the normal button colour. getOrderStatus() itself is not
     * null-checked.
     */
    private void updateStatusColor() {
        int colorResId;

        if (order == null || TextUtils.isEmpty(order.getOrderStatus().getCode())) {
            return;
        }

        String code = order.getOrderStatus().getCode();

        switch (code) {
            case "0":
            case "2":
                colorResId = R.color.bg_login_start_color;
                break;
            case "9":
                colorResId = R.color.bg_login_center_color;
                break;
            case "1":
                colorResId = R.color.btn_omnimerchant_color_normal;
                break;
            default:
                colorResId = R.color.bg_login_start_color; // Fallback
                break;
        }

        orderStatusView.setTextColor(ContextCompat.getColor(activityContext, colorResId));
    }


    /**
     * Fills the fare panel. Example: adult price "800", quantity 2, other fee "50", service charge
     * "10" gives tickets "¥ 1600.00" with "¥ 800.00 x 2", and flight fees (50 + 10) * 2 = "¥
     * 120.00" with "¥ 60.00 x 2".
     */
    public final void showPriceDetail() {
        if (order == null) return;

        // Extract all values
        String adultPriceStr = order.getBillDetails().getAdult().getPrice();
        int quantity = order.getBillDetails().getAdult().getQuantity();
        String otherFeeStr = order.getBillDetails().getTotalOtherFee();
        String serviceChargeStr = order.getBillDetails().getServiceCharge();

        // Parse values
        double adultPrice = TextUtils.isEmpty(adultPriceStr) ? 0.0 : Double.parseDouble(adultPriceStr);
        double otherFee = Double.parseDouble(otherFeeStr);
        double serviceCharge = Double.parseDouble(serviceChargeStr);

        // Calculate subtotals
        double ticketSubTotal = adultPrice * quantity;
        double flightSubTotal = (otherFee + serviceCharge) * quantity;

        // Set values to views
        ticketAmountView.setText("¥ " + priceFormat.format(ticketSubTotal));
        adultSubAmountView.setText("¥ " + priceFormat.format(adultPrice) + " x " + quantity + activityContext.getString(R.string.people));

        flightAmountView.setText("¥ " + priceFormat.format(flightSubTotal));
        flightSubView.setText("¥ " + priceFormat.format(otherFee));
        flightServiceChargeView.setText("¥ " + priceFormat.format(serviceCharge));
        flightSubAmountView.setText("¥ " + priceFormat.format((otherFee + serviceCharge)) + " x " + quantity + activityContext.getString(R.string.people));

        // The grand total is the server's total price, not the sum of the two subtotals computed
        // above, so the lines shown need not add up to it.
        grandTotalView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalPrice())));

        // Hide adult section if not needed
        if (quantity == 0) {
            adultLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Rebooks the same route: the departure station becomes the search origin and the
            // arrival station the destination.
            case R.id.text_view_book_again: {

                FlightCity departureCity = new FlightCity();
                departureCity.setFlightName(order.getDepartureStation().getName());
                departureCity.setFlightCode(order.getDepartureStation().getCode());

                FlightCity arrivalCity = new FlightCity();
                arrivalCity.setFlightName(order.getArrivalStation().getName());
                arrivalCity.setFlightCode(order.getArrivalStation().getCode());

                // Parse departure date from order
                Date departureDate = LocalizedDateUtils.parseDate(
                        order.getDepartureStation().getDepartureDate(),
                        "yyyy-MM-dd"
                );

                Calendar calendar = LocalizedDateUtils.toCalendar(departureDate);
                Calendar today = LocalizedDateUtils.toCalendar(new Date());

                // A departure date that is not in the future falls back to today
                if (!calendar.after(today)) {
                    if (calendar.before(today)) {
                        calendar = today;
                    } else {
                        calendar = Calendar.getInstance();
                    }
                }
                intent = new Intent(this, FlightTicketInquiryActivity.class);
                intent.putExtra("departureCity", departureCity);
                intent.putExtra("arrivalCity", arrivalCity);
                intent.putExtra("cal", calendar);
                // Only the rebook path sets isBookAgain; the return-trip path below omits this
                // extra.
                intent.putExtra("isBookAgain", true);
                startActivity(intent);
                // Posting FlightBookAgainEvent(true) reaches this class's own handler below, which
                // finishes this screen once the search opens.
                EventBusUtils.postEvent(new FlightBookAgainEvent(true));
                break;
            }
            // Books the return leg: origin and destination are swapped, so the arrival station
            // becomes the new origin.
            case R.id.text_view_book_return: {


                FlightCity returnDepartureCity = new FlightCity();
                returnDepartureCity.setFlightName(order.getArrivalStation().getName());
                returnDepartureCity.setFlightCode(order.getArrivalStation().getCode());

                FlightCity returnArrivalCity = new FlightCity();
                returnArrivalCity.setFlightName(order.getDepartureStation().getName());
                returnArrivalCity.setFlightCode(order.getDepartureStation().getCode());

                // Parse arrival date from order
                Date arrivalDate = LocalizedDateUtils.parseDate(
                        order.getArrivalStation().getArrivalDate(),
                        "yyyy-MM-dd"
                );

                Calendar calendar = LocalizedDateUtils.toCalendar(arrivalDate);
                // Example: an arrival on day D makes the search start on D + 1, which is then held
                // no earlier than today.
                calendar.add(Calendar.DATE, 1); // return ticket starts from next day

                // Prevent going earlier than today
                Calendar today = LocalizedDateUtils.toCalendar(new Date());
                // Any start date that is not after today's calendar is replaced, by that calendar
                // when it is before or equal, so the search never starts in the past.
                if (!calendar.after(today)) {
                    if (calendar.before(today) || calendar.equals(today)) {
                        calendar = today;
                    } else {
                        calendar = Calendar.getInstance();
                    }
                }

                // Start activity
                intent = new Intent(this, FlightTicketInquiryActivity.class);
                intent.putExtra("departureCity", returnDepartureCity);
                intent.putExtra("arrivalCity", returnArrivalCity);
                intent.putExtra("cal", calendar);
                startActivity(intent);
                EventBusUtils.postEvent(new FlightBookAgainEvent(true));

                break;
            }
            // The panel is expanded; onBackPressed collapses it again before it will leave the
            // screen.
            case R.id.text_view_purchase_detail:
                // The panel is expanded so the purchase details are shown right away.
                this.purchaseDetailLayout.setVisibility(View.VISIBLE);
                this.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                return;
            case R.id.text_view_return_ticket:
                // The action depends on the button's current label: the refund label starts a
                // refund, the pay label opens payment, and any other label does nothing.
                if (this.returnTicketView.getText().toString().equals(this.getString(R.string.refund))) {
                    // With more than one passenger the user picks tickets in ReturnTicketActivity,
                    // flagged as a flight order; otherwise the first passenger's ticket is
                    // refunded through a dialog.
                    if (this.order.getPassengers().size() > 1) {
                        Intent intent2 = new Intent(this.activityContext, ReturnTicketActivity.class);
                        intent2.putExtra("isFlight", true);
                        intent2.putExtra("order", this.order);
                        this.startActivity(intent2);
                        return;
                    }
                    String refundTicket = this.order.getPassengers().get(0).getTicket_order_no();
                    // Without a ticket order number for that passenger there is nothing to cancel,
                    // so the tap is ignored.
                    if (TextUtils.isEmpty(refundTicket) || refundTicket.equals("")) {
                        return;
                    }
                    CancelOrderDialog cancelOrderDialog = CancelOrderDialog.newInstance(this, true, this.order, refundTicket);
                    cancelOrderDialog.show(this.getSupportFragmentManager(), "ReturnTicketDialogFragment");
                    // DialogFragment.show only queues a transaction; running it now creates the
                    // fragment's dialog so getDialog() below returns it and the dismiss listener
                    // can be attached.
                    this.getSupportFragmentManager().executePendingTransactions();
                    cancelOrderDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            // After the refund dialog closes, the order is fetched again so the
                            // status and refund amount show the result.
                            refreshListener.onRefresh();
                        }
                    });
                    return;
                } else {
                    if (!this.returnTicketView.getText().toString().equals(this.activityContext.getString(R.string.pay_in_chinese)))
                        break;
                    // Opens the payment screen with the order, flagged as coming from the flight
                    // order detail.
                    Intent intent3 = new Intent(this, FlightPurchaseDetailActivity.class);
                    intent3.putExtra("order", this.order);
                    intent3.putExtra("isFromFlightOrderDetail", true);
                    this.startActivity(intent3);
                    break;
                }

        }
    }

    @Override
    public void onBackPressed() {
        // An expanded fare panel is collapsed instead of leaving; otherwise the normal back action
        // runs.
        if (this.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }

        // The refresh event is posted on both branches, so listeners such as this class's own
        // handler refresh even when only the panel closed.
        RefreshTrainOrderEvent refreshTrainOrderEvent = new RefreshTrainOrderEvent(true);
        EventBus.getDefault().post(refreshTrainOrderEvent);
    }


    /**
     * Closes this screen when a rebook or return search has been launched from it, so it does not
     * stay behind the search.
     */
    @Subscribe
    public void onEvent(FlightBookAgainEvent event) {
        if (event.isBookAgain) {
            finish();
        }
    }

    /**
     * Re-runs the same refresh as a pull-down whenever a RefreshTrainOrderEvent asks for it.
     */
    @Subscribe
    public void onEvent(final RefreshTrainOrderEvent refreshTicketOrderEvent) {
        if (refreshTicketOrderEvent.isRefreshTicketOrder()) {
            this.refreshListener.onRefresh();
        }
    }
}
