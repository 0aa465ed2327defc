/*
 * Shows one OmniCredit payment request taken from the intent, checks the user's balance in that
 * credit's currency, and sends the payment after fingerprint verification. The activity owns an
 * OmniCreditFetcher whose activity field points back here. The balance callback and the payment
 * callback are both handed that fetcher, and the confirm handler reads the activity through it.
 * onResume reassigns the field so it points at the current instance. OmniCreditBalanceRunnable
 * turns a balance into the confirm button's state. Cancel just closes the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.OmniCreditFetcher;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.OmniCreditBalanceCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.OmniCreditPaymentCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCredit;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OmniCreditDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent as a serialized object. If the extra is absent it is null: no balance
     * request is made and the display block in onCreate is skipped, so the views keep their layout
     * defaults.
     */
    public OmniCredit omniCredit;
    /**
     * The "0.00" pattern prints exactly two decimals, so 12.5 shows as "12.50" and 3 as "3.00".
     * OmniCreditBalanceRunnable uses this same formatter for the balance.
     */
    NumberFormat formatter = new DecimalFormat("0.00");
    /**
     * Created in onCreate and kept for the life of the activity. Its activity field is the only
     * route from the callbacks back to these views.
     */
    OmniCreditFetcher presenter;
    NestedScrollView scrollView;
    ImageView merchantIconView;
    ImageView profileImage;
    TextView merchantNameText;
    TextView memberNameText;
    TextView balanceText;
    TextView paymentText;
    TextView hintText;
    Button confirmButton;
    Button cancelButton;
    TextView inCreditsBalanceText;
    TextView inCreditsPaymentsText;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omnicredit_details;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }
    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.omnicredit_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        omniCredit = (OmniCredit) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_OMNICREDIT_OBJECT");
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        merchantIconView = (ImageView) findViewById(R.id.imgMerchantIcon);
        profileImage = (ImageView) findViewById(R.id.imgProfile);
        merchantNameText = (TextView) findViewById(R.id.txtMerchantName);
        memberNameText = (TextView) findViewById(R.id.txtMemberName);
        balanceText = (TextView) findViewById(R.id.txtBalanceInCredits);
        paymentText = (TextView) findViewById(R.id.txtPaymentInCredits);
        hintText = (TextView) findViewById(R.id.hint);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        inCreditsBalanceText = (TextView) findViewById(R.id.in_credits_total_balance);
        inCreditsPaymentsText = (TextView) findViewById(R.id.in_credits_total_payments);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The balance lookup for the credit's currency goes through the fetcher. Its callback is
        // OmniCreditBalanceCallback.
        presenter = new OmniCreditFetcher(this);
        OmniCreditFetcher fetcher = presenter;
        // Without a credit object there is no currency to query, so no balance request is sent.
        if (fetcher.activity != null && fetcher.activity.omniCredit != null) {
            CreditApi.getCreditBalance(fetcher.activity, fetcher.activity.omniCredit.getCurrency(),
                    new OmniCreditBalanceCallback(fetcher));
        }
        if (omniCredit != null) {
            // An empty logo URL sets the merchant placeholder directly. Otherwise the same
            // placeholder is passed to the loader along with the URL.
            if (!TextUtils.isEmpty(omniCredit.getCompanyLogoUrl())) {
                ImageUtils.loadImageWithFallback(OmniCreditDetailsActivity
                                .this, omniCredit.getCompanyLogoUrl(), merchantIconView,
                        false, R.drawable.placeholder_merchant);
            } else {
                merchantIconView.setImageResource(R.drawable.placeholder_merchant);
            }
            merchantNameText.setText(omniCredit.getCompanyName());

            // Without a stored login, the profile image shows the merchant placeholder and the
            // member name is set to GONE, so it takes up no space.
            Login login = UserUtils.getLogin(this.activityContext);
            if (login!=null) {
                // The profile picture is a text avatar built from the initials of the login
                // nickname.
                String initials = AppUtils.getInitials(login.nickname);
                ContextCompat.getColor(activityContext, R.color.btn_omnimerchant_color_normal);
                ImageUtils.loadTextAvatar(
                        activityContext,
                        null,
                        profileImage,
                        initials
                );
                memberNameText.setText(login.nickname);
            } else {
                profileImage.setImageResource(R.drawable.placeholder_merchant);
                memberNameText.setVisibility(View.GONE);
            }
            // The payment shown is the credit's own omniCredit value. OmniCreditBalanceRunnable
            // compares the balance against this same figure.
            paymentText.setText(formatter.format(omniCredit.getOmniCredit()));
            // Cancel and confirm get the same state drawable, built from the normal and pressed
            // accept-secondary colours.
            cancelButton.setBackground(AppUtils.createStateDrawable(activityContext, 
                    R.drawable.btn_loyalty_normal,
                    ContextCompat.getColor(activityContext, R.color.color_accept_secondary),
                    ContextCompat.getColor(activityContext, R.color.color_accept_secondary_press)));
            // Confirm starts enabled. OmniCreditBalanceRunnable disables it only when a balance
            // below this payment arrives.
            confirmButton.setEnabled(true);
            confirmButton.setBackground(AppUtils.createStateDrawable(activityContext, 
                    R.drawable.btn_loyalty_normal,
                    ContextCompat.getColor(activityContext, R.color.color_accept_secondary),
                    ContextCompat.getColor(activityContext, R.color.color_accept_secondary_press)));
            // Both unit labels use the credit's currency, so the balance and the payment read in
            // the same units.
            inCreditsBalanceText.setText(getString(R.string.in_param_credits, omniCredit.getCurrency()));
            inCreditsPaymentsText.setText(getString(R.string.in_param_credits, omniCredit.getCurrency()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only rebinds the fetcher. The balance request is sent once, in onCreate, and is not
        // repeated on resume.
        if (presenter == null) {
            presenter = new OmniCreditFetcher(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Prevents the verification dialog from opening on an activity that is already
                // closing.
                if (!isFinishing()) {
                    // The builder is filled in steps: default title, then the authentication
                    // message as description, then default positive and negative buttons, then the
                    // callback. show() comes last, so the callback is in place before the user can
                    // answer.
                    FingerprintDialog.Builder builder = new FingerprintDialog.Builder(this);
                    builder.activity = this;
                    FingerprintDialog.Builder titled = builder.setDefaultTitle();
                    titled.description = getString(R.string.authentication_message);
                    FingerprintDialog.Builder dialog = titled.setDefaultPositive().setDefaultNegative();
                    dialog.callback = new ServerApi.VerificationCallback() {
                        @Override
                        public void onSuccess() {
                            // After a successful verification, the payment request goes out only
                            // if the fetcher still holds an activity. Otherwise nothing is sent.
                            OmniCreditFetcher fetcher = presenter;
                            long merchantId = omniCredit.getMerchantId();
                            String transactionId = omniCredit.getTransactionId();
                            if (fetcher.activity != null) {
                                OmniCreditDetailsActivity activity = fetcher.activity;
                                OmniCreditPaymentCallback paymentCallback = new OmniCreditPaymentCallback(fetcher);
                                Parameter parameter = new Parameter();
                                // Form fields are the merchant id as a decimal string, the
                                // transaction id as "token", and the current user's id. The
                                // response goes to OmniCreditPaymentCallback.
                                parameter.add("mid", String.valueOf(merchantId));
                                parameter.add("token", transactionId);
                                parameter.add("userId", UserUtils.getUserId(activity));
                                // The form is POSTed to /VacProceedPayment under the loyalty base
                                // URL.
                                ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.loyaltyUrl)
                                        .params(parameter).path("/VacProceedPayment")
                                        .method(ApiRequest.RequestMethod.POST)
                                        .contentType(ApiRequest.BodyType.FORM)
                                        .callback(paymentCallback).request);
                            }
                        }

                        @Override
                        public void onFailure() {
                            dismissProgressDialog();
                            showToast(getString(R.string.verify_failed));
                        }
                    };
                    dialog.show();
                }
                break;
            // Closes the screen without sending any request.
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
