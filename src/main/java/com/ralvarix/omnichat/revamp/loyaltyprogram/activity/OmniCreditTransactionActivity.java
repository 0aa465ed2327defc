/*
 * Lets the user type a purchase amount for a merchant and requests a payment token for it from the
 * loyalty server. onCreate reads the merchant from the intent, fills the header, restricts the
 * input with TransactionPresenter.DecimalInputFilter and asks a TransactionPresenter to load the
 * merchant's currency. When the generate button is pressed, onClick validates the amount, stores
 * it, shows a progress dialog and posts the merchant id, amount and rate as a form with a
 * TransactionTokenCallback. The amount, rate, merchant and currency fields are not private, and
 * OmniCreditQrLauncher reads them later in the flow.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionTokenCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

public class OmniCreditTransactionActivity extends BaseActivity implements
        View.OnClickListener {

    ImageView merchantIcon;

    TextView merchantNameText;

    EditText amountInput;

    Button generateButton;

    public TextView currencyText;

    Merchant merchant;

    TransactionPresenter presenter;

    /**
     * Read by OmniCreditQrLauncher and passed on to the QR screen; this class never assigns it.
     */
    public MerchantCurrency currency;

    /**
     * Last validated amount, kept as a float; OmniCreditQrLauncher divides it by rate to get
     * credits.
     */
    float amount;

    /**
     * Sent with the token request and used by the launcher as the divisor; this class only reads
     * it.
     */
    public double rate;

    @Override
    public final int getLayoutResId() {

        return R.layout.activity_omnicredit_transaction;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");

        if (merchant == null) {
            Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        merchantIcon = (ImageView) findViewById(R.id.merchant_icon);
        merchantNameText = (TextView) findViewById(R.id.merchant_name);
        amountInput = (EditText) findViewById(R.id.amount);
        generateButton = (Button) findViewById(R.id.generate_btn);
        currencyText = (TextView) findViewById(R.id.currency);

        // A merchant without a company still opens the screen, with an empty name and the
        // placeholder icon.
        if (merchant.getCompany() != null) {
            if (merchant.getCompany().getImages() == null ||
                    merchant.getCompany().getImages().size() == 0) {
                merchantIcon.setImageResource(R.drawable.placeholder_merchant);
            } else {
                ImageUtils.loadImageWithFallback(this,
                        merchant.getCompany().getImages().get(0),
                        merchantIcon,
                        true, R.drawable.placeholder_merchant);
            }
            merchantNameText.setText(merchant.getCompany().getName());
        } else {
            merchantNameText.setText("");
            merchantIcon.setImageResource(R.drawable.placeholder_merchant);
        }

        amountInput.setFilters(new InputFilter[]{new TransactionPresenter.DecimalInputFilter()});
        generateButton.setOnClickListener(this);

        presenter = new TransactionPresenter(this);
        // The currency lookup is keyed by the merchant id, and its result is handled inside the
        // presenter.
        presenter.loadMerchantCurrency(merchant.getId());
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-points the presenter at this instance on each resume, since onClick reaches the
        // activity through presenter.activity.
        if (presenter == null) {
            presenter = new TransactionPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final String getToolbarTitle() {

        return getResources().getString(R.string.omnicredit_transaction);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.generate_btn) {
            if (TextUtils.isEmpty(amountInput.getText().toString())) {
                Toast.makeText(this, R.string.toast_amount_cannot_be_empty, Toast.LENGTH_LONG).show();
                return;
            }

            amount = Float.parseFloat(amountInput.getText().toString());

            // Zero gets its own message before the minimum check below, which it would also fail.
            if (amount == 0) {
                Toast.makeText(this, R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                return;
            }

            // The float is widened and compared with the double 0.10: typing 0.1 gives a float of
            // about 0.100000001, just above 0.10, so 0.1 is accepted while 0.09 is rejected.
            if (amount < 0.10) {
                Toast.makeText(this, R.string.toast_amount_limit, Toast.LENGTH_LONG).show();
                return;
            }

            if (presenter != null) {
                TransactionPresenter transactionPresenter = presenter;
                long merchantId = merchant.getId();
                // The entered text is parsed as a double so the amount sent matches the input.
                double requestAmount = Double.parseDouble(amountInput.getText().toString());
                double requestRate = rate;
                // If the presenter has no activity attached, nothing is sent and no dialog is
                // shown.
                if (transactionPresenter.activity != null) {
                    transactionPresenter.activity.showProgressDialog(
                            transactionPresenter.activity.getString(R.string.loading));
                    OmniCreditTransactionActivity requestActivity = transactionPresenter.activity;
                    TransactionTokenCallback callback = new TransactionTokenCallback(transactionPresenter);

                    // Request a payment token for the entered amount
                    Parameter parameter = new Parameter();
                    // All values go out as strings; the rate is whatever the field holds when the
                    // button is pressed.
                    parameter.add("mid", String.valueOf(merchantId));
                    parameter.add("amount", String.valueOf(requestAmount));
                    parameter.add("rate", String.valueOf(requestRate));
                    // POSTs the form-encoded parameters to the loyalty base URL plus the
                    // payment-request path. The progress dialog shown above stays up until
                    // something dismisses it, such as OmniCreditQrLauncher after a token arrives.
                    ApiRequest.execute(new ApiRequest.Builder(requestActivity, ApiRequest.loyaltyUrl)
                            .params(parameter)
                            .path("/VacPaymentRequest")
                            .method(ApiRequest.RequestMethod.POST)
                            .contentType(ApiRequest.BodyType.FORM)
                            .callback(callback)
                            .request);
                }
            }
        }
    }
}
