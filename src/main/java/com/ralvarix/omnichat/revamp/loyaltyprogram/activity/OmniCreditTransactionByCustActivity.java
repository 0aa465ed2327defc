/*
 * Lets a member pay a merchant in OmniCredits. The screen takes the merchant currency and the
 * member's credit balance from the launching Intent, shows merchant and member details, and
 * converts the typed amount into credits live by dividing it by the currency's exchange rate.
 * Tapping the payment button runs local checks and then opens a fingerprint dialog; only that
 * dialog's success callback sends a form POST to /VacMakePayment. The reply goes to
 * TransactionByCustCallback through paymentPresenter, whose activity field onResume keeps pointing
 * at this instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import java.util.Locale;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionByCustCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionByCustPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Company;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.greenrobot.eventbus.EventBus;

public class OmniCreditTransactionByCustActivity extends BaseActivity implements View.OnClickListener
{

    // Initiate Views
    EditText amountField;
    Button makePaymentButton;
    TextView totalBalanceText, totalPaymentsText;

    // Initiate Presenter
    TransactionByCustPresenter paymentPresenter;

    // Exchange rate of the merchant currency
    double exchangeRate;

    /**
     * Required Intent extra; without it onCreate closes the screen before any view is bound.
     */
    MerchantCurrency merchantCurrency;
    /**
     * Defaults to 0 when the extra is missing, so every payment that passes the earlier checks in
     * onClick then fails the balance check.
     */
    double creditBalance;

    ImageView merchantIcon;
    TextView merchantName;
    ImageView profileImage;
    TextView memberNameText, balanceInCreditsText, paymentInCreditsText, currencyText;

    @Override
    public final int getLayoutResId () { return R.layout.activity_omnicredit_transaction_by_customer; }

    @Override
    public final boolean isDisplayHomeAsUp () { return true; }

    @Override
    public final String getToolbarTitle () { return getString(R.string.omnicredit_transaction); }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // log screen view
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());

        merchantCurrency = (MerchantCurrency) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_CURRECY_OBJECT");
        creditBalance = getIntent().getDoubleExtra("com.ralvarix.omnichat.intent.action.INTENT_CREDIT_BALANCE", 0);

        // A missing currency is reported through an EventBus ToastEvent and the screen closes;
        // returning here stops the rest of onCreate from dereferencing the null currency.
        if (merchantCurrency == null)
        {
            ToastEvent event = new ToastEvent(getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
            finish();
            return;
        }

        // Initiate Presenter
        paymentPresenter = new TransactionByCustPresenter(this);

        // Initiate views
        merchantIcon = (ImageView)findViewById(R.id.merchant_icon);
        merchantName = (TextView)findViewById(R.id.merchant_name);
        profileImage = (ImageView) findViewById (R.id.imgProfile);
        memberNameText = (TextView) findViewById (R.id.txtMemberName);
        balanceInCreditsText = (TextView) findViewById (R.id.txtBalanceInCredits);
        paymentInCreditsText = (TextView) findViewById (R.id.txtPaymentInCredits);
        currencyText = (TextView) findViewById (R.id.currency);
        amountField = (EditText) findViewById (R.id.amount);
        makePaymentButton = (Button) findViewById (R.id.make_payment_btn);
        totalBalanceText = (TextView) findViewById (R.id.in_credits_total_balance);
        totalPaymentsText = (TextView) findViewById (R.id.in_credits_total_payments);

        // Set label's content text to text view
        totalBalanceText.setText(getString(R.string.in_param_credits,merchantCurrency.getCurrency()));
        totalPaymentsText.setText(getString(R.string.in_param_credits,merchantCurrency.getCurrency()));

        // Input number filter for amount
        amountField.setFilters(new InputFilter[]{ new TransactionPresenter.DecimalInputFilter() });

        // Set on click listener
        makePaymentButton.setOnClickListener(this);

        // To change payment in crs value when user input amount
        amountField.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) { /* do nothing */ }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

                // Example: typing 10 at a rate of 4 gives 10 / 4 = 2.5, shown as 2.50. This
                // Locale.US text is what onClick later compares and parses.
                String myAmount = amountField.getText().toString();

                // An emptied field shows 0 credits instead of parsing an empty string.
                if(TextUtils.isEmpty(myAmount)){
                    paymentInCreditsText.setText("0");
                }
                else {
                    //validate first character, if its dot only, append 0 in front
                    if(String.valueOf(myAmount.charAt(0)).equals(".")){
                        amountField.setText("0.");
                        paymentInCreditsText.setText("0");
                        amountField.setSelection(amountField.getText().toString().length());
                        return;
                    }

                    // round to three decimal places
                    double paymentValueInCredits = AppUtils.roundTo(Double.valueOf(myAmount)/exchangeRate, 3);
                    // just show 2 decimal place
                    paymentValueInCredits = AppUtils.roundTo(paymentValueInCredits, 2);
                    // set to target TextView to show
                    paymentInCreditsText.setText(String.format(Locale.US, "%.2f", paymentValueInCredits));

                }
            }

            @Override
            public void afterTextChanged (Editable s) { /* do nothing */ }
        });

        //load user infomation
        Login mLogin = UserUtils.getLogin(activityContext);
        // Without a stored login the avatar falls back to the merchant placeholder and the name
        // row is hidden; with one, a text avatar is drawn from the nickname's initials.
        if(mLogin != null){
            String initials = AppUtils.getInitials(mLogin.nickname);
            ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
            ImageUtils.loadTextAvatar(activityContext, null, profileImage, initials);
            memberNameText.setText(mLogin.nickname);
        }else{
            profileImage.setImageResource(R.drawable.placeholder_merchant);
            memberNameText.setVisibility(View.GONE);
        }


        //get member credit balance and display
        balanceInCreditsText.setText(String.format("%.2f", creditBalance));


        //display currency text
        currencyText.setText(getString(R.string.in_currency_param,merchantCurrency.getCurrency()));

        // get exchange rate as number
        exchangeRate = merchantCurrency.getRate();

        //get merchant information and display

        Merchant merchant = merchantCurrency.getMerchant();
        // Merchant and company are optional for display; if either is missing, the icon and name
        // views keep their layout defaults. The first company image is used, and an empty URL is
        // passed when there are no images.
        if(merchant != null){
            Company company = merchant.getCompany();
            if(company != null){
                String imageUrl = company.getImages() != null && company.getImages().size() > 0 ? company.getImages().get(0) : "";
                ImageUtils.loadCircleImageOptional(activityContext, imageUrl,merchantIcon, false,R.drawable.placeholder_merchant);
                merchantName.setText(company.getName());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the presenter back at this instance on each resume, so the progress dialog and
        // request in the verification callback use the visible screen. A new presenter is created
        // only if none exists.
        if(paymentPresenter == null){
            paymentPresenter = new TransactionByCustPresenter(this);
        }else{
            paymentPresenter.activity = this;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the payment button is handled; any other id does nothing.
        switch (v.getId()){

            case R.id.make_payment_btn:
                // The typed text is checked in order: empty, below 0.1, then a first character
                // that is not a digit. Each failure shows a toast and stops.
                String payAmount = amountField.getText().toString();

                // Validate the amount to pay
                if(TextUtils.isEmpty(payAmount)){

                    Toast.makeText(OmniCreditTransactionByCustActivity.this,R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                    return;

                }else if(Double.valueOf(payAmount) < 0.1){ // Minimum amount to pay should be 0.1

                    Toast.makeText(OmniCreditTransactionByCustActivity.this,R.string.toast_amount_limit, Toast.LENGTH_LONG).show();
                    return;
                }else if(!AppUtils.isNumeric(String.valueOf(payAmount.charAt(0)))){

                    Toast.makeText(OmniCreditTransactionByCustActivity.this,R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                    return;
                }


                // Validate payment amount in credit should not be zero
                if(paymentInCreditsText.getText().toString().equals("0.00")){
                    // A positive amount can still round to 0.00 credits; for example, 0.1 at a
                    // rate of 100 is 0.001 credits, so it is rejected here.
                    Toast.makeText(OmniCreditTransactionByCustActivity.this,R.string.toast_invalid_amount, Toast.LENGTH_LONG).show();
                    return;
                }

                // Validate payment amount in credit should not exceed member credit balance
                if(Double.valueOf(paymentInCreditsText.getText().toString()) > creditBalance){
                    // The check uses the rounded preview, not the raw amount. For example, 25 at a
                    // rate of 4 previews as 6.25 and fails when creditBalance is 6.0.
                    Toast.makeText(OmniCreditTransactionByCustActivity.this,R.string.toast_insufficient_omnicredit,Toast.LENGTH_LONG).show();
                    return;
                }

                // The fingerprint dialog is built only while this activity is not finishing, and
                // no payment request is sent until the dialog reports success.
                if (!this.isFinishing())
                {
                    FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                    builder.activity = this;
                    builder = builder.setDefaultTitle();
                    builder.description = getString(R.string.authentication_message);
                    builder = builder.setDefaultPositive().setDefaultNegative();
                    // listener
                    ServerApi.VerificationCallback callback = new ServerApi.VerificationCallback() {
                        @Override
                        public void onFailure() {
                            // On a verification failure, any progress dialog is dismissed and a
                            // toast is shown; nothing is sent.
                            OmniCreditTransactionByCustActivity.this.dismissProgressDialog();
                            OmniCreditTransactionByCustActivity.this.showToast(OmniCreditTransactionByCustActivity.this.getString(R.string.verify_failed));
                        }

                        @Override
                        public void onSuccess() {
                            // The merchant id, amount and rate are read when the callback fires,
                            // not captured when the button was tapped.
                            if(paymentPresenter != null){
                                TransactionByCustPresenter presenter = paymentPresenter;
                                long merchantId = merchantCurrency.getMerchant().getId();
                                String amount = amountField.getText().toString();
                                double rate = exchangeRate;
                                if (presenter.activity != null) {
                                    presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
                                    // The progress dialog is shown before the network check; when
                                    // offline, presenter.showMessage reports the error and no
                                    // request is made.
                                    if (!UserUtils.isNetworkAvailable(presenter.activity)) {
                                        presenter.showMessage(presenter.activity.getString(R.string.network_error));
                                        return;
                                    }
                                    OmniCreditTransactionByCustActivity activity = presenter.activity;
                                    // The server response is handled by TransactionByCustCallback
                                    // through the presenter, not by this screen.
                                    TransactionByCustCallback responseCallback = new TransactionByCustCallback(presenter);
                                    // make payment request
                                    Parameter parameter = new Parameter();
                                    // The form carries the merchant id, the raw typed amount (not
                                    // the credit value), the rate as String.valueOf of a double (a
                                    // rate of 4 is sent as "4.0") and the user id.
                                    parameter.add("mid", String.valueOf(merchantId));
                                    parameter.add("amount", amount);
                                    parameter.add("rate", String.valueOf(rate));
                                    parameter.add("userId", UserUtils.getUserId(activity));
                                    ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                            .params(parameter)
                                            .path("/VacMakePayment")
                                            .method(ApiRequest.RequestMethod.POST)
                                            .contentType(ApiRequest.BodyType.FORM)
                                            .callback(responseCallback).request);
                                }
                            }
                        }
                    };
                    // The verification callback is attached before show() so that the dialog can
                    // deliver its outcome.
                    builder.callback = callback;
                    builder.show();
                } return;
         }

    }
}
