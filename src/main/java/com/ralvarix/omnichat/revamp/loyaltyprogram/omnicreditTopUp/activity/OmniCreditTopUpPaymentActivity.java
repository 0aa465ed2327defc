/*
 * Collects how an omnicredit top-up will be paid and runs the payment round trip. onCreate reads
 * the amount and credit extras and builds the method tabs and the bank grid. Next posts them to
 * /TopupRequestByMolpay, and the returned order fills the detail map passed to MolPayActivityV2
 * under MOLPAY_REQUEST. onActivityResult reads that screen's transactionResult JSON and reports
 * errors; otherwise it posts the transaction to /TopupRequestUpdate, opens the payment info screen
 * and asks the top-up and history screens to close. paymentMethod and bankChannel, set by tab
 * clicks and the grid's selection hook, decide the mp_channel that is sent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.adapter.OnlineBankingAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.MolPayResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.OnlineBanking;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.PaymentApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.TopUpOrder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.TopUpOrderApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.c.PaymentActivityHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class OmniCreditTopUpPaymentActivity extends BaseActivity implements View.OnClickListener {

    public TextView payAmountTextView;

    public PaymentActivityHolder presenter;

    public RecyclerView recyclerView;

    /**
     * Both come from the launching intent and default to 0.0; amount is shown and sent with the
     * first request, and credit is sent with both requests.
     */
    private double amount, credit;

    public LinearLayout creditCardLayout;

    public LinearLayout onlineBankingLayout;

    public TextView creditCardText;

    public TextView onlineBankingText;

    private LinearLayout tncLayout;

    public TextView termsTextView;

    public ImageView creditCardIcon;

    public ImageView onlineBankingIcon;

    public CheckBox tncCheckBox;

    public Button nextButton;

    /**
     * Mirrors the checkbox, but it only gates Next while the terms row is visible.
     */
    public boolean tncAccepted = false;

    /**
     * 0 means credit card and 1 means online banking; it starts at 1, so the online banking tab
     * and bank grid are active at first.
     */
    private int paymentMethod = 1;

    public OnlineBankingAdapter adapter;

    /**
     * Sent as mp_channel when online banking is chosen; the default matches grid position 0, so a
     * valid code exists before any tap.
     */
    String bankChannel = "maybank2u";

    /**
     * Always two decimals, e.g. 10.5 is formatted as "10.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    TopUpOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras become 0.0, which is still displayed as MYR0.00 and sent to the server.
        amount = getIntent().getDoubleExtra("amount", 0.0);
        credit = getIntent().getDoubleExtra("credit", 0.0);

        presenter  = new PaymentActivityHolder(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        creditCardLayout = (LinearLayout) findViewById(R.id.linear_layout_credit_card);
        onlineBankingLayout = (LinearLayout) findViewById(R.id.linear_layout_online_banking);
        creditCardText = (TextView) findViewById(R.id.text_view_credit_card);
        onlineBankingText = (TextView) findViewById(R.id.text_view_online_banking);
        payAmountTextView = (TextView) findViewById(R.id.text_view_pay_amount);
        creditCardIcon = (ImageView) findViewById(R.id.image_view_credit_card);
        onlineBankingIcon = (ImageView) findViewById(R.id.image_view_online_banking);
        tncCheckBox = (CheckBox) findViewById(R.id.check_box_tnc);
        nextButton = (Button) findViewById(R.id.button_next);
        termsTextView = (TextView) findViewById(R.id.text_view_tnc);
        tncLayout = (LinearLayout) findViewById(R.id.tncLayout);
        // With the terms row GONE, refreshNextButton takes its enable branch, so Next stays usable
        // whatever the checkbox says until this row is shown.
        tncLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The override turns a tapped grid position into a channel code by index alone, so the
        // order of OnlineBanking.getOnlineBanking and this switch must stay in step.
        adapter = new  OnlineBankingAdapter(this, OnlineBanking.getOnlineBanking(this)) {
            @Override
            public void onItemSelected(int position) {
                super.onItemSelected(position);
                switch (position) {
                    case 0:
                        bankChannel = "maybank2u";
                        break;
                    case 1:
                        bankChannel = "hlb";
                        break;
                    case 2:
                        bankChannel = "cimb";
                        break;
                    case 3:
                        bankChannel = "rhb";
                        break;
                    case 4:
                        bankChannel = "amb";
                        break;
                    case 5:
                        bankChannel = "affin-epg";
                        break;
                    // Any position past 5 falls back to the first channel.
                    default:
                        bankChannel = "maybank2u";
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        onlineBankingLayout.setOnClickListener(this);
        creditCardLayout.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tncCheckBox.setOnCheckedChangeListener(tncCheckedListener);
        // Paints the tabs for the starting method (1) and sets Next's state before the user
        // touches anything.
        updatePaymentTabs(paymentMethod);
        refreshNextButton();
        termsTextView.setText(Html.fromHtml(getString(R.string.top_up_terms_and_conditions)));
        // e.g. an amount of 25 shows as "MYR25.00".
        payAmountTextView.setText("MYR" + decimalFormat.format(amount));

    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * Only repaints: 0 highlights the credit card tab and any other value highlights online
     * banking; callers must update paymentMethod themselves.
     */
    private void updatePaymentTabs(int tab) {
        if (tab == 0) {
            AppUtils.setRoundedBackground(creditCardLayout, R.color.btn_moment_activity_log_color_normal, activityContext, DensityUtils.dpToPx(activityContext, 4));
            AppUtils.setRoundedBackground(onlineBankingLayout, R.color.color_send_broadcast_border, activityContext, DensityUtils.dpToPx(activityContext, 4));
            creditCardIcon.setImageResource(R.drawable.ic_topup_card_hover);
            onlineBankingIcon.setImageResource(R.drawable.ic_topup_bank_normal);
            creditCardText.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
            onlineBankingText.setTextColor(ContextCompat.getColor(activityContext, R.color.color_hot_normal));
        } else {
            AppUtils.setRoundedBackground(creditCardLayout, R.color.color_send_broadcast_border, activityContext, DensityUtils.dpToPx(activityContext, 4));
            AppUtils.setRoundedBackground(onlineBankingLayout, R.color.btn_moment_activity_log_color_normal, activityContext, DensityUtils.dpToPx(activityContext, 4));
            creditCardIcon.setImageResource(R.drawable.ic_topup_card_normal);
            onlineBankingIcon.setImageResource(R.drawable.ic_topup_bank_hover);
            creditCardText.setTextColor(ContextCompat.getColor(activityContext, R.color.color_hot_normal));
            onlineBankingText.setTextColor(ContextCompat.getColor(activityContext, android.R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the presenter if it was cleared, otherwise points its activity reference back
        // at this instance.
        if (presenter == null) {
            presenter = new PaymentActivityHolder(this);
        } else {
            presenter.activity = this;
        }


    }

    /**
     * Returns whether Next may proceed and sets the button to match; it blocks only when the terms
     * row is visible and not accepted, and onClick relies on the return value.
     */
    private boolean refreshNextButton() {
        if (!tncAccepted && tncLayout.getVisibility() != View.GONE) {
            disableNextButton();
            return false;
        } else {
            enableNextButton();
            return true;
        }
    }

    private void enableNextButton() {
        nextButton.getBackground().setAlpha(255);
        nextButton.setTextColor(ContextCompat.getColor(activityContext, R.color.white));
        nextButton.setEnabled(true);
    }

    private void disableNextButton() {
        // 102 of 255 is about 40% opacity, the dimmed look for the disabled state.
        nextButton.getBackground().setAlpha(102);
        nextButton.setTextColor(ContextCompat.getColor(activityContext, R.color.color_text_transparent));
        nextButton.setEnabled(false);
    }

    public CompoundButton.OnCheckedChangeListener tncCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            tncAccepted = tncCheckBox.isChecked();
            refreshNextButton();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_layout_credit_card:
                // The guard skips repainting when the active tab is tapped again.
                if (paymentMethod != 0) {
                    updatePaymentTabs(0);
                    paymentMethod = 0;
                }
                break;
            case R.id.linear_layout_online_banking:
                if (paymentMethod != 1) {
                    updatePaymentTabs(1);
                    paymentMethod = 1;
                }
                break;
            case R.id.button_next:
                KeyboardUtils.hideKeyboard(this);
                // Re-checks the gate at click time instead of trusting the button's enabled state.
                if (refreshNextButton()) {
                    // The gateway screen is only launched on API 19 and above; older devices get a
                    // toast and nothing is sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        showProgressDialog(getString(R.string.loading));

                        Parameter parameter = new Parameter();
                        parameter.add("userId", UserApi.getUid(activityContext));
                        // String.valueOf on a double sends 10 as "10.0".
                        parameter.add("amount", String.valueOf(amount));
                        parameter.add("credit", String.valueOf(credit));
                        parameter.add("os", "android");
                        ApiRequest.execute(new ApiRequest.Builder(activityContext, ApiRequest.omnipointUrl).params(parameter).path("/TopupRequestByMolpay")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.FORM).callback(new LoadCallback() {
                            @Override
                            public void onSuccess(String body) {
                                dismissProgressDialog();

                                TopUpOrderApiResult result = new Gson().fromJson(body, TopUpOrderApiResult.class);
                                // If the body holds no order, the dialog is closed and nothing
                                // else happens, with no message.
                                if (result != null && result.getOrder() != null) {
                                    order = result.getOrder();
                                    TopUpOrder topUpOrder = result.getOrder();
                                    HashMap paymentDetails = new HashMap();

                                    // The charged amount is the order's pay_amount from the
                                    // server, not the local amount field.
                                    paymentDetails.put("mp_amount", "" + topUpOrder.getPay_amount());
                                    paymentDetails.put("mp_username", getString(R.string.molpay_username));
                                    paymentDetails.put("mp_password", getString(R.string.molpay_password));
                                    paymentDetails.put("mp_merchant_ID", getString(R.string.molpay_merchant_id));
                                    paymentDetails.put("mp_app_name", getString(R.string.molpay_app_name));
                                    paymentDetails.put("mp_verification_key", getString(R.string.molpay_verification_key));

                                    paymentDetails.put("mp_order_ID", topUpOrder.getOrderId());
                                    paymentDetails.put("mp_currency", "MYR");
                                    paymentDetails.put("mp_country", "MY");
                                    // The card tab always sends "credit"; online banking sends the
                                    // bank code picked in the grid.
                                    paymentDetails.put("mp_channel", paymentMethod == 0 ? "credit" : bankChannel);
                                    paymentDetails.put("mp_bill_description", topUpOrder.getBillDesc());
                                    paymentDetails.put("mp_bill_name", topUpOrder.getBillName());
                                    paymentDetails.put("mp_bill_email", topUpOrder.getBillEmail());
                                    paymentDetails.put("mp_bill_mobile", topUpOrder.getBillMobile());
                                    // Booleans go into the same raw map as the strings.
                                    paymentDetails.put("mp_express_mode", true);
                                    paymentDetails.put("mp_dev_mode", false);

                                    Intent launchMolPayObj = new Intent(OmniCreditTopUpPaymentActivity.this, MolPayActivityV2.class);
                                    launchMolPayObj.putExtra("paymentDetails", paymentDetails);
                                    // The outcome comes back through onActivityResult, matched by
                                    // MOLPAY_REQUEST.
                                    startActivityForResult(launchMolPayObj, MOLPAY_REQUEST);
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, String msg) {
                                // Each of the three error callbacks closes the dialog and then
                                // shows the given message.
                                dismissProgressDialog();
                                showToast(msg);
                            }

                            @Override
                            public void onException(String msg, Exception e, int resultCode) {
                                dismissProgressDialog();
                                showToast(msg);
                            }

                            @Override
                            public void onMessage(String msg) {
                                dismissProgressDialog();
                                showToast(msg);
                            }
                        }).request);
                    } else {
                        showToast(getString(R.string.molpay_minimum_version));
                    }
                }
                break;
        }
    }

    /**
     * Request code linking startActivityForResult in onClick to the check in onActivityResult.
     */
    public static final int MOLPAY_REQUEST = 9999;
    @Override
    public void onActivityResult(final int requestCode,
                                 int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK, are ignored without a message.
        if (requestCode == MOLPAY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The result is first read as plain JSON only to look for an "Error" key,
                    // which is shown and ends the flow; null data or malformed JSON throws into
                    // the catch below.
                    JSONObject temp = new JSONObject(data.getStringExtra("transactionResult"));
                    if (temp.has("Error")) {
                        showToast(temp.getString("Error"));
                        return;
                    }

                    MolPayResult result = new Gson().fromJson(data.getStringExtra("transactionResult"), MolPayResult.class);
                    // Proceeds only when errorMessage is empty; a null parse result falls into the
                    // else branch, where nothing is shown.
                    if (result != null && TextUtils.isEmpty(result.getErrorMessage())) {

                        String order_id = result.getOrderId();
                        String txn_id = result.getTxnID();
                        // This local shadows the amount field: it is the gateway's amount string,
                        // not the one from the intent.
                        String amount = result.getAmount();
                        String status = result.getStatusCode();

                        showProgressDialog(getString(R.string.loading));
                        Parameter parameter = new Parameter();
                        parameter.add("userId", UserApi.getUid(activityContext));
                        parameter.add("order_id", order_id);
                        parameter.add("txn_ID", txn_id);
                        parameter.add("amount", amount);
                        parameter.add("credit", String.valueOf(credit));
                        parameter.add("status", status);
                        parameter.add("description", "");
                        ApiRequest.execute(new ApiRequest.Builder(activityContext, ApiRequest.omnipointUrl).params(parameter).path("/TopupRequestUpdate")
                                .method(ApiRequest.RequestMethod.POST)
                                .contentType(ApiRequest.BodyType.FORM).callback(new LoadCallback() {
                            @Override
                            public void onSuccess(String body) {
                                PaymentApiResult paymentResult = new Gson().fromJson(body, PaymentApiResult.class);
                                // Only a parsed payment opens the info screen. This screen then
                                // finishes and finish events, keyed by simple class name, go out
                                // for TopUpActivity and OmniPayHistoryActivity; without a payment
                                // the dialog is just closed.
                                if (paymentResult != null && paymentResult.getPayment() != null) {
                                    Intent intent = new Intent(OmniCreditTopUpPaymentActivity.this, OmniCreditPaymentInfoActivity.class);
                                    intent.putExtra("isFromTopUp", true);
                                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_TOPUP_PAYMENT_INFO", paymentResult.getPayment());
                                    startActivity(intent);
                                    finish();
                                    EventBusUtils.postEvent(new FinishActivityEvent(TopUpActivity.class.getSimpleName()));
                                    EventBusUtils.postEvent(new FinishActivityEvent(OmniPayHistoryActivity.class.getSimpleName()));
                                }
                                // Runs on both branches, including after finish(), so the dialog
                                // never stays open.
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailure(int resultCode, String msg) {
                                dismissProgressDialog();
                                showToast(msg);
                            }

                            @Override
                            public void onException(String msg, Exception e, int resultCode) {
                                dismissProgressDialog();
                                showToast(msg);
                            }

                            @Override
                            public void onMessage(String msg) {
                                dismissProgressDialog();
                                showToast(msg);
                            }
                        }).request);
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.getErrorMessage())) {
                            showToast(result.getErrorMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure or null intent data ends up here as a generic error toast;
                    // fillInStackTrace only resets the trace and logs nothing.
                    showToast(getString(R.string.multi_usage_error));
                    e.fillInStackTrace();
                }
            }
        }
    }


    @Override
    public final String getToolbarTitle() {
        return getString(R.string.top_up_payment);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_top_up_payment;
    }
}
