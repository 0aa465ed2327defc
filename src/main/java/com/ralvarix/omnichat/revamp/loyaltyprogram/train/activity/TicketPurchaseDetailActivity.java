/*
 * Shows a train ticket order and lets the user pay for it. onCreate reads an Order and an optional
 * PaymentDetail from the intent and fills the price breakdown panel straight from the order's bill
 * details. It then asks TicketPurchasePresenter for service charges when no PaymentDetail was
 * passed, or for the credit balance when one was. bindOrderDetails fills the trip header and sets
 * the pay button from the order's payable flag, and hideLoading stops the refresh spinner; both
 * are public. Paying needs a non-null creditBalance that covers totalPayment, then fingerprint
 * verification, and only then presenter.makePayment. A TrainCloseActivity event that reports a
 * completed payment closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.eventbusevent.TrainCloseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ArrivalStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.DepartureStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Order;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.TicketPurchasePresenter;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class TicketPurchaseDetailActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Created in onCreate; onResume recreates it if null or otherwise points its activity field
     * back at this instance.
     */
    TicketPurchasePresenter presenter;
    public Order order;
    public TrainSchedule trainSchedule;
    public PaymentDetail paymentDetail;
    public CreditBalance creditBalance;
    /**
     * The pay button compares this against creditBalance.getBalance(). Neither field is assigned
     * in this class, so at its default of 0 any non-null balance passes the check.
     */
    public double totalPayment = 0;

    SwipeRefreshLayout swipeRefreshLayout;
    public TextView sessionNumberView;
    public TextView dateView;
    public TextView departureStationView;
    public TextView departureTimeView;
    public TextView departureDateView;
    public TextView travelDurationView;
    public TextView arrivalStationView;
    public TextView arrivalTimeView;
    public TextView arrivalDateView;
    public TextView stopMsgView;
    public TextView notesView;
    public TextView orderIdView;
    public TextView orderStatusView;
    public TextView orderDateView;
    public TextView totalPaymentInCreditView;
    public TextView totalBalanceInCreditView;
    public TextView totalPaymentInRmbView;
    private Button payButton;
    private SlidingUpPanelLayout slidingLayout;
    private LinearLayout purchaseRulesLayout;
    private TextView rulesView;
    private LinearLayout msgLayout;
    public TextView errorView;
    public TextView balanceRemainingView;
    private TextView inCreditsTotalBalanceView;
    private TextView inCreditsTotalPaymentsView;
    private TextView purchaseDetailView;
    private TextView ticketAmountView;
    private TextView adultSubAmountView;
    private TextView childSubAmountView;
    private TextView otherSubAmountView;
    private TextView serviceAmountView;
    private TextView serviceChargeDetailView;
    private TextView grandTotalView;
    private LinearLayout purchaseDetailLayout;
    private LinearLayout adultLayout;
    private LinearLayout childLayout;
    private LinearLayout otherLayout;
    private LinearLayout otherChargesLayout;
    private TextView otherServiceAmountView;
    /**
     * Always prints two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50". Every yuan amount
     * on this screen goes through it.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Read from the "isFromTrainOrderDetail" extra and false when the extra is absent; nothing
     * else in this class reads it.
     */
    public boolean fromTrainOrderDetail;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reads order with no null check, so pull-to-refresh needs the "order" extra to have
            // been supplied.
            presenter.refreshDetails(order.getOrderNumber());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TicketPurchasePresenter(this);

        sessionNumberView = (TextView) findViewById(R.id.text_view_train_session_number);
        dateView = (TextView) findViewById(R.id.text_view_date);
        departureStationView = (TextView) findViewById(R.id.text_view_departure_station);
        departureTimeView = (TextView) findViewById(R.id.text_view_departure_time);
        departureDateView = (TextView) findViewById(R.id.text_view_departure_date);
        travelDurationView = (TextView) findViewById(R.id.text_view_travel_duration);
        arrivalStationView = (TextView) findViewById(R.id.text_view_arrival_station);
        arrivalTimeView = (TextView) findViewById(R.id.text_view_arrival_time);
        arrivalDateView = (TextView) findViewById(R.id.text_view_arrival_date);
        stopMsgView = (TextView)findViewById(R.id.text_view_stop_msg);
        notesView = (TextView) findViewById(R.id.text_view_notes);
        orderIdView = (TextView) findViewById(R.id.text_view_order_id);
        orderStatusView = (TextView) findViewById(R.id.text_view_order_status);
        orderDateView = (TextView) findViewById(R.id.text_view_order_date);
        totalPaymentInCreditView = (TextView) findViewById(R.id.text_view_total_payment_in_credit);
        totalBalanceInCreditView = (TextView) findViewById(R.id.text_view_total_balance_in_credit);
        totalPaymentInRmbView = (TextView) findViewById(R.id.text_view_total_payment_in_rmb);
        payButton = (Button) findViewById(R.id.button_pay);
        slidingLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        purchaseRulesLayout = (LinearLayout)findViewById(R.id.linear_layout_purchase_rules);
        rulesView = (TextView)findViewById(R.id.text_view_rules);
        msgLayout = (LinearLayout)findViewById(R.id.linear_layout_msg);
        errorView = (TextView)findViewById(R.id.text_view_error);
        balanceRemainingView = (TextView)findViewById(R.id.balance_remaining);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        inCreditsTotalBalanceView = (TextView)findViewById(R.id.in_credits_total_balance);
        inCreditsTotalPaymentsView = (TextView)findViewById(R.id.in_credits_total_payments);
        purchaseDetailView = (TextView)findViewById(R.id.text_view_purchase_detail);
        // Wraps the label in an HTML underline tag so it reads as a link; tapping it opens the
        // purchase detail panel through onClick.
        purchaseDetailView.setText(Html.fromHtml("<u>" + getString(R.string.details_in_chinese) + "</u>"));
        purchaseDetailView.setOnClickListener(this);
        ticketAmountView = (TextView)findViewById(R.id.text_view_ticket_amount);
        adultSubAmountView = (TextView)findViewById(R.id.text_view_adult_sub_amount);
        childSubAmountView = (TextView)findViewById(R.id.text_view_child_sub_amount);
        otherSubAmountView = (TextView)findViewById(R.id.text_view_other_sub_amount);
        serviceAmountView = (TextView)findViewById(R.id.text_view_service_amount);
        serviceChargeDetailView = (TextView)findViewById(R.id.text_view_service_charge_detail);
        grandTotalView = (TextView)findViewById(R.id.text_view_grand_total);
        adultLayout = (LinearLayout)findViewById(R.id.linear_layout_adult);
        childLayout = (LinearLayout)findViewById(R.id.linear_layout_child);
        otherLayout = (LinearLayout)findViewById(R.id.linear_layout_other);
        purchaseDetailLayout = (LinearLayout)findViewById(R.id.linear_layout_purchase_detail);
        otherChargesLayout = (LinearLayout)findViewById(R.id.linear_layout_other_charges);
        otherServiceAmountView = (TextView)findViewById(R.id.text_view_other_service_amount);

        // The balance label uses the user's selected currency and falls back to "CNY" when that
        // preference is empty. The payment label is always "CNY" because every payment amount here
        // is shown in yuan.
        inCreditsTotalBalanceView.setText(getString(R.string.in_param_credits,
                TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this))?
                        "CNY": CurrencyPrefs.getSelectedCurrency(this)));
        inCreditsTotalPaymentsView.setText(getString(R.string.in_param_credits,"CNY"));

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        stopMsgView.setVisibility(View.GONE);
        notesView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        fromTrainOrderDetail = getIntent().getBooleanExtra("isFromTrainOrderDetail", false);
        order = (Order)getIntent().getSerializableExtra("order");
        paymentDetail = (PaymentDetail)getIntent().getSerializableExtra("paymentDetail");

        // Every breakdown value comes from order.getBillDetails(). An empty price string counts as
        // 0 for its category, but a non-numeric one throws NumberFormatException.
        if(order != null) {
            double adultAmount = 0;
            double childAmount = 0;
            double otherAmount = 0;
            double ticketTotalAmount = 0;
            double serviceAmount = 0;
            int totalPass = 0;

            if(!TextUtils.isEmpty(order.getBillDetails().getAdult().getPrice())) {
                // Each category amount is unit price times quantity. For example, adult "120.5" x
                // 2 gives 241.0 and kid "60" x 1 gives 60. With an empty other price, the ticket
                // total is 301.0, shown as "¥ 301.00".
                adultAmount = Double.parseDouble(order.getBillDetails().getAdult().getPrice()) * order.getBillDetails().getAdult().getQuantity();
            }

            if(!TextUtils.isEmpty(order.getBillDetails().getKid().getPrice())) {
                childAmount = Double.parseDouble(order.getBillDetails().getKid().getPrice()) * order.getBillDetails().getKid().getQuantity();
            }

            if(!TextUtils.isEmpty(order.getBillDetails().getDisabilityArmy().getPrice())) {
                otherAmount = Double.parseDouble(order.getBillDetails().getDisabilityArmy().getPrice()) * order.getBillDetails().getDisabilityArmy().getQuantity();
            }

            ticketTotalAmount = adultAmount + childAmount + otherAmount;

            // Counts passengers from quantities alone, even when a category's price is empty,
            // because the service charge is levied per passenger.
            totalPass = order.getBillDetails().getAdult().getQuantity() + order.getBillDetails().getKid().getQuantity()
                + order.getBillDetails().getDisabilityArmy().getQuantity();

            if(!TextUtils.isEmpty(order.getBillDetails().getServiceCharge())) {
                // A service charge of "5" with 3 passengers gives 15.0, shown as "¥ 15.00".
                serviceAmount = Double.parseDouble(order.getBillDetails().getServiceCharge()) * totalPass;
            }

            ticketAmountView.setText("¥ " + priceFormat.format(ticketTotalAmount));

            // These lines use parsePrice, so an empty price renders as "¥ 0.00" instead of
            // throwing. Zero-quantity rows are hidden further down anyway.
            adultSubAmountView.setText("¥ " + priceFormat.format(parsePrice(order.getBillDetails().getAdult().getPrice())) + " x " + order.getBillDetails().getAdult().getQuantity()
                    + activityContext.getString(R.string.people));
            childSubAmountView.setText("¥ " + priceFormat.format(parsePrice(order.getBillDetails().getKid().getPrice())) + " x " + order.getBillDetails().getKid().getQuantity()
                    + activityContext.getString(R.string.people));
            otherSubAmountView.setText("¥ " + priceFormat.format(parsePrice(order.getBillDetails().getDisabilityArmy().getPrice())) + " x " + order.getBillDetails().getDisabilityArmy().getQuantity()
                    + activityContext.getString(R.string.people));

            serviceAmountView.setText("¥ " + priceFormat.format(serviceAmount));
            serviceChargeDetailView.setText("¥ " + priceFormat.format(parsePrice(order.getBillDetails().getServiceCharge())) + " x " + totalPass + "人");

            otherChargesLayout.setVisibility(View.VISIBLE);
            // Total other fee and total price are parsed directly rather than through parsePrice,
            // so an empty value here throws. The grand total shows the order's own total price,
            // not the sum computed above.
            otherServiceAmountView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalOtherFee())));

            grandTotalView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getBillDetails().getTotalPrice())));

            // Hides the row of any passenger category with no tickets so the breakdown lists only
            // categories that were bought.
            if(order.getBillDetails().getAdult().getQuantity() == 0) {
                adultLayout.setVisibility(View.GONE);
            }

            if(order.getBillDetails().getKid().getQuantity() == 0) {
                childLayout.setVisibility(View.GONE);
            }

            if(order.getBillDetails().getDisabilityArmy().getQuantity() == 0) {
                otherLayout.setVisibility(View.GONE);
            }
        }

        rulesView.setText(getString(R.string.train_rules));

        // Without a PaymentDetail, service charges are requested with the departure date and
        // departure time joined by one space. This branch dereferences order without a null check,
        // so it needs the order extra. With a PaymentDetail, only the balance is loaded.
        if (paymentDetail==null) {
            String serviceChargeVar = order.getDepartureStation().getDepartureDate() + " " + order.getDepartureStation().getDepartureTime();
            presenter.getServiceCharges(serviceChargeVar);
        } else {
            presenter.loadBalance();
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns 0. Any other string
     * must parse as a double or this throws.
     */
    private static double parsePrice(String price) {
        return TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
    }

    @Override
    public void onResume() {
        // Re-pointing the existing presenter instead of always making a new one keeps whatever
        // state it holds while it reports to the current activity.
        super.onResume();

        if(presenter == null) {
            presenter = new TicketPurchasePresenter(this);
        }else {
            presenter.activity = this;
        }
    }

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

    /**
     * Posts to the main looper so that callers on any thread can stop the pull-to-refresh spinner;
     * views must only be touched on that thread.
     */
    public final void hideLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public final void bindOrderDetails() {
        // Returns before any view is touched when no order is set, leaving the header as laid out.
        if(order == null) return;

        sessionNumberView.setText(order.getSessionNumber());
        // The departure date is parsed as yyyy-MM-dd. It is formatted once with
        // LocalizedDateUtils.dateFormats[9] for the header line and once with "MMMdd" for the
        // short date beside the departure time.
        Date date = LocalizedDateUtils
                .parseDate(order.getDepartureStation().getDepartureDate(), "yyyy-MM-dd");
        String formatteddate = LocalizedDateUtils.formatLocalized(date,
                LocalizedDateUtils.dateFormats[9]);
        dateView.setText(formatteddate);

        departureStationView.setText(order.getDepartureStation().getName());
        departureTimeView.setText(order.getDepartureStation().getDepartureTime());
        departureDateView.setText(LocalizedDateUtils.formatLocalized(date, "MMMdd"));
        int minutes = order.getTravelDuration().getMinutes();
        // Splits the duration into whole hours and remaining minutes, each followed by the escaped
        // unit character. For example, 135 minutes gives 2 and 15.
        travelDurationView.setText((minutes / 60) + "\u65f6" + (minutes % 60) + "\u5206");
        // Reuses date for the arrival date, which is parsed the same way and shown in the same
        // short "MMMdd" form.
        date = LocalizedDateUtils
                .parseDate(order.getArrivalStation().getArrivalDate(), "yyyy-MM-dd");
        arrivalStationView.setText(order.getArrivalStation().getName());
        arrivalTimeView.setText(order.getArrivalStation().getArrivalTime());
        arrivalDateView.setText(LocalizedDateUtils.formatLocalized(date, "MMMdd"));

        orderIdView.setText(order.getOrderNumber());
        orderStatusView.setText(order.getOrderStatus().getStatus());
        orderDateView.setText(order.getOrderStatus().getCreatedOn());

        if(order != null) {
            if (!TextUtils.isEmpty(order.getOrderStatus().getCode())) {
                // Status "1" and status "9" each get their own color, while "2", "0" and every
                // other code share one color. An empty code skips the switch and keeps the text
                // color from the layout.
                switch (order.getOrderStatus().getCode()) {
                    case "1":
                        orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal));
                        break;

                    case "9":
                        orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_center_color));
                        break;

                    case "2":
                    case "0":
                        orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                        break;

                    default:
                        orderStatusView.setTextColor(ContextCompat.getColor(activityContext, R.color.bg_login_start_color));
                        break;
                }
            }
        }

        // Shows the payable price from the order, parsed without a fallback, so an empty value
        // throws.
        totalPaymentInRmbView.setText("¥ " + priceFormat.format(Double.parseDouble(order.getPayablePrice())));

        // A payable flag of 1 hides the error message and gives the button a full-opacity
        // background, white text and enabled state. Any other value shows the error message, sets
        // the background alpha to 102 of 255 (40% opacity) and disables the button.
        if(order.getPaymentStatus().getPayable() == 1){
            msgLayout.setVisibility(View.GONE);
            payButton.getBackground().setAlpha(255);
            payButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            payButton.setEnabled(true);
        } else {
            msgLayout.setVisibility(View.VISIBLE);

            // An empty 12306 message shows the generic error string; otherwise the server's
            // message is appended to the error prefix.
            if(TextUtils.isEmpty(order.getErrorMessage12306())) {
                errorView.setText(getString(R.string.error_default_12306));
            } else {
                errorView.setText(getString(R.string.error_12306) + order.getErrorMessage12306());
            }
            payButton.getBackground().setAlpha(102);
            payButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
            payButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The notes link and the purchase detail link share one sliding panel. Each shows its
            // own child layout and hides the other before expanding the panel.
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

            case R.id.button_pay:
                // Nothing happens when no balance has been loaded yet. If totalPayment is 300 and
                // the balance is 250, a toast stops the payment; an exactly equal balance is
                // allowed through.
                if (creditBalance != null) {
                    if (totalPayment > creditBalance.getBalance()) {
                        showToast(getString(R.string.toast_insufficient_omnicredit));
                        break;
                    }

                    // Skips the dialog while the activity is finishing, so it is never attached to
                    // a window that is going away.
                    if (!isFinishing()) {
                        new FingerprintDialog.Builder(TicketPurchaseDetailActivity.this)
                                .setActivity(TicketPurchaseDetailActivity.this).setDefaultTitle()
                                .setDescription(getString(R.string.authentication_message))
                                .setDefaultPositive().setDefaultNegative().setCallback(new ServerApi.VerificationCallback() {
                            @Override
                            public void onFailure() {
                                dismissProgressDialog();
                                showToast(getString(R.string.verify_failed));
                            }

                            @Override
                            public void onSuccess() {
                                presenter.makePayment(order.getOrderNumber());
                            }
                        }).show();
                    }
                }
                break;

            case R.id.text_view_stop_msg:
                if(order != null)
                {
                    // Builds a schedule that carries only the departure and arrival station codes
                    // and keeps it in trainSchedule. The presenter then gets the train number,
                    // session, departure date and both codes.
                    trainSchedule = new TrainSchedule();

                    DepartureStation departureStation = new DepartureStation();
                    departureStation.setCode(order.getDepartureStation().getCode());

                    ArrivalStation arrivalStation = new ArrivalStation();
                    arrivalStation.setCode(order.getArrivalStation().getCode());

                    trainSchedule.setDepartureStation(departureStation);
                    trainSchedule.setArrivalStation(arrivalStation);

                    presenter.trainPasses(order.getTrainNumber(), order.getSessionNumber(), order.getDepartureStation().getDepartureDate(), order.getDepartureStation().getCode(), order.getArrivalStation().getCode());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded panel; only a press with the panel not
        // expanded leaves the screen.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onEvent(TrainCloseActivity event) {
        // Closes the screen only when the event reports a completed payment; any other
        // TrainCloseActivity event leaves it open.
        if(event.isCompletePayment) {
            finish();
        }
    }
}
