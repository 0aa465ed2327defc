/*
 * Confirms a bill payment made in credits. Creation reads the payment detail, department, account
 * info and account string from the intent, fills the customer, account, bill and fee views, and
 * asks the presenter for the credit balance. As the user types an amount, a watcher converts it
 * into credits including fees, and the button's look follows whether the field is empty. A click
 * checks the amount against the balance shown, asks for fingerprint verification and, on success,
 * hands the charge to the presenter. A result of 190 with OK closes the screen with OK.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi.VerificationCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiAccountInfo;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.presenter.CreditBalancePresenter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

public class BillPaymentDetailsActivity  extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BillPaymentDetailsActivity";
    /**
     * Exchange rate last read from the payment detail by the amount watcher; it stays 0 until the
     * first non-empty edit made while a detail is present.
     */
    public double rate;
    public TextView balanceCreditsView;
    public Button makePaymentButton;
    public CreditBalancePresenter presenter;
    public JiaoFeiDepartment department;
    public PaymentDetail paymentDetail;
    public JiaoFeiAccountInfo accountInfo;
    public String account;
    /**
     * Trimmed amount captured at click time and read later by the verification success callback as
     * the charge quantity.
     */
    public String amount = "";
    private ImageView profileImage;
    private TextView custNameView;
    private TextView paymentCreditsView;
    private TextView totalPaymentsView;
    private TextView totalBalanceView;
    private TextView nameView;
    private TextView accountNameView;
    private TextView accountNoView;
    private TextView payAmountView;
    private TextView currencyView;
    private EditText amountEdit;
    private TextView hintView;
    private TextView remainingBalanceView;

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.payment_details);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bill_payment_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new CreditBalancePresenter(this);
        paymentDetail = (PaymentDetail) getIntent().getSerializableExtra("INTENT_PAYMENT_DETAIL");
        department = (JiaoFeiDepartment) getIntent().getSerializableExtra("INTENT_JIAO_FEI_DEPARTMENT");
        accountInfo = (JiaoFeiAccountInfo) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_ACCOUNT_INFO");
        account = getIntent().getStringExtra("account");

        profileImage = (ImageView) findViewById(R.id.image_view_profile);
        custNameView = (TextView) findViewById(R.id.text_view_cust_name);
        balanceCreditsView = (TextView) findViewById(R.id.text_view_balance_credits);
        paymentCreditsView = (TextView) findViewById(R.id.text_view_payment_credits);
        totalBalanceView = (TextView) findViewById(R.id.in_credits_total_balance);
        totalPaymentsView = (TextView) findViewById(R.id.in_credits_total_payments);
        nameView = (TextView) findViewById(R.id.text_view_name);
        accountNameView = (TextView) findViewById(R.id.text_view_account_name);
        accountNoView = (TextView) findViewById(R.id.text_view_account_no);
        payAmountView = (TextView) findViewById(R.id.text_view_pay_amount);
        currencyView = (TextView) findViewById(R.id.text_view_currency);
        remainingBalanceView = (TextView) findViewById(R.id.text_view_remaining_balance);
        amountEdit = (EditText) findViewById(R.id.edit_text_amount);
        hintView = (TextView) findViewById(R.id.text_view_hint);
        makePaymentButton = (Button) findViewById(R.id.button_make_payment);

        // The balance label shows the selected currency, or CNY when none is set; the payments
        // label always shows CNY.
        totalBalanceView.setText(getString(R.string.in_param_credits,
                TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(this)) ? "CNY" : CurrencyPrefs.getSelectedCurrency(this)));
        totalPaymentsView.setText(getString(R.string.in_param_credits, "CNY"));

        makePaymentButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(amountWatcher);
        // The field starts empty, so the button starts dimmed.
        updateButtonState();

        // Requests the credit balance; onClick later parses whatever balanceCreditsView shows at
        // that moment.
        presenter.loadCreditBalance();

        if (department != null) {
            nameView.setText(!TextUtils.isEmpty(department.getItemName()) ? department.getItemName() : getString(R.string.empty_data));
        }

        // The account, fee and customer views are filled only when both the payment detail and the
        // account info arrived; otherwise they keep their layout text.
        if (paymentDetail != null && accountInfo != null) {
            currencyView.setText(String.format(getString(R.string.in_currency_param), paymentDetail.getCurrency().getTitle()));

            remainingBalanceView.setText(String.format(getString(R.string.balance_in_rmb_message), paymentDetail.getBalanceRemaining(), paymentDetail.getCurrency().getTitle()));

            // No hint is shown when both fees are zero; when both are set, only the management fee
            // message is shown.
            if (paymentDetail.getHandlingFeePercent() == 0 && paymentDetail.getManagementFeePercent() == 0) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);

                if (paymentDetail.getManagementFeePercent() != 0) {
                    hintView.setText(String.format(getString(R.string.bill_payment_management_fee_message), paymentDetail.getManagementFeePercent()));
                } else if (paymentDetail.getHandlingFeePercent() != 0) {
                    hintView.setText(String.format(getString(R.string.bill_payment_handling_fee_message), paymentDetail.getHandlingFeePercent()));
                } else {
                    hintView.setText(String.format(getString(R.string.bill_payment_message), paymentDetail.getHandlingFeePercent(), paymentDetail.getManagementFeePercent()));
                }
            }

            accountNameView.setText(!TextUtils.isEmpty(accountInfo.getUsername()) ? accountInfo.getUsername() : getString(R.string.empty_data));
            accountNoView.setText(account);
            // The currency title is joined straight to the bill text, with no separator.
            payAmountView.setText(!TextUtils.isEmpty(accountInfo.getBills()) ? (paymentDetail.getCurrency().getTitle() + accountInfo.getBills()) : getString(R.string.empty_data));

            // The avatar is drawn from the initials of the logged-in user's display name; without
            // a login, a placeholder image and the empty-data text are used.
            Login login = UserApi.loadLogin(activityContext);
            if (login != null) {
                String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
                ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
                ImageUtils.loadTextAvatar(activityContext, null, profileImage, initials);
                custNameView.setText(login.nickname);
            } else {
                profileImage.setImageResource(R.drawable.placeholder_merchant);
                custNameView.setText(getString(R.string.empty_data));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a successful request-190 result to the parent and closes this screen.
        if (requestCode == 190 && Activity.RESULT_OK == resultCode) {
            Intent result = new Intent();
            setResult(Activity.RESULT_OK, result);
            finish(); // close this activity and pass data to parent
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the presenter if it is null, otherwise points it at this instance so its
        // callbacks reach the live activity.
        if(null==presenter){
            presenter = new CreditBalancePresenter(this);

        }else {
            presenter.activity = this;
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s. Empty text shows 0, and a missing detail or
            // unparseable text shows 0.00. Otherwise credits = amount / rate × (100 + handling% +
            // management%) / 100, passed through roundTo with 3 and then 2. Example: 100 at rate
            // 6.5 with fees of 1% and 2% gives 100 / 6.5 × 1.03 ≈ 15.846 before roundTo.
            String amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                paymentCreditsView.setText("0");
            } else if (paymentDetail == null) {
                paymentCreditsView.setText("0.00");
            } else {
                rate = paymentDetail.getRate();
                double handlingFeePercent = (double) paymentDetail.getHandlingFeePercent();
                double managementFeePercent = (double) paymentDetail.getManagementFeePercent();
                double fee;
                try {
                    fee = AppUtils.roundTo(AppUtils.roundTo(Double.valueOf(amount) / rate * ((handlingFeePercent + managementFeePercent + 100.0) / 100.0), 3), 2);
                } catch (NumberFormatException e) {
                    paymentCreditsView.setText("0.00");
                    return;
                }
                // Locale.US keeps a dot as the decimal separator, so Double.valueOf in onClick can
                // parse the text back.
                paymentCreditsView.setText(String.format(Locale.US, "%.2f", fee));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updates the button's look after every edit.
            updateButtonState();
        }
    };

    /**
     * Only a non-empty field counts. The button is never disabled, just drawn at full alpha (255)
     * or 40% (102 of 255), and onClick uses the returned flag to ignore taps on an empty field.
     */
    private boolean updateButtonState() {
        boolean isEnable = false;

        String amount = amountEdit.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            isEnable = true;
        }

        if (isEnable) {
            makePaymentButton.getBackground().setAlpha(255);
        } else {
            makePaymentButton.getBackground().setAlpha(102);
        }

        return isEnable;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_make_payment) {
            KeyboardUtils.hideKeyboard(this);
            if (!updateButtonState()) {
                return;
            }

            // Trimmed here but not in updateButtonState, so a spaces-only amount passes that check
            // and is rejected by this one.
            amount = amountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                return;
            }
            // 0.00 appears for a missing payment detail, for unparseable text, or for an amount
            // that comes to zero credits.
            if (paymentCreditsView.getText().toString().equals("0.00")) {
                Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                return;
            }
            // An unreadable payment value rejects the payment. An unreadable balance stays 0 and
            // therefore refuses every positive payment as insufficient.
            double payCredit = 0;
            double balanceCredit = 0;
            try {
                payCredit = Double.valueOf(paymentCreditsView.getText().toString());
            } catch (Exception e) {
                Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                balanceCredit = Double.valueOf(balanceCreditsView.getText().toString());
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            // For example, 15.85 credits against a balance of 10.00 shows the insufficient-credit
            // toast; equal values are allowed.
            if (payCredit > balanceCredit) {
                Toast.makeText(this, R.string.toast_insufficient_omnicredit, Toast.LENGTH_LONG).show();
                return;
            }

            // The dialog is built only while the activity is not finishing.
            if (!isFinishing()) {
                // Builds the verification dialog with a default title, the authentication message,
                // default positive and negative buttons, and then the callback below.
                FingerprintDialog.Builder validator = new FingerprintDialog.Builder(this);
                validator.activity = this;
                FingerprintDialog.Builder titled = validator.setDefaultTitle();
                titled.description = getString(R.string.authentication_message);
                FingerprintDialog.Builder builder = titled.setDefaultPositive().setDefaultNegative();
                builder.callback = new VerificationCallback() {
                    @Override
                    public void onSuccess() {
                        // Charges only when the presenter, department and account info are all
                        // present; otherwise success does nothing.
                        if (presenter != null && department != null && accountInfo != null) {
                            String itemId = department.getItemId();
                            // The quantity sent is the typed amount, not the computed credits.
                            String itemNum = amount;
                            String account = BillPaymentDetailsActivity.this.account;
                            String username = accountInfo.getUsername();
                            presenter.initOmnipointBillCharge(itemId, itemNum, account, username);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed verification dismisses any progress dialog and shows the
                        // failure toast.
                        dismissProgressDialog();
                        showToast(getString(R.string.verify_failed));
                    }
                };
                builder.show();
            }
        }
    }
}
