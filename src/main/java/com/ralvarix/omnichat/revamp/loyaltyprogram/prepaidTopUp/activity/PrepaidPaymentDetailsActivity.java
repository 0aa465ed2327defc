/*
 * Runs the payment form for one prepaid or postpaid top-up product, from the product, payment
 * detail, optional prefilled account and payment type passed in the intent. `getAmountOptions`
 * turns the product notes into spinner choices. The spinner listener stores the choice as a fixed
 * amount or a min/max range, and the two text watchers recheck the form through `validateInput` on
 * every edit. `calculate` turns the amount into credits using the payment detail's rate and fees.
 * The button runs the checks again, compares the credits against the balance text, shows a
 * fingerprint dialog, and on success hands the payment to the presenter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter.PaymentDetailsPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The spinner listener, the watchers, the validators and the click handler all share
 * `selectedOption`, `fixedAmount`, `minAmount` and `maxAmount` as the current amount mode.
 */
public class PrepaidPaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PrepaidPaymentDetailsActivity";
    public PrepaidTopUpProduct product;
    public PaymentDetailsPresenter presenter;
    public PaymentDetail paymentDetail;
    /**
     * Overwritten from `paymentDetail` on every `calculate` call rather than cached once.
     */
    public double rate;
    private ImageView profileImage;
    public TextView name;
    public TextView custName;
    public TextView balanceCredits;
    public TextView paymentCredits;
    public TextView amountInMyr;
    public TextView remainingBalance;
    private Spinner amountSpinner;
    EditText amountInput;
    EditText accountInput;
    public Button makePaymentButton;
    private TextView totalBalance;
    private TextView totalPayments;
    LinearLayout hintLayout;
    TextView hintText;
    private TextView accountTitle;
    private String accountOrPhone;
    String paymentType;
    /**
     * Stays empty until the spinner reports a selection, and `validateInput` treats that as not
     * ready, so the button starts disabled.
     */
    String selectedOption = "";
    /**
     * A `fixedAmount` of 0 means range mode. The bounds default to 0, which `isAmountValid`
     * rejects, so no amount passes before a range is chosen.
     */
    int fixedAmount = 0, minAmount, maxAmount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PaymentDetailsPresenter(this);
        product = (PrepaidTopUpProduct) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT");
        paymentDetail = (PaymentDetail) getIntent().getExtras().getSerializable("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_PAYMENT_DETAIL");
        accountOrPhone = getIntent().getStringExtra("mAccountOrPhoneNo");
        paymentType = getIntent().getStringExtra("type");

        profileImage = findViewById(R.id.image_view_profile);
        name = findViewById(R.id.text_view_name);
        custName = findViewById(R.id.text_view_cust_name);
        balanceCredits = findViewById(R.id.text_view_balance_credits);
        paymentCredits = findViewById(R.id.text_view_payment_credits);
        remainingBalance = findViewById(R.id.text_view_remaining_balance);
        amountSpinner = findViewById(R.id.spinner_amount);
        amountInMyr = findViewById(R.id.text_view_amount_in_myr);
        amountInput = findViewById(R.id.edit_text_amount);
        accountInput = findViewById(R.id.edit_text_account_or_phone_no);
        makePaymentButton = findViewById(R.id.button_make_payment);
        totalBalance = findViewById(R.id.in_credits_total_balance);
        totalPayments = findViewById(R.id.in_credits_total_payments);
        hintLayout = findViewById(R.id.linear_layout_hint);
        hintText = findViewById(R.id.text_view_hint);
        accountTitle = findViewById(R.id.account_or_phone_no_title);

        // Falls back to "CNY" when no currency has been saved in `CurrencyPrefs`.
        totalBalance.setText(getString(R.string.in_param_credits, TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs.getSelectedCurrency(this)));
        totalPayments.setText(getString(R.string.in_param_credits, "MYR"));
        makePaymentButton.setOnClickListener(this);
        amountInput.setFilters(new InputFilter[]{new TransactionPresenter.DecimalInputFilter()});
        // Both watchers are attached before the prefilled account is set below, so that `setText`
        // also runs `validateInput`.
        accountInput.addTextChangedListener(accountWatcher);
        amountInput.addTextChangedListener(amountWatcher);
        // Without a saved login, the avatar and name fall back to a placeholder image and the
        // empty-data string.
        Login login = UserApi.loadLogin(activityContext);
        if (login != null) {
            String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
            ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
            ImageUtils.loadTextAvatar(activityContext, null, profileImage, initials);
            custName.setText(login.nickname);
        } else {
            profileImage.setImageResource(R.drawable.placeholder_merchant);
            custName.setText(getString(R.string.empty_data));
        }
        if (paymentDetail != null) {
            remainingBalance.setText(String.format(getString(R.string.balance_in_rmb_message), paymentDetail.getBalanceRemaining(), paymentDetail.getCurrency().getTitle()));
        }
        if (product != null) {
            name.setText(product.getName());
            amountInMyr.setText(String.format(getString(R.string.in_currency_param), getString(R.string.myr)));
            // An `Is_Mobile` value of "1" switches the label, the hint and the keyboard to
            // phone-number mode; any other value uses the text account mode.
            accountTitle.setText(getString((product.getIs_Mobile().equals("1") ? R.string.phone_number : R.string.account)));
            // The hint shows `getAcceptValueLength()`, the same string that `isAccountLengthValid`
            // later parses into length bounds.
            accountInput.setHint(getString(R.string.postpaid_input_value_placeholder, getString((product.getIs_Mobile().equals("1") ? R.string.phone_number : R.string.account)), product.getAcceptValueLength()));
            accountInput.setInputType(product.getIs_Mobile().equals("1") ? android.text.InputType.TYPE_CLASS_NUMBER : android.text.InputType.TYPE_CLASS_TEXT);
        }
        if (!TextUtils.isEmpty(accountOrPhone)) {
            accountInput.setText(accountOrPhone);
        }
        // The adapter and the listener's position lookup both build their list with
        // `getAmountOptions`, so a position maps to the same string in both.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activityContext, android.R.layout.simple_spinner_item, getAmountOptions());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(adapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 of the spinner is the view shown in its closed state; this sets it to
                // 14sp.
                TextView textView = (TextView) parent.getChildAt(0);
                if (textView != null) {
                    textView.setTextSize(14);
                }
                getAmountOptions();
                selectedOption = getAmountOptions().get(position);
                // The "others" choice takes its range from the product, e.g. min "10" and max
                // "500" give the hint "10-500" and the bounds 10 and 500.
                if (selectedOption.equals(getString(R.string.others))) {
                    amountInput.setVisibility(View.VISIBLE);
                    amountInput.setHint(product.getAcceptAmtMin() + "-" + product.getAcceptAmtMax());
                    minAmount = Integer.parseInt(product.getAcceptAmtMin());
                    maxAmount = Integer.parseInt(product.getAcceptAmtMax());
                    fixedAmount = 0;
                    hintLayout.setVisibility(View.VISIBLE);
                    hintText.setText(getString(R.string.prepaid_hint, product.getAcceptAmtMin(), getString(R.string.myr), product.getAcceptAmtMax(), getString(R.string.myr)));
                } else {
                    // A range choice such as "5-100" is split on the dash into min 5 and max 100,
                    // and the typed amount is checked against those bounds.
                    if (selectedOption.contains("-")) {
                        amountInput.setVisibility(View.VISIBLE);
                        amountInput.setHint(selectedOption);
                        String[] amountsRange = selectedOption.split("-");
                        minAmount = Integer.parseInt(amountsRange[0]); // Minimum amount
                        maxAmount = Integer.parseInt(amountsRange[1]); // Maximum amount
                        fixedAmount = 0;
                    } else {
                        // A single value such as "30" becomes the fixed amount. The input is
                        // hidden and cleared, and clearing it fires `amountWatcher`, which sets
                        // the credits to "0" before the `calculate` below overwrites them.
                        fixedAmount = Integer.parseInt(selectedOption);
                        amountInput.setVisibility(View.GONE);
                        amountInput.setText("");
                        hintLayout.setVisibility(View.GONE);
                    }
                }
                // In either range mode `fixedAmount` is 0, so the credits show "0.00" until the
                // user types an amount.
                calculate(String.valueOf(fixedAmount));
                validateInput();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Sets the button state before any spinner callback has run.
        validateInput();
        presenter.loadBalance();
    }

    /**
     * Notes "10,30,50" give three options and "30" gives one; empty notes give an empty list.
     * "Others" is added only for postpaid products whose min and max amounts differ.
     */
    public final ArrayList<String> getAmountOptions() {
        ArrayList<String> amountOptions = new ArrayList<>();
        if (!TextUtils.isEmpty(product.getNotes())) {
            if (product.getNotes().contains(",")) {
                String[] options = product.getNotes().split(",");
                amountOptions = new ArrayList<>(Arrays.asList(options));
            } else {
                amountOptions.add(product.getNotes());
            }
            if (paymentType.equals("postpaid") && !product.getAcceptAmtMin().equals(product.getAcceptAmtMax())) {
                amountOptions.add(getString(R.string.others));
            }
        }
        return amountOptions;
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order: form validity, amount range, non-zero credits, then sufficient
        // balance. Each failure stops with a toast.
        if (v.getId() == R.id.button_make_payment) {
            KeyboardUtils.hideKeyboard(this);
            if (validateInput()) {
                if (!isAmountValid()) {
                    showToast(getString(R.string.toast_invalid_amount));
                } else if (paymentCredits.getText().toString().equals("0.00")) {
                    showToast(getString(R.string.toast_invalid_amount));
                } else {
                    // If either text fails to parse, that value stays 0; an unparsable balance
                    // then makes any positive charge insufficient.
                    double userOmnicredits = 0, rechargeOmnicredits = 0;
                    try {
                        rechargeOmnicredits = Double.valueOf(paymentCredits.getText().toString());
                    } catch (Exception ignored) {
                    }
                    try {
                        userOmnicredits = Double.valueOf(balanceCredits.getText().toString());
                    } catch (Exception ignored) {
                    }
                    if (rechargeOmnicredits > userOmnicredits) {
                        Toast.makeText(PrepaidPaymentDetailsActivity.this, R.string.toast_insufficient_omnicredit, Toast.LENGTH_LONG).show();
                    } else {
                        String amount;
                        // A visible amount field means range mode, so the typed text is sent.
                        // Otherwise the fixed option string itself, e.g. "30", is sent.
                        if (amountInput.getVisibility() == View.VISIBLE) {
                            amount = amountInput.getText().toString();
                        } else {
                            amount = selectedOption;
                        }
                        // Avoids showing a dialog on an activity that is already finishing.
                        if (!this.isFinishing()) {
                            FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                            builder.activity = this;
                            FingerprintDialog.Builder titledBuilder = builder.setDefaultTitle();
                            // The confirmation text shows the credits charged, the amount in MYR,
                            // the product name and the target account.
                            titledBuilder.description = getString(R.string.authentication_top_up_message, paymentCredits.getText().toString(),
                                    getString(R.string.myr), getString(R.string.myr) + " " + amount,
                                    name.getText().toString(), accountInput.getText().toString());
                            FingerprintDialog.Builder dialogBuilder = titledBuilder
                                    .setDefaultPositive()
                                    .setDefaultNegative();
                            // The payment request goes out only after fingerprint verification
                            // succeeds; failure just dismisses any progress dialog and shows a
                            // toast.
                            dialogBuilder.callback = new ServerApi.VerificationCallback() {
                                @Override
                                public void onSuccess() {
                                    showProgressDialog(getString(R.string.loading));
                                    presenter.makePayment(accountInput.getText().toString(), product.getItemId(), amount, paymentType);
                                }

                                @Override
                                public void onFailure() {
                                    dismissProgressDialog();
                                    showToast(getString(R.string.verify_failed));
                                }
                            };
                            dialogBuilder.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the presenter to this instance so its callbacks reach the current activity.
        if (presenter == null) {
            presenter = new PaymentDetailsPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    private void enableButton() {
        makePaymentButton.getBackground().setAlpha(255);
        makePaymentButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        makePaymentButton.setEnabled(true);
    }

    private void disableButton() {
        // 102 of 255 is about 40% opacity, which, together with the faded text colour, marks the
        // button as disabled.
        makePaymentButton.getBackground().setAlpha(102);
        makePaymentButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
        makePaymentButton.setEnabled(false);
    }

    /**
     * Enables or disables the button as a side effect and returns the same result, which `onClick`
     * uses as its first gate. It requires a chosen option and a non-empty account, then a valid
     * amount, then a valid account length.
     */
    final boolean validateInput() {
        if (TextUtils.isEmpty(selectedOption) || TextUtils.isEmpty(accountInput.getText().toString())) {
            disableButton();
            return false;
        } else {
            if (!isAmountValid()) {
                disableButton();
                return false;
            } else if (!isAccountLengthValid()) {
                disableButton();
                return false;
            } else {
                enableButton();
                return true;
            }
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = amountInput.getText().toString();
            if (TextUtils.isEmpty(text)) {
                // An empty amount shows "0" instead of calling `calculate`, whose `Double.valueOf`
                // would throw on empty text.
                paymentCredits.setText("0");
            } else {
                calculate(text);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the button follows the amount as it is typed.
            validateInput();
        }
    };

    /**
     * Divides the amount by the rate, then adds both fee percentages. For example, "100" at rate 2
     * with fees of 1.5% and 0.5% gives 50 × 1.02 = 51, shown as "51.00". The result is rounded to
     * 3 and then to 2 places, and formatted in `Locale.US` so the decimal point stays "." for the
     * parse in `onClick`.
     */
    private void calculate(String text) {
        rate = paymentDetail.getRate();
        double handlingFeePercent = paymentDetail.getHandlingFeePercent();
        double managementFeePercent = paymentDetail.getManagementFeePercent();
        double amount = Double.valueOf(text) / rate;
        double total = amount * ((handlingFeePercent + managementFeePercent + 100) / 100);
        double totalms = AppUtils.roundTo(total, 3);
        double finalTotal = AppUtils.roundTo(totalms, 2);
        paymentCredits.setText(String.format(Locale.US, "%.2f", finalTotal));
    }

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validate the input string
            validateInput();
        }
    };

    /**
     * A length spec of "10-11" accepts 10 or 11 characters; "12" accepts exactly 12. Both bounds
     * are inclusive.
     */
    private boolean isAccountLengthValid() {
        int minLength, maxLength;
        if (product.getAcceptValueLength().contains("-")) {
            String lengths[] = product.getAcceptValueLength().split("-");
            minLength = Integer.parseInt(lengths[0]);
            maxLength = Integer.parseInt(lengths[1]);
        } else {
            minLength = Integer.parseInt(product.getAcceptValueLength());
            maxLength = Integer.parseInt(product.getAcceptValueLength());
        }
        int inputLength = accountInput.getText().toString().length();
        return inputLength >= minLength && inputLength <= maxLength;
    }

    private boolean isAmountValid() {
        // An empty amount field counts as 0.
        double amount = Double.parseDouble(TextUtils.isEmpty(amountInput.getText().toString()) ? "0" : amountInput.getText().toString());
        // Fixed-amount mode skips the range check, since the spinner value is sent as is.
        if (fixedAmount > 0) {
            return true; // No range to validate
        } else {
            // Both bounds are inclusive, e.g. with 5-100, "4.99" fails and "100" passes.
            return minAmount > 0 && maxAmount > 0 && amount >= minAmount && amount <= maxAmount;
        }
    }

    /**
     * Hides the soft keyboard when a touch ends outside the focused text field. Focus is read
     * before dispatch, and the normal dispatch result is always returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen coordinates into the field's parent coordinates: the field's
            // screen position is subtracted and its left/top offset is added back, so the result
            // can be compared with its left, right, top and bottom.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight() ||
                            y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * These overrides supply the toolbar title, the layout and the up-navigation flag to
     * `BaseActivity`.
     */
    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment_details);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_prepaid_payment_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
}
