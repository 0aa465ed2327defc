/*
 * Shows one flight order's itinerary, status and bill breakdown, and pays for the order from the
 * user's credit balance after a fingerprint check. onCreate reads the order, an optional payment
 * detail and an origin flag from the intent, and looks up every view. It forces the
 * flight-specific sections visible and the train section hidden. It then asks
 * FlightPurchaseDetailPresenter either to load the order by departure date, when no payment detail
 * arrived, or to load the credit balance. bindOrderDetails and bindBillDetails fill the screen
 * from the order field. The pay button compares totalPayment with creditBalance, and this class
 * never assigns either field itself.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.eventbusevent.FlightCompletePaymentEvent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter.FlightPurchaseDetailPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class FlightPurchaseDetailActivity extends BaseActivity implements View.OnClickListener{
    public Order order;
    public PaymentDetail paymentDetail;
    /**
     * Starts at 0 and is only read here, in the balance check of the pay button.
     */
    public double totalPayment = 0;
    /**
     * While null, tapping the pay button does nothing.
     */
    public CreditBalance creditBalance;
    public boolean fromOrderDetail;
    /**
     * Two fixed decimals with no grouping, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");

    FlightPurchaseDetailPresenter paymentPresenter;

    SwipeRefreshLayout refreshLayout;
    private LinearLayout messageLayout;
    private TextView errorText;

    // Flight
    private TextView    sessionNumberText, dateText, departureStationText, departureStationSubText, departureTimeText,
            departureDateText, travelDurationText, arrivalStationText, arrivalStationSubText, arrivalTimeText,
            arrivalDateText, orderIdText, orderStatusText, orderDateText, totalPaymentRmbText, purchaseDetailLink;
    public TextView totalPaymentCreditText, totalBalanceCreditText, creditTotalBalanceText, creditTotalPaymentsText,
            balanceRemainingText;
    private Button  payButton;

    private ImageView iconImage;

    // Purchase detail
    private TextView ticketAmountText, adultSubAmountText, grandTotalText, flightAmountText, flightSubText, flightServiceChargeText, flightSubAmountText;
    private SlidingUpPanelLayout slidingPanel;
    private LinearLayout purchaseDetailLayout, trainLayout, flightLayout, adultLayout, flightSubLayout, flightFeesLayout;

    /**
     * SwipeRefreshLayout RefreshListener
     */
    private SwipeRefreshLayout.OnRefreshListener  refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh reloads by order number, so it needs order to be set.
            paymentPresenter.loadOrder(order.getOrderNumber());
        }
    };
    @Override
    public final String getToolbarTitle() {
        return getString(R.string.pay_orders);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_ticket_purchase_detail;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(paymentPresenter == null) {
            paymentPresenter = new FlightPurchaseDetailPresenter(this);
        } else {
            // Points an existing presenter back at this instance so its results reach the current
            // screen.
            paymentPresenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paymentPresenter = new FlightPurchaseDetailPresenter(this);

        // Defaults to false when the caller passes no flag.
        fromOrderDetail = getIntent().getBooleanExtra("isFromFlightOrderDetail", false);
        order = (Order) getIntent().getSerializableExtra("order");
        // May be absent, and that choice picks the load path at the end of onCreate.
        paymentDetail = (PaymentDetail) getIntent().getSerializableExtra("paymentDetail");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        messageLayout = (LinearLayout) findViewById(R.id.linear_layout_msg);
        errorText = (TextView) findViewById(R.id.text_view_error);
        sessionNumberText = (TextView) findViewById(R.id.text_view_train_session_number);
        dateText = (TextView) findViewById(R.id.text_view_date);
        departureStationText = (TextView) findViewById(R.id.text_view_departure_station);
        departureStationSubText = (TextView) findViewById(R.id.text_view_departure_station_);
        departureTimeText = (TextView) findViewById(R.id.text_view_departure_time);
        departureDateText = (TextView) findViewById(R.id.text_view_departure_date);
        iconImage = (ImageView) findViewById(R.id.image_view);
        travelDurationText = (TextView) findViewById(R.id.text_view_travel_duration);
        arrivalStationText = (TextView) findViewById(R.id.text_view_arrival_station);
        arrivalStationSubText = (TextView) findViewById(R.id.text_view_arrival_station_);
        arrivalTimeText = (TextView) findViewById(R.id.text_view_arrival_time);
        arrivalDateText = (TextView) findViewById(R.id.text_view_arrival_date);
        orderIdText = (TextView) findViewById(R.id.text_view_order_id);
        orderStatusText = (TextView) findViewById(R.id.text_view_order_status);
        orderDateText = (TextView) findViewById(R.id.text_view_order_date);
        totalPaymentCreditText = (TextView) findViewById(R.id.text_view_total_payment_in_credit);
        totalBalanceCreditText = (TextView) findViewById(R.id.text_view_total_balance_in_credit);
        creditTotalBalanceText = (TextView) findViewById(R.id.in_credits_total_balance);
        creditTotalPaymentsText = (TextView) findViewById(R.id.in_credits_total_payments);
        totalPaymentRmbText = (TextView) findViewById(R.id.text_view_total_payment_in_rmb);
        balanceRemainingText = (TextView) findViewById(R.id.balance_remaining);
        payButton = (Button) findViewById(R.id.button_pay);
        purchaseDetailLink = (TextView) findViewById(R.id.text_view_purchase_detail);
        // Wraps the localized text in an HTML underline tag so it looks like a link.
        purchaseDetailLink.setText(Html.fromHtml("<u>" + getString(R.string.details_in_chinese) + "</u>"));
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        purchaseDetailLayout = (LinearLayout) findViewById(R.id.linear_layout_purchase_detail);
        trainLayout = (LinearLayout) findViewById(R.id.linear_layout_train);
        flightLayout = (LinearLayout) findViewById(R.id.linear_layout_flight);
        ticketAmountText = (TextView) findViewById(R.id.text_view_ticket_amount);
        adultSubAmountText = (TextView) findViewById(R.id.text_view_adult_sub_amount);
        adultLayout = (LinearLayout) findViewById(R.id.linear_layout_adult);
        grandTotalText = (TextView) findViewById(R.id.text_view_grand_total);
        flightAmountText = (TextView) findViewById(R.id.text_view_flight_amount);
        flightSubText = (TextView) findViewById(R.id.text_view_flight_sub);
        flightServiceChargeText = (TextView) findViewById(R.id.text_view_flight_service_charge);
        flightSubAmountText = (TextView) findViewById(R.id.text_view_flight_sub_amount);
        flightSubLayout = (LinearLayout) findViewById(R.id.linear_layout_flight_sub);
        flightFeesLayout = (LinearLayout) findViewById(R.id.linear_layout_flight_fees);

        // Starts with both station subtitles visible, and bindOrderDetails hides each one when the
        // station name has no parenthesised part.
        departureStationSubText.setVisibility(View.VISIBLE);
        arrivalStationSubText.setVisibility(View.VISIBLE);
        departureDateText.setVisibility(View.GONE);
        arrivalDateText.setVisibility(View.GONE);

        // This layout is shared with train orders, so only the flight sections are shown.
        trainLayout.setVisibility(View.GONE);
        flightLayout.setVisibility(View.VISIBLE);
        flightSubLayout.setVisibility(View.VISIBLE);
        flightFeesLayout.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(refreshListener);

        purchaseDetailLink.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Without a payment detail, the order is looked up by its departure date and time joined
        // with a single space. Otherwise only the credit balance is fetched.
        if (paymentDetail == null) {
            String departureDate = order.getDepartureStation().getDepartureDate() + " " + order.getDepartureStation().getDepartureTime();
            paymentPresenter.loadOrderByDepartureDate(departureDate);
        } else {
            paymentPresenter.loadCreditBalance();
        }
    }
    public final void stopRefreshing() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public final void bindOrderDetails() {
        // Returns without binding anything when no order is set.
        if (order == null) return;

        sessionNumberText.setText(order.getSessionNumber());

        // The departure date is parsed with the pattern yyyy-MM-dd and then shown in a localized
        // format taken from the shared format table.
        Date departureDate = LocalizedDateUtils.parseDate(order.getDepartureStation().getDepartureDate(), "yyyy-MM-dd");
        String departureDateStr = LocalizedDateUtils.formatLocalized(departureDate, LocalizedDateUtils.dateFormats[9]);
        dateText.setText(departureDateStr);

        String departureStationName;
        String departureStationSubName = "";

        // Splits the name at its first "(". For "Alpha(T2)", the name becomes "Alpha" and the
        // subtitle becomes "(T2)". For "Alpha (T2)", the trailing space stays on the name.
        if(order.getDepartureStation().getName().contains("(")){
            departureStationName = order.getDepartureStation().getName().substring(0, order.getDepartureStation().getName().indexOf("("));
            departureStationSubName = order.getDepartureStation().getName().substring(order.getDepartureStation().getName().indexOf("("), order.getDepartureStation().getName().length());
        } else {
            departureStationName = order.getDepartureStation().getName();
        }

        // Overrides the visibility set in onCreate, so a name with no parentheses shows no
        // subtitle row.
        departureStationSubText.setVisibility(TextUtils.isEmpty(departureStationSubName) ? View.GONE : View.VISIBLE);

        departureStationText.setText(departureStationName);
        departureStationSubText.setText(departureStationSubName);
        departureTimeText.setText(order.getDepartureStation().getDepartureTime());
        iconImage.setImageResource(R.drawable.ic_flight);
        // This view shows the airline company name rather than a duration.
        travelDurationText.setText(order.getFlight().getCompanyName());

        String arrivalStationName;
        String arrivalStationSubName = "";

        // The arrival name is split at its first "(" in the same way as the departure name.
        if(order.getArrivalStation().getName().contains("(")){
            arrivalStationName = order.getArrivalStation().getName().substring(0, order.getArrivalStation().getName().indexOf("("));
            arrivalStationSubName = order.getArrivalStation().getName().substring(order.getArrivalStation().getName().indexOf("("), order.getArrivalStation().getName().length());
        } else {
            arrivalStationName = order.getArrivalStation().getName();
        }

        arrivalStationSubText.setVisibility(TextUtils.isEmpty(arrivalStationSubName) ? View.GONE : View.VISIBLE);


        arrivalStationText.setText(arrivalStationName);
        arrivalStationSubText.setText(arrivalStationSubName);
        arrivalTimeText.setText(order.getArrivalStation().getArrivalTime());
        orderIdText.setText(order.getOrderNumber());
        orderStatusText.setText(order.getOrderStatus().getStatus());
        orderDateText.setText(order.getOrderStatus().getCreatedOn());

        // The status text color depends on the code. Codes "0", "2" and any unlisted code share
        // one color, while "1" and "9" each have their own. An empty code leaves the color as it
        // was.
        if (order != null && !TextUtils.isEmpty(order.getOrderStatus().getCode())) {
            // status text color depends on the status code
            String statusCode = order.getOrderStatus().getCode();
            switch (statusCode) {
                case "0":
                    orderStatusText.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                    break;
                case "1":
                    orderStatusText.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                    break;
                case "2":
                    orderStatusText.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                    break;
                case "9":
                    orderStatusText.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_center_color));
                    break;
                default:
                    orderStatusText.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                    break;
            }
        }
        // The payable price arrives as a string. A null value throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        totalPaymentRmbText.setText("¥ " + priceFormat.format(Double.parseDouble(order.getPayablePrice())));

        // Only a payable value of 1 hides the error message and enables the button at full opacity
        // (alpha 255).
        if(order.getPaymentStatus().getPayable() == 1){
            messageLayout.setVisibility(View.GONE);
            payButton.getBackground().setAlpha(255);
            payButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            payButton.setEnabled(true);
        } else {
            messageLayout.setVisibility(View.VISIBLE);

            // With no error text from the server, a default message is shown. Otherwise the server
            // text follows a localized prefix.
            if(TextUtils.isEmpty(order.getErrorMessage12306())){
                errorText.setText(getString(R.string.error_default_12306));
            } else {
                errorText.setText(getString(R.string.error_12306) + order.getErrorMessage12306());
            }

            // An alpha of 102 out of 255 leaves the disabled button at about 40 percent opacity.
            payButton.getBackground().setAlpha(102);
            payButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
            payButton.setEnabled(false);
        }
    }

    public final void bindBillDetails(){
        // Returns without binding anything when no order is set.
        if (order == null) return;

        double total = 0;
        double adultQuantity;
        double others;

        // An empty adult price counts as a ticket total of 0 and does not throw.
        if (TextUtils.isEmpty(order.getBillDetails().getAdult().getPrice())){
            total = 0;
        } else {
            // The ticket amount is the adult price times the quantity, so a price of "100" for 2
            // people gives 200.
            total = (Double.parseDouble(order.getBillDetails().getAdult().getPrice())) * (order.getBillDetails().getAdult().getQuantity());
        }

        // Per-person extras are the other fees plus the service charge. With "50" and "10", others
        // is 60.
        others = (Double.parseDouble(order.getBillDetails().getTotalOtherFee()) + Double.parseDouble(order.getBillDetails().getServiceCharge()));
        adultQuantity = (order.getBillDetails().getAdult().getQuantity());

        ticketAmountText.setText("¥ " + priceFormat.format(total));
        adultSubAmountText.setText("¥ " + priceFormat.format((TextUtils.isEmpty(order.getBillDetails().getAdult().getPrice()) ? 0 : Double.parseDouble(order.getBillDetails().getAdult().getPrice())))
                + " x " + order.getBillDetails().getAdult().getQuantity() + activityContext.getString(R.string.people));
        // The flight extras line multiplies the per-person extras by the adult count. With others
        // 60 and 2 adults, this shows "¥ 120.00".
        flightAmountText.setText("¥ " + priceFormat.format(others * adultQuantity));
        flightSubText.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalOtherFee())));
        flightServiceChargeText.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getServiceCharge())));
        flightSubAmountText.setText("¥ " + priceFormat.format(others) + " x " + order.getBillDetails().getAdult().getQuantity() + activityContext.getString(R.string.people));
        // The grand total comes straight from the server's total price and is not recomputed from
        // the lines above.
        grandTotalText.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalPrice())));

        // The adult row is hidden when the quantity is 0, and nothing in this class shows it
        // again.
        if (order.getBillDetails().getAdult().getQuantity() == 0){
            adultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_pay:
                if(creditBalance != null) {
                    // If the payment exceeds the balance, a toast is shown instead of the
                    // fingerprint dialog.
                    if (totalPayment > creditBalance.getBalance()) {
                        showToast(getString(R.string.toast_insufficient_omnicredit));
                    } else {
                        // No dialog is shown while the activity is closing.
                        if (!isFinishing()) {

                            FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                            builder.setActivity(this)
                                    .setDefaultTitle()
                                    .setDescription(getString(R.string.authentication_message))
                                    .setDefaultPositive()
                                    .setDefaultNegative()
                                    .setCallback(new ServerApi.VerificationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The payment request is sent only after fingerprint
                                            // verification succeeds.
                                            paymentPresenter.makePayment(order.getOrderNumber());
                                        }

                                        @Override
                                        public void onFailure() {
                                            // On failure, any progress dialog is dismissed before
                                            // the failure toast is shown.
                                            dismissProgressDialog();
                                            showToast(getString(R.string.verify_failed));
                                        }
                                    }).show();
                        }
                    }
                }
            break;
            case R.id.text_view_purchase_detail:
                // Makes the breakdown visible and then slides the panel fully open.
                purchaseDetailLayout.setVisibility(View.VISIBLE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the breakdown panel is open, back collapses it instead of leaving the screen.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEvent(FlightCompletePaymentEvent flightCompletePaymentEvent){
        // Only an event with isCompletePayment set closes this screen.
        if(flightCompletePaymentEvent.isCompletePayment){
            finish();
        }
    }
}
