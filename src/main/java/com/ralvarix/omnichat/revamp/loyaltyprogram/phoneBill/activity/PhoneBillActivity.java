/*
 * Screen for paying a phone bill with credits. It shows the credit balance, takes an account or
 * phone number and an amount, shows the credit cost with fees, and pays after a fingerprint check.
 * onCreate binds the views and asks the presenter to load the balance. The presenter's callbacks
 * then fill balanceText, paymentDetail, amountList and selectedAmount. updateFeeDisplay and
 * validateForm rerun whenever the inputs change.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.presenter.PhoneBillPresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.util.ArrayList;
import java.util.Locale;

public class PhoneBillActivity extends BaseActivity implements View.OnClickListener {
    private ImageView profileImage;
    private TextView custNameText;
    private TextView totalBalanceText;
    private TextView totalPaymentsText;
    /**
     * Public because BalanceUpdater writes the balance here. onClick parses this text back as the
     * available credit, so it must hold a plain number.
     */
    public TextView balanceText;
    private TextView paymentCreditsText;
    EditText accountInput;
    private TextView currencyText;
    Spinner amountSpinner;
    public TextView remainingBalanceText;

    private Button payButton;

    /**
     * Set by BalanceUpdater once the balance reply carries it. Until then updateFeeDisplay does
     * nothing.
     */
    public PaymentDetail paymentDetail;

    public double rate;

    /**
     * Filled by AmountSpinnerSetup. selectedAmount stays empty until an entry is picked, and that
     * keeps the form invalid.
     */
    ArrayList<String> amountList;
    String selectedAmount = "";

    public PhoneBillPresenter presenter;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.phone_bill);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_phone_bill;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PhoneBillPresenter(this);

        profileImage = findViewById(R.id.image_view_profile);
        custNameText = findViewById(R.id.text_view_cust_name);
        totalBalanceText = findViewById(R.id.in_credits_total_balance);
        totalPaymentsText = findViewById(R.id.in_credits_total_payments);
        balanceText = findViewById(R.id.text_view_balance_credits);
        paymentCreditsText = findViewById(R.id.text_view_payment_credits);
        accountInput = findViewById(R.id.edit_text_account_or_phone_no);
        currencyText = findViewById(R.id.text_view_currency);
        amountSpinner = findViewById(R.id.spinner_amount);
        remainingBalanceText = findViewById(R.id.text_view_remaining_balance);
        payButton = findViewById(R.id.button_make_payment);

        // Each label falls back to CNY when no currency has been chosen.
        totalBalanceText.setText(getString(R.string.in_param_credits, TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs.getSelectedCurrency(this)));
        totalPaymentsText.setText(getString(R.string.in_param_credits, TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs.getSelectedCurrency(this)));
        currencyText.setText(getString(R.string.in_currency_param, TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs.getSelectedCurrency(this)));

        payButton.setOnClickListener(this);

        // The watcher field is assigned during construction, before onCreate runs, so it is not
        // null here even though it is declared lower in the class.
        accountInput.addTextChangedListener(textWatcher);

        validateForm();

        Login login = UserApi.loadLogin(activityContext);
        if (null != login) {
            String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
            ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
            ImageUtils.loadTextAvatar(activityContext, null, profileImage, initials);
            custNameText.setText(login.nickname);
        } else {
            profileImage.setImageResource(R.drawable.placeholder_merchant);
            custNameText.setText(getString(R.string.empty_data));
        }

        // Starts the load chain: the balance first, then the price list that fills the spinner.
        presenter.loadBalance();
    }

    /**
     * Called from the text watcher, the spinner listener and BalanceUpdater, so it must cope with
     * either paymentDetail or the amount still missing.
     */
    public final void updateFeeDisplay() {
        if (paymentDetail == null) {
            return;
        }

        if (TextUtils.isEmpty(selectedAmount)) {
            paymentCreditsText.setText("0");
            return;
        }

        rate = paymentDetail.getRate();

        // Example: amount "100", rate 2 and fees of 1.5 and 0.5 give 100 / 2 = 50 credits.
        // Multiplying by (1.5 + 0.5 + 100) / 100 = 1.02 gives 51, shown as "51.00". The amount
        // entry must be numeric text for Double.valueOf.
        double handlingFee = paymentDetail.getHandlingFeePercent();
        double managementFee = paymentDetail.getManagementFeePercent();
        // Converts the amount to credits and adds the handling and management fees
        double totalFee = AppUtils.roundTo((AppUtils.roundTo((Double.valueOf(selectedAmount) / rate) * ((handlingFee + managementFee + 100.0) / 100.0), 3)), 2);

        // Locale.US keeps a dot as the decimal mark, so onClick can parse this text back and
        // compare it with "0.00".
        paymentCreditsText.setText(String.format(Locale.US, "%.2f", totalFee));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // NO OP
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateFeeDisplay();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            validateForm();
        }
    };

    /**
     * Returns true only when both the account text and the selected amount are non-empty. The
     * button stays clickable either way: an alpha of 102 out of 255 only dims it, and onClick
     * repeats this check.
     */
    boolean validateForm() {
        if (TextUtils.isEmpty(accountInput.getText().toString()) || TextUtils.isEmpty(selectedAmount)) {
            payButton.getBackground().setAlpha(102);
            return false;
        } else {
            payButton.getBackground().setAlpha(255);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_make_payment) {
            KeyboardUtils.hideKeyboard(this);

            // The checks run in order: form filled, a fee that is not zero, then a fee within the
            // balance. Each failure shows a toast and stops.
            if (validateForm()) {
                if (TextUtils.isEmpty(selectedAmount)) {
                    Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                } else if (paymentCreditsText.getText().toString().equals("0.00")) {
                    Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                } else {
                    // Both values are parsed from the displayed two-decimal texts. A fee that
                    // cannot be parsed stops the payment; a balance that cannot be parsed stays at 0.
                    double pay = 0;
                    try {
                        pay = Double.valueOf(paymentCreditsText.getText().toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // With the credit left at 0, any positive fee then fails as insufficient
                    // credit.
                    double credit = 0;
                    try {
                        credit = Double.valueOf(balanceText.getText().toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    if (pay > credit) {
                        Toast.makeText(this, R.string.toast_insufficient_omnicredit, Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is skipped once the activity is finishing. On success,
                        // VerifyCallback sends the payment using the amount and account read at
                        // that moment.
                        if (!isFinishing()) {
                            FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                            builder.activity = this;
                            FingerprintDialog.Builder titledBuilder = builder.setDefaultTitle();
                            titledBuilder.description = getString(R.string.authentication_message);
                            FingerprintDialog.Builder dialogBuilder = titledBuilder
                                    .setDefaultPositive()
                                    .setDefaultNegative();
                            dialogBuilder.callback = new VerifyCallback(this);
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

        // Points the presenter back at this instance on each resume, because its callbacks act
        // only through that field.
        if (presenter == null) {
            presenter = new PhoneBillPresenter(this);
        } else {
            presenter.activity = this;
        }
    }
}
