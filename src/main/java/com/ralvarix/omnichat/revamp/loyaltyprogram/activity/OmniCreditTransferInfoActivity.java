/*
 * Shows a two-step top-up screen: a confirmation view, then a completion view with a transaction
 * id. onCreate reads the merchant, login, amount and currency from the intent and closes with a
 * toast if any of the three objects is missing. Otherwise it binds the views, creates a
 * TransferInfoPresenter and renders through refreshViews. The status field drives both
 * refreshViews and onClick. A confirm click opens a fingerprint dialog whose success callback asks
 * the presenter to perform the transfer. TopUpRunnable in this package moves status to 1 and
 * renders again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransferInfoPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

public class OmniCreditTransferInfoActivity extends BaseActivity implements View.OnClickListener {

    Button confirmButton;
    ImageView statusIcon;

    TextView statusTitle;
    TextView statusDesc;
    TextView idNumberText;

    TextView fromText, toText, phoneText, amountText;
    TextView totalText;

    Merchant merchant;
    Login login;
    float transferAmount;
    MerchantCurrency merchantCurrency;

    TransferInfoPresenter presenter;
    double convertedAmount;
    /**
     * Step marker: 0 is the confirmation step and 1 is the complete step. With any other value,
     * refreshViews changes no status views and the button does nothing. It is package-private so
     * TopUpRunnable can set it.
     */
    int status = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.logScreenView(getClass().getSimpleName());

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        login = (Login) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_LOGIN_DATA");
        // The amount falls back to 0 when the extra is absent; only the three serializable objects
        // are checked below.
        transferAmount = getIntent().getFloatExtra("INTENT_TRANSFER_AMOUNT", 0);
        merchantCurrency = (MerchantCurrency) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT");
        // Finishing here skips all view binding, so refreshViews never runs with a null merchant,
        // login or currency.
        if (merchant == null || login == null || merchantCurrency == null) {
            Toast.makeText(this, R.string.multi_usage_error, Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            statusIcon = (ImageView) findViewById(R.id.transfer_status_icon);
            statusTitle = (TextView) findViewById(R.id.transfer_status_title);
            statusDesc = (TextView) findViewById(R.id.transfer_status_desc);
            idNumberText = (TextView) findViewById(R.id.id_number);

            fromText = (TextView) findViewById(R.id.from);
            toText = (TextView) findViewById(R.id.to);
            phoneText = (TextView) findViewById(R.id.phoneNumber);
            amountText = (TextView) findViewById(R.id.transfer_amount);
            totalText = (TextView) findViewById(R.id.total_transfer);

            confirmButton = (Button) findViewById(R.id.transfer_status_btn);
            confirmButton.setOnClickListener(this);

            presenter = new TransferInfoPresenter(this);

            refreshViews();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_transfer_info;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.top_up_);
    }

    /**
     * Recomputes convertedAmount on every render and fills the detail texts, then styles the
     * status area according to status.
     */
    final void refreshViews() {
        // The amount is divided by the currency rate and passed through AppUtils.roundTo twice,
        // first with 3 and then with 2. The stored field is what onClick sends to the presenter,
        // so the submitted value matches the displayed total.
        convertedAmount = AppUtils.roundTo(AppUtils.roundTo(transferAmount / merchantCurrency.getRate(),
                3), 2);

        //Update details
        fromText.setText(merchant.getCompany() != null ? merchant.getCompany().getName() : "");
        toText.setText(login.nickname);
        phoneText.setText(login.phone);
        // String.format uses the default locale, so the decimal separator can vary; an amount of
        // 12.5 with currency "USD" shows as "USD 12.50" where the separator is a point.
        amountText.setText(merchantCurrency.getCurrency() + " " + String.format("%.2f", transferAmount));
        totalText.setText(getString(R.string.param_crs, String.format("%.2f", convertedAmount)));

        switch (status) {
            /*Confirmation step*/
            case 0:
                statusIcon.setImageResource(R.drawable.ic_transfer_confirmation);
                statusTitle.setText(R.string.top_up_confirmation);
                // INVISIBLE keeps the description's space in the layout, while GONE collapses the
                // id number row.
                statusDesc.setVisibility(View.INVISIBLE);
                idNumberText.setVisibility(View.GONE);
                confirmButton.setText(R.string.confirm);
                break;
            /*Complete step*/
            case 1:
                statusIcon.setImageResource(R.drawable.ic_payment_complete);
                statusTitle.setText(R.string.transfer_complete);
                statusDesc.setVisibility(View.VISIBLE);
                // The id number text is filled by TopUpRunnable before it switches status and
                // calls this method.
                idNumberText.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.done);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after an early finish in onCreate, so a presenter may be created
        // here. An existing presenter gets its activity field pointed back at this instance.
        if (presenter == null) {
            presenter = new TransferInfoPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.transfer_status_btn) {
            switch (status) {
                /*Confirmation step*/
                case 0:
                    // The fingerprint dialog is not shown once the activity is finishing.
                    if (!isFinishing()) {

                        FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                        builder.activity = this;
                        builder
                                .setDefaultTitle()
                                .setDescription(getString(R.string.authentication_message))
                                .setDefaultPositive()
                                .setDefaultNegative()
                                .setCallback(new ServerApi.VerificationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (presenter != null) {
                                            // Sends the merchant id, the login phone, the rounded
                                            // converted amount and the rate used to compute it.
                                            presenter.performTransfer(merchant.getId(), login.phone, convertedAmount, merchantCurrency.getRate());
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        // Status stays 0 on failure, so the user can press confirm
                                        // again.
                                        dismissProgressDialog();
                                        showToast(getString(R.string.verify_failed));
                                    }
                                })
                                .show();
                    }
                    break;
                /*Complete step*/
                case 1:
                    // RESULT_OK is reported to the caller only from the complete step.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
