/*
 * Shows the details of one train ticket order and the actions available on it. onCreate reads an
 * Order from the intent extra "order", binds every view, and fills the schedule, status,
 * passenger, refund and price sections from that object. It then immediately requests fresh detail
 * through TrainApi, passing an OrderDetailLoadCallback that wraps the presenter. The shared order
 * field feeds every section and every navigation action in onClick. A sliding panel shows either
 * the purchase rules or the price breakdown, and EventBus events close this screen or trigger
 * another refresh.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.RefreshTrainOrderEvent;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.CancelOrderDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.OrderDetailPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.OrderDetailLoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.City;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.OrderPassenger;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener: onCreate registers this instance on several views, and onClick
 * dispatches on the clicked view's id.
 */
public class TicketOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; its listener is refreshListener, and stopRefreshing is the call
     * that clears its spinner.
     */
    SwipeRefreshLayout swipeRefresh;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_order_detail;
    }

    /**
     * Message area and refund row; the refund row is shown only when the order reports a non-zero
     * total refund.
     */
    private LinearLayout msgLayout, refundAmountLayout;
    /**
     * These views and the order field are public, so code outside this class can read or update
     * them directly.
     */
    public TextView errorView, refundAmountView;

    public TextView sessionNumberView, dateView, departureStationView, departureTimeView, departureDateView, travelDurationView;
    public TextView arrivalStationView, arrivalTimeView, arrivalDateView, notesView, bookReturnView, bookAgainView, returnDetailView;
    public TextView stopMsgView;
    /**
     * Dividers toggled in onCreate; divider4 is bound but not otherwise used in this class.
     */
    private View divider1, divider2, divider3, divider4;

    public TextView orderIdView, orderStatusView, orderDateView, contactPersonView, totalPaymentView, purchaseDetailView, returnTicketView;

    public ProgressBar progressBar;

    public Order order;
    /**
     * One list instance reused for the life of the activity; fillOrderDetails clears and refills
     * it before building a new adapter over it.
     */
    private List<OrderPassenger> passengers = new ArrayList<>();
    private PassengerAdapter passengerAdapter;
    private RecyclerView passengerRecycler;

    /**
     * Formats amounts with exactly two decimals, e.g. 7.5 becomes "7.50" and 120 becomes "120.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Created in onCreate and re-attached in onResume; refreshListener reads its activity field to
     * decide whether to send a request.
     */
    private OrderDetailPresenter presenter;

    /**
     * One panel hosts two mutually exclusive contents, purchaseRulesLayout and
     * purchaseDetailLayout, and onClick picks which one is visible before expanding it.
     */
    private SlidingUpPanelLayout slidingLayout;
    private TextView ticketAmountView, adultSubAmountView, childSubAmountView, otherSubAmountView, serviceAmountView, serviceChargeDetailView, grandTotalView;
    private LinearLayout purchaseDetailLayout, adultLayout, childLayout, otherLayout, otherChargesLayout;
    private TextView otherServiceAmountView;

    private LinearLayout purchaseRulesLayout;
    private TextView rulesView;

    @Override
    public void onResume(){
        super.onResume();
        // onCreate already sets the presenter, so normally only the else branch runs; it points
        // the existing presenter back at this instance, since refreshListener skips the request
        // while presenter.activity is null.
        if(presenter == null){
            presenter = new OrderDetailPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.order_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrderDetailPresenter(this);
        // Every section below depends on this extra; if it is missing, fillOrderDetails and
        // updatePriceDetails return early, but refreshListener still calls order.getOrderNumber().
        order = (Order) getIntent().getSerializableExtra("order");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(refreshListener);

        msgLayout = (LinearLayout) findViewById(R.id.linear_layout_msg);
        errorView = (TextView) findViewById(R.id.text_view_error);

        refundAmountLayout = (LinearLayout) findViewById(R.id.linear_layout_refund_amount);
        refundAmountView = (TextView) findViewById(R.id.text_view_refund_amount);

        sessionNumberView = (TextView) findViewById(R.id.text_view_train_session_number);
        dateView = (TextView) findViewById(R.id.text_view_date);
        departureStationView = (TextView) findViewById(R.id.text_view_departure_station);
        departureTimeView = (TextView) findViewById(R.id.text_view_departure_time);
        departureDateView = (TextView) findViewById(R.id.text_view_departure_date);
        travelDurationView = (TextView) findViewById(R.id.text_view_travel_duration);
        arrivalStationView = (TextView) findViewById(R.id.text_view_arrival_station);
        arrivalTimeView = (TextView) findViewById(R.id.text_view_arrival_time);
        arrivalDateView = (TextView) findViewById(R.id.text_view_arrival_date);
        stopMsgView = (TextView) findViewById(R.id.text_view_stop_msg);
        notesView = (TextView) findViewById(R.id.text_view_notes);
        bookReturnView = (TextView) findViewById(R.id.text_view_book_return);
        bookAgainView = (TextView) findViewById(R.id.text_view_book_again);
        returnDetailView = (TextView) findViewById(R.id.text_view_return_detail);

        divider1 = (View) findViewById(R.id.view_divider_1);
        divider2 = (View) findViewById(R.id.view_divider_2);
        divider3 = (View) findViewById(R.id.view_divider_3);
        divider4 = (View) findViewById(R.id.view_divider_4);

        orderIdView = (TextView) findViewById(R.id.text_view_order_id);
        orderStatusView = (TextView) findViewById(R.id.text_view_order_status);
        orderDateView = (TextView) findViewById(R.id.text_view_order_date);
        passengerRecycler = (RecyclerView) findViewById(R.id.recycler_view_passenger);
        contactPersonView = (TextView) findViewById(R.id.text_view_contact_person);
        totalPaymentView = (TextView) findViewById(R.id.text_view_total_payment);
        purchaseDetailView = (TextView) findViewById(R.id.text_view_purchase_detail);
        returnTicketView = (TextView) findViewById(R.id.text_view_return_ticket);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        ticketAmountView = findViewById(R.id.text_view_ticket_amount);
        adultSubAmountView = findViewById(R.id.text_view_adult_sub_amount);
        childSubAmountView = findViewById(R.id.text_view_child_sub_amount);
        otherSubAmountView = findViewById(R.id.text_view_other_sub_amount);
        serviceAmountView = findViewById(R.id.text_view_service_amount);
        serviceChargeDetailView = findViewById(R.id.text_view_service_charge_detail);
        grandTotalView = findViewById(R.id.text_view_grand_total);

        adultLayout = findViewById(R.id.linear_layout_adult);
        childLayout = findViewById(R.id.linear_layout_child);
        otherLayout = findViewById(R.id.linear_layout_other);;

        purchaseDetailLayout = findViewById(R.id.linear_layout_purchase_detail);
        otherChargesLayout = findViewById(R.id.linear_layout_other_charges);
        otherServiceAmountView = findViewById(R.id.text_view_other_service_amount);

        purchaseRulesLayout = findViewById(R.id.linear_layout_purchase_rules);
        rulesView = findViewById(R.id.text_view_rules);
        // Wraps the localized label in an HTML underline tag so the text reads as a link that
        // opens the price breakdown panel.
        purchaseDetailView.setText(Html.fromHtml("<u>" + getString(R.string.details_in_chinese) + "</u>"));

        // Initial visibility state: the stop message and the first two dividers are hidden, the
        // third divider and both booking actions are shown.
        stopMsgView.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        divider3.setVisibility(View.VISIBLE);

        bookReturnView.setVisibility(View.VISIBLE);
        bookAgainView.setVisibility(View.VISIBLE);
        notesView.setOnClickListener(this);
        bookReturnView.setOnClickListener(this);
        bookAgainView.setOnClickListener(this);
        returnDetailView.setOnClickListener(this);

        purchaseDetailView.setOnClickListener(this);
        returnTicketView.setOnClickListener(this);
        // The refund/pay action starts hidden; onClick decides what it does by comparing its
        // current text with the refund and pay strings.
        returnTicketView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        // Both sections are first drawn from the order passed in the intent, so the screen has
        // content while the network request started below is in flight.
        fillOrderDetails();
        updatePriceDetails();

        rulesView.setText(getString(R.string.train_rules));

        // Calls the listener directly, so a detail request is sent on every creation without the
        // user swiping.
        refreshListener.onRefresh();
    }

    /**
     * Single refresh entry point, used by the swipe gesture, onCreate, the cancel dialog's
     * dismissal and RefreshTrainOrderEvent.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public final void onRefresh() {
            // Reads the presenter field at call time, so a presenter re-attached in onResume is
            // the one handed to OrderDetailLoadCallback.
            OrderDetailPresenter orderPresenter = presenter;
            String orderNumber = order.getOrderNumber();
            // Only request while the presenter is attached to an activity
            if (orderPresenter.activity != null) {
                TrainApi.getOrderDetail(orderPresenter.activity, orderNumber, new OrderDetailLoadCallback(orderPresenter));
            }
        }
    };

    /**
     * Posts to the main looper, so this can be called from any thread while the view change still
     * happens on the UI thread.
     */
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            public final void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Renders the schedule, status, contact, payment, passenger and refund parts of the order; it
     * is a no-op when order is null.
     */
    public final void fillOrderDetails(){

        if(order == null){
            return;
        }

        sessionNumberView.setText(order.getSessionNumber());

        // Departure Station details
        Date date = LocalizedDateUtils.parseDate(order.getDepartureStation().getDepartureDate(), "yyyy-MM-dd");
        dateView.setText(LocalizedDateUtils.formatLocalized(date, LocalizedDateUtils.dateFormats[9]));
        departureStationView.setText(order.getDepartureStation().getName());
        departureTimeView.setText(order.getDepartureStation().getDepartureTime());
        departureDateView.setText(LocalizedDateUtils.formatLocalized(date, "MMMdd"));

        int minutes = order.getTravelDuration().getMinutes();
        // Splits total minutes into a quotient and a remainder; for 135 minutes it shows "2", the
        // minutes string, "15", then the seconds string.
        travelDurationView.setText(((minutes / 60) + activityContext.getString(R.string.minutes)) + (minutes % 60) + activityContext.getString(R.string.seconds));

        // Arrival Station details
        Date arrivalDate = LocalizedDateUtils.parseDate(order.getArrivalStation().getArrivalDate(), "yyyy-MM-dd");
        arrivalStationView.setText(order.getArrivalStation().getName());
        arrivalTimeView.setText(order.getArrivalStation().getArrivalTime());
        arrivalDateView.setText(LocalizedDateUtils.formatLocalized(arrivalDate, "MMMdd"));

        orderIdView.setText(order.getOrderNumber());
        orderStatusView.setText(order.getOrderStatus().getStatus());
        orderDateView.setText(order.getOrderStatus().getCreatedOn());

        // Runs after the status text is set, so the text and its color both come from the same
        // order status.
        updateStatusColor();

        contactPersonView.setText(order.getContactPerson().getName() + " - " + order.getContactPerson().getMobile());
        // The payable price string is parsed as a double; a non-numeric value throws
        // NumberFormatException instead of showing a fallback.
        totalPaymentView.setText("\u00a5 " + priceFormat.format(Double.parseDouble(order.getPayablePrice())));


        passengers.clear();
        passengers.addAll(order.getPassengers());
        // A new adapter is built on each call over the shared passengers list; the two flags are
        // passed as true and false unchanged.
        passengerAdapter = new PassengerAdapter(activityContext, passengers, true, false);
        passengerRecycler.setLayoutManager(new LinearLayoutManager(this));
        passengerRecycler.setAdapter(passengerAdapter);

        // The error text depends on both payment flags: only when payable and isPaid are both 0
        // does it show the 12306 message, falling back to the default text when that message is
        // empty. Every other combination shows the refresh message.
        if(order.getPaymentStatus().getPayable() == 0 && order.getPaymentStatus().getIsPaid() == 0){
            if(TextUtils.isEmpty(order.getErrorMessage12306())) {
                errorView.setText(getString(R.string.error_default_12306));
            }
            else if (!TextUtils.isEmpty(order.getErrorMessage12306())){
                errorView.setText(getString(R.string.error_12306) + order.getErrorMessage12306());
            }
        } else {
            errorView.setText(getString(R.string.refresh_message));
        }

        // The empty check runs first, so parseDouble is never reached with an empty string; "0" or
        // "0.00" also hide the row.
        if (TextUtils.isEmpty(order.getTotalRefund()) || Double.parseDouble(order.getTotalRefund()) == 0) {
            refundAmountLayout.setVisibility(View.GONE);
        } else {
            refundAmountLayout.setVisibility(View.VISIBLE);
            refundAmountView.setText("\u00a5 " + priceFormat.format(Double.parseDouble(order.getTotalRefund())));
        }
    }

    /**
     * Colors the status text by its code: "9" and "1" each get their own color, while "0", "2" and
     * every other code share the default color. Returns early when the order is null or the code
     * is empty.
     */
    private void updateStatusColor() {

        if(order == null || TextUtils.isEmpty(order.getOrderStatus().getCode()))
            return;

        switch (order.getOrderStatus().getCode()) {

            case "9":
                orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_center_color));
                break;

            case "1":
                orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                break;

            case "0":
                orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                break;

            case "2":
                orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                break;

            default:
                orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                break;
        }
    }

    /**
     * Builds the price breakdown from the bill details. Each passenger type adds price times
     * quantity, and an empty price counts as 0. The service charge is the unit charge times the
     * total passenger count. The other-fee and grand-total strings are parsed with no empty check.
     */
    public final void updatePriceDetails() {

        if(order == null)
            return;

        double ticketAmount, adultTicketAmount, childTicketAmount, otherTicketAmount, serviceCharge;
        int passengerCount;

        adultTicketAmount = TextUtils.isEmpty(order.getBillDetails().getAdult().getPrice()) ? 0 :
                Double.parseDouble(order.getBillDetails().getAdult().getPrice()) * order.getBillDetails().getAdult().getQuantity();
        childTicketAmount = TextUtils.isEmpty(order.getBillDetails().getKid().getPrice()) ? 0 :
                Double.parseDouble(order.getBillDetails().getKid().getPrice()) * order.getBillDetails().getKid().getQuantity();
        otherTicketAmount = TextUtils.isEmpty(order.getBillDetails().getDisabilityArmy().getPrice()) ? 0 :
                Double.parseDouble(order.getBillDetails().getDisabilityArmy().getPrice()) * order.getBillDetails().getDisabilityArmy().getQuantity();

        // With an adult price of "100" x 2, a kid price of "50" x 1 and no others, ticketAmount is
        // 200 + 50 + 0 = 250.
        ticketAmount = adultTicketAmount + childTicketAmount + otherTicketAmount;

        passengerCount = order.getBillDetails().getAdult().getQuantity() + order.getBillDetails().getKid().getQuantity() + order.getBillDetails().getDisabilityArmy().getQuantity();

        // Continuing the example, passengerCount is 3, so a service charge string of "5" gives 5 x
        // 3 = 15.
        serviceCharge = TextUtils.isEmpty(order.getBillDetails().getServiceCharge()) ? 0 : Double.parseDouble(order.getBillDetails().getServiceCharge()) * passengerCount;

        ticketAmountView.setText("\u00a5 " + priceFormat.format(ticketAmount));

        // Each line shows the unit price and the quantity, e.g. "¥ 100.00 x 2" followed by the
        // people string, rather than the product shown in ticketAmountView.
        adultSubAmountView.setText("\u00a5 " + priceFormat.format(TextUtils.isEmpty(order.getBillDetails().getAdult().getPrice()) ? 0 : Double.parseDouble(order.getBillDetails().getAdult().getPrice())) + " x " + order.getBillDetails().getAdult().getQuantity() + activityContext.getString(R.string.people));

        childSubAmountView.setText("\u00a5 " + priceFormat.format(TextUtils.isEmpty(order.getBillDetails().getKid().getPrice()) ? 0 : Double.parseDouble(order.getBillDetails().getKid().getPrice())) + " x " + order.getBillDetails().getKid().getQuantity() + activityContext.getString(R.string.people));

        otherSubAmountView.setText("\u00a5 " + priceFormat.format(TextUtils.isEmpty(order.getBillDetails().getDisabilityArmy().getPrice()) ? 0 : Double.parseDouble(order.getBillDetails().getDisabilityArmy().getPrice())) + " x " + order.getBillDetails().getDisabilityArmy().getQuantity() + activityContext.getString(R.string.people));

        serviceAmountView.setText("\u00a5 " + priceFormat.format(serviceCharge));

        // This line uses a literal people suffix, while the per-type lines above use the
        // R.string.people resource.
        serviceChargeDetailView.setText("\u00a5 " + priceFormat.format(TextUtils.isEmpty(order.getBillDetails().getServiceCharge()) ? 0 : Double.parseDouble(order.getBillDetails().getServiceCharge())) + " x " + passengerCount + "人");

        otherChargesLayout.setVisibility(View.VISIBLE);

        otherServiceAmountView.setText("\u00a5 " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalOtherFee())));

        grandTotalView.setText("\u00a5 " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalPrice())));

        // Hide if number of passengers of particular type is zero
        if (order.getBillDetails().getAdult().getQuantity() == 0) {
            adultLayout.setVisibility(View.GONE);
        }

        if (order.getBillDetails().getKid().getQuantity() == 0) {
            childLayout.setVisibility(View.GONE);

        }

        if (order.getBillDetails().getDisabilityArmy().getQuantity() == 0) {
            otherLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // Return trip: the stations are swapped, so the new departure is the old arrival, and
            // the proposed date is the day after the original arrival.
            case R.id.text_view_book_return:
                City arrivalCity = new City();
                arrivalCity.setTrainName(order.getDepartureStation().getName());
                arrivalCity.setTrainCode(order.getDepartureStation().getCode());

                City departureCity = new City();
                departureCity.setTrainName(order.getArrivalStation().getName());
                departureCity.setTrainCode(order.getArrivalStation().getCode());

                Date arrivalDate = LocalizedDateUtils.parseDate(order.getArrivalStation().getArrivalDate(), "yyyy-MM-dd");
                Calendar cal = LocalizedDateUtils.toCalendar(arrivalDate);
                cal.add(Calendar.DAY_OF_MONTH, 1);

                Calendar today = LocalizedDateUtils.toCalendar(new Date());
                // If the day after arrival is today or earlier, today's calendar replaces it. The
                // else branch takes a fresh Calendar.getInstance() when neither before nor equals
                // holds.
                if (!cal.after(today)) { // checks date is less than or equal to today's date
                    if (cal.before(today) || cal.equals(today)) {
                        cal = today;
                    } else {
                        cal = Calendar.getInstance();
                    }
                }

                Intent returnIntent = new Intent(this, TicketInquiryActivity.class);
                returnIntent.putExtra("departureCity", departureCity);
                returnIntent.putExtra("arrivalCity", arrivalCity);
                returnIntent.putExtra("cal", cal);

                startActivity(returnIntent);
                // Posted after starting the inquiry screen; onEvent below finishes this activity
                // when the event's isBookReturn flag is set.
                EventBusUtils.postEvent(new TrainCloseActivity(false, true));

                break;

            // Book again keeps the original direction and uses the original departure date, with
            // no day added, and marks the intent with isBookAgain.
            case R.id.text_view_book_again:
                City departureCityAgain = new City();
                departureCityAgain.setTrainName(order.getDepartureStation().getName());
                departureCityAgain.setTrainCode(order.getDepartureStation().getCode());

                City arrivalCityAgain = new City();
                arrivalCityAgain.setTrainName(order.getArrivalStation().getName());
                arrivalCityAgain.setTrainCode(order.getArrivalStation().getCode());

                Date departureDate = LocalizedDateUtils.parseDate(order.getDepartureStation().getDepartureDate(), "yyyy-MM-dd");
                Calendar calAgain = LocalizedDateUtils.toCalendar(departureDate);

                Calendar todayAgain = LocalizedDateUtils.toCalendar(new Date());
                // A past departure date becomes today. Unlike the return case, only before is
                // checked, so a date that is not after today and not before it gets a fresh
                // Calendar.getInstance().
                if (!calAgain.after(todayAgain)) { // checks date is less than or equal to today's date
                    if (calAgain.before(todayAgain)) {
                        calAgain = todayAgain;
                    } else {
                        calAgain = Calendar.getInstance();
                    }
                }

                Intent bookAgainIntent = new Intent(this, TicketInquiryActivity.class);
                bookAgainIntent.putExtra("departureCity", departureCityAgain);
                bookAgainIntent.putExtra("arrivalCity", arrivalCityAgain);
                bookAgainIntent.putExtra("cal", calAgain);
                bookAgainIntent.putExtra("isBookAgain", true);

                startActivity(bookAgainIntent);
                EventBusUtils.postEvent(new TrainCloseActivity(false, true));

                break;

            // Notes and purchase detail share the sliding panel: each click shows one content,
            // hides the other, then expands the panel.
            case R.id.text_view_notes:
                purchaseRulesLayout.setVisibility(View.VISIBLE);
                purchaseDetailLayout.setVisibility(View.GONE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            case R.id.text_view_purchase_detail:
                purchaseRulesLayout.setVisibility(View.GONE);
                purchaseDetailLayout.setVisibility(View.VISIBLE);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            case R.id.text_view_return_detail:
                Intent intent = new Intent(this, ReturnTicketDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.text_view_return_ticket:
                // The action is chosen by the view's current text: the refund string leads to a
                // refund flow, the pay string to the purchase screen, and any other text does
                // nothing.
                if(returnTicketView.getText().toString().equals(getString(R.string.refund))){
                    // With several passengers, the user picks tickets on ReturnTicketActivity.
                    // With one, the refund goes straight through the cancel dialog for passenger
                    // 0, which requires the list to be non-empty.
                    if(order.getPassengers().size() > 1) {
                        Intent intentReturnTicket = new Intent(activityContext, ReturnTicketActivity.class);
                        intentReturnTicket.putExtra("order", order);
                        startActivity(intentReturnTicket);
                    }
                    else {
                        String ticketNo = order.getPassengers().get(0).getTicket_order_no();
                        if (!TextUtils.isEmpty(ticketNo) && !ticketNo.equals("")) {
                            CancelOrderDialog cDialog = CancelOrderDialog.newInstance(TicketOrderDetailActivity.this, false, order, ticketNo);
                            cDialog.show(getSupportFragmentManager(), "ReturnTicketDialogFragment");
                            // Forces the dialog fragment transaction to run now, so getDialog() is
                            // available for attaching the dismiss listener on the next line.
                            getSupportFragmentManager().executePendingTransactions();
                            cDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Any dismissal, confirmed or not, reloads the order so the
                                    // status and refund sections reflect the result.
                                    refreshListener.onRefresh();
                                }
                            });
                        }
                    }
                }
                else if(returnTicketView.getText().toString().equals(activityContext.getString(R.string.pay_in_chinese))) {
                    // Navigate to the Train Purchase detail screen
                    Intent purchaseDetailIntent = new Intent(this, TicketPurchaseDetailActivity.class);
                    purchaseDetailIntent.putExtra("order", order);
                    purchaseDetailIntent.putExtra("isFromTrainOrderDetail", true);
                    startActivity(purchaseDetailIntent);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel and only leaves the screen when the panel is not
        // expanded.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }

        // Posted on both branches, so subscribers are asked to refresh even when back only
        // collapsed the panel; onEvent below also reacts to this event while this activity is
        // registered.
        RefreshTrainOrderEvent event = new RefreshTrainOrderEvent(true);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEvent(TrainCloseActivity closeEvent) {
        if(closeEvent.isBookReturn)
            finish();
    }
    @Subscribe
    public void onEvent(RefreshTrainOrderEvent refreshEvent) {
        if(refreshEvent.isRefreshTicketOrder())
           refreshListener.onRefresh();
    }
}
