/*
 * Shows the payment details for buying a gas card with credits and submits the purchase. onCreate
 * reads a GasCard and a PaymentDetail from the intent extras, fills the header and the
 * fee-inclusive total, and calls presenter.loadBalance(). The three text fields are watched so the
 * pay button is enabled only while all of them are filled. Tapping the button checks the total
 * against the shown balance and the phone format, then opens a fingerprint dialog. When that
 * succeeds, it posts the payBill request with a BillPaymentInfoCallback. The activity and its
 * BalanceLoader point at each other through presenter and the loader's activity field, and
 * onResume keeps that link on the current instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter.BalanceLoader;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.presenter.BillPaymentInfoCallback;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.util.regex.Pattern;
import java.util.Locale;

public class GasCardPaymentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView profileImageView;
    private TextView nameView;
    private TextView customerNameView;
    /**
     * This field is public and is not written in this class. onClick parses its text as the
     * available balance, so it must hold a plain number for a payment to pass.
     */
    public TextView balanceCreditsView;
    private TextView paymentCreditsView;
    private TextView remainingBalanceView;
    EditText telEdit;
    EditText cardNameEdit;
    EditText cardNoEdit;
    public Button payButton;

    private TextView totalBalanceView;
    private TextView totalPaymentsView;
    private TextView noteView;

    /**
     * Both this and paymentDetail come from the intent extras and may be null; the matching parts
     * of the screen then stay unset.
     */
    public GasCard gasCard;
    public PaymentDetail paymentDetail;

    /**
     * The loader reads gasCard and calls dialog, toast, result and finish methods on this activity
     * through its activity field.
     */
    public BalanceLoader presenter;

    /**
     * price is the card's in-price; finalAmount is that price converted by the rate with both fees
     * added, and it is what paymentCreditsView shows.
     */
    double price;
    double finalAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new BalanceLoader(this);

        Bundle extra = getIntent().getExtras();
        gasCard = (GasCard) extra.getSerializable("mGasCard");
        paymentDetail = (PaymentDetail) extra.getSerializable("mPaymentDetail");

        profileImageView = (ImageView) findViewById(R.id.image_view_profile);
        nameView = (TextView) findViewById(R.id.text_view_name);
        customerNameView = (TextView) findViewById(R.id.text_view_cust_name);
        balanceCreditsView = (TextView) findViewById(R.id.text_view_balance_credits);
        paymentCreditsView = (TextView) findViewById(R.id.text_view_payment_credits);
        remainingBalanceView = (TextView) findViewById(R.id.text_view_remaining_balance);

        telEdit = (EditText) findViewById(R.id.edit_text_tel);
        cardNameEdit = (EditText) findViewById(R.id.edit_text_name);
        cardNoEdit = (EditText) findViewById(R.id.edit_text_card_no);
        payButton = (Button) findViewById(R.id.button_make_payment);

        totalBalanceView = (TextView) findViewById(R.id.in_credits_total_balance);
        totalPaymentsView = (TextView) findViewById(R.id.in_credits_total_payments);

        noteView = (TextView) findViewById(R.id.note);

        // Falls back to CNY when no currency is selected. The payments label is always CNY, which
        // matches the currency named in the fingerprint confirmation.
        totalBalanceView.setText(getString(R.string.in_param_credits,
                TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs
                        .getSelectedCurrency(this)));
        totalPaymentsView.setText(getString(R.string.in_param_credits, "CNY"));

        payButton.setOnClickListener(this);
        telEdit.addTextChangedListener(inputWatcher);
        cardNameEdit.addTextChangedListener(inputWatcher);
        cardNoEdit.addTextChangedListener(inputWatcher);
        // Sets the starting button state; the fields are still empty at this point, so the button
        // starts disabled.
        isInputValid();

        presenter.loadBalance();
        // The hint is filled with 16 and 19 as the card number lengths; the entered length itself
        // is not checked here.
        cardNoEdit.setHint(String.format(getString(R.string.petrol_card_holder_no_hint), 16, 19));

        if (gasCard != null) {
            price = gasCard.getInPrice();
            nameView.setText(!TextUtils.isEmpty(gasCard.getItemName()) ? gasCard.getItemName() : getString(R
                    .string.empty_data));

            // With no stored login, a placeholder image and the empty-data text replace the avatar
            // and nickname.
            Login login = UserApi.loadLogin(activityContext);
            if (login != null) {
                String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
                ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
                ImageUtils.loadTextAvatar(activityContext, null, profileImageView, initials);
                customerNameView.setText(login.nickname);
            } else {
                profileImageView.setImageResource(R.drawable.placeholder_merchant);
                customerNameView.setText(getString(R.string.empty_data));
            }
        }

        if (paymentDetail != null) {
            remainingBalanceView.setText(String.format(getString(R.string.balance_in_rmb_message), paymentDetail
                    .getBalanceRemaining(), paymentDetail.getCurrency().getTitle()));
            // The price is divided by the rate, scaled by (handling + management + 100) / 100, and
            // passed through roundTo with 3 and then 2. For example, price 100, rate 7 and fees of
            // 1 and 1 give 14.2857 × 1.02 = 14.5714, then 14.571, then 14.57.
            finalAmount = AppUtils.roundTo((AppUtils.roundTo((price / paymentDetail.getRate()) *
                    (((double) paymentDetail.getHandlingFeePercent() + paymentDetail.getManagementFeePercent() +
                            100.0) / 100.0), 3)), 2);
            paymentCreditsView.setText(String.format(Locale.US, "%.2f", finalAmount));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the loader to this instance so its callbacks reach the activity that is
        // currently shown.
        if (presenter == null) {
            presenter = new BalanceLoader(this);
        } else {
            presenter.activity = this;
        }
    }

    private void enablePayButton() {
        // Full alpha (255) here against 102, about 40%, when disabled gives the dimmed look;
        // setEnabled alone would not change the background.
        payButton.getBackground().setAlpha(255);
        payButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        payButton.setEnabled(true);
    }

    private void disablePayButton() {
        payButton.getBackground().setAlpha(102);
        payButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
        payButton.setEnabled(false);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Re-runs validation after every edit in any of the three fields, so the button state
        // follows the input.
        public void afterTextChanged(Editable s) {
            isInputValid();
        }
    };

    /**
     * Only the phone field is trimmed, so a name or card number made only of spaces still counts
     * as filled. The phone format itself is checked later, in onClick.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(cardNameEdit.getText().toString()) || TextUtils.isEmpty(cardNoEdit.getText().toString
                ()) || TextUtils.isEmpty(telEdit.getText().toString().trim())) {
            disablePayButton();
            return false;
        }

        enablePayButton();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK passes RESULT_OK up to the caller and closes the
        // screen; other results just go to the superclass.
        if (requestCode == 3570 && RESULT_OK == resultCode) {
            setResult(RESULT_OK, new Intent());
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch to learn whether a text field was being edited, and read
        // again afterwards because the touch may have moved focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates by removing
            // the view's screen offset and adding back its left and top, so it can be compared
            // with getLeft, getRight, getTop and getBottom.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // The keyboard is hidden only when the finger lifts outside the focused field; a tap
            // inside it keeps the keyboard open.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop()
                    || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        return ret;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_gas_payment_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_make_payment:
                KeyboardUtils.hideKeyboard(this);
                if (isInputValid()) {
                    // If the balance text does not parse, balance stays 0, so any positive total
                    // is then refused as insufficient.
                    double total = 0, balance = 0;
                    try {
                        // A total that does not parse, such as before the payment details are
                        // in, stops the payment.
                        total = Double.valueOf(paymentCreditsView.getText().toString());
                    } catch (Exception ignore) {
                        showToast(getString(R.string.toast_invalid_amount));
                        return;
                    }
                    try {
                        balance = Double.valueOf(balanceCreditsView.getText().toString());
                    } catch (Exception ignore) {
                    }

                    // For example, a total of 14.57 against a balance of 10.00 stops here; equal
                    // amounts are allowed through.
                    if (total > balance) {
                        showToast(getString(R.string.toast_insufficient_omnicredit));
                        return;
                    }

                    String tel = telEdit.getText().toString().trim();
                    Pattern pattern = Patterns.PHONE;
                    // Patterns.PHONE must match the whole trimmed phone text, not just part of it.
                    if (!pattern.matcher(tel).matches()) {
                        showToast(getString(R.string.login_toast_enter_username));
                        return;
                    }

                    // Skips the dialog when the activity is already closing, so no window is
                    // attached to a finishing activity.
                    if (!isFinishing()) {
                        FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                        builder.activity = this;
                        FingerprintDialog.Builder titledBuilder = builder.setDefaultTitle();
                        // The confirmation text shows the displayed total in CNY together with the
                        // phone, name and card number exactly as they will be sent.
                        titledBuilder.description = getString(R.string.authentication_petrol_card_message,
                                paymentCreditsView.getText().toString(), "CNY", telEdit.getText().toString(),

                                cardNameEdit.getText().toString(), cardNoEdit.getText().toString());
                        FingerprintDialog.Builder dialogBuilder = titledBuilder.setDefaultPositive()
                                .setDefaultNegative();
                        dialogBuilder.callback = new ServerApi.VerificationCallback() {
                            @Override
                            public void onSuccess() {
                                if (presenter != null) {
                                    BalanceLoader loader = presenter;
                                    String itemId = gasCard.getItemId();
                                    // The recharge amount sent is the card's in-price as text, not
                                    // the fee-inclusive finalAmount shown on screen.
                                    String rechargeAmount = String.valueOf(gasCard.getInPrice());
                                    String cardNo = cardNoEdit.getText().toString();
                                    String cardName = cardNameEdit.getText().toString();
                                    String cardTel = telEdit.getText().toString();
                                    if (loader.activity != null) {
                                        // If the loader's activity has lost its card, the screen
                                        // reports an error, still returns RESULT_OK and closes
                                        // without any request.
                                        if (loader.activity.gasCard == null) {
                                            loader.activity.dismissProgressDialog();
                                            Intent intent = new Intent();
                                            loader.activity.setResult(RESULT_OK, intent);
                                            loader.activity.showToast(loader.activity.getString(R.string
                                                    .multi_usage_error));
                                            loader.activity.finish();
                                            return;
                                        }
                                        GasCardPaymentDetailsActivity activity = loader.activity;
                                        String userId = UserApi.getUid(loader.activity);
                                        BillPaymentInfoCallback payCallback = new BillPaymentInfoCallback(loader);
                                        // Any empty value ends the flow silently, with no request
                                        // and no toast.
                                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(itemId)
                                                || TextUtils.isEmpty(rechargeAmount) || TextUtils.isEmpty(cardNo)
                                                || TextUtils.isEmpty(cardName) || TextUtils.isEmpty(cardTel)) {
                                            return;
                                        }
                                        Parameter params = new Parameter();
                                        params.add("userId", userId);
                                        params.add("itemId", itemId);
                                        params.add("rechargeAmount", rechargeAmount);
                                        params.add("gasCardNo", cardNo);
                                        params.add("gasCardName", cardName);
                                        params.add("gasCardTel", cardTel);
                                        // The progress dialog stays up for the request.
                                        // onFailure dismisses it when verification fails.
                                        activity.showProgressDialog(activity.getString(R.string.loading));
                                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
                                                .params(params).path("/elife/gasCard/payBill")
                                                .contentType(ApiRequest.BodyType.JSON)
                                                .method(ApiRequest.RequestMethod.POST)
                                                .callback(payCallback).request);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                // Dismissing is needed because a failed verification must not
                                // leave a progress dialog on screen.
                                dismissProgressDialog();
                                showToast(getString(R.string.verify_failed));
                            }
                        };
                        dialogBuilder.show();
                    }
                }
                break;
        }
    }
}
