/*
 * First step of a credit transfer to another user. The screen takes the merchant and a top-up
 * balance string from the Intent, shows the merchant, preselects the country used for phone
 * numbers and asks TransferPresenter to load the merchant currency. Tapping Next validates the
 * receiver (an email or a phone number, depending on the is_user_email_to_login_and_register
 * resource) and the amount, then searches for the receiver with TransferLoginCallback. The fields
 * are shared with LaunchTransferInfoTask, which reads merchant, transferAmount and
 * merchantCurrency. The screen it opens uses request code 137, and onActivityResult closes this
 * screen when that screen succeeds.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransferPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransactionPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.TransferLoginCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCurrency;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;
import com.ralvarix.omnichat.utils.KeyboardUtils;

public class OmniCreditTransferActivity extends BaseActivity implements View.OnClickListener
{

    // Initiate layout
    ImageView merchantIcon;
    TextView merchantName;
    TextView totalCreditText;
    EditText phoneNumberInput, amountInput;
    /**
     * Public like totalBalanceInCredit, merchantCurrency and totalBalance; this class never fills
     * their contents.
     */
    public TextView currencyText;
    Button nextButton;
    public TextView totalBalanceInCredit;

    // Initiate Presenter
    TransferPresenter presenter;

    public MerchantCurrency merchantCurrency;
    /**
     * phoneNumber holds the normalised receiver after a Next tap. countryIsoCode is set by
     * selectCountry or by the picker and is used to format phone input.
     */
    public String phoneNumber, countryIsoCode;
    public double totalBalance;
    /**
     * Parsed from the amount field on Next and read by LaunchTransferInfoTask.
     */
    float transferAmount;

    // Incoming data transfer model
    String topUpBalance;
    /**
     * Required Intent extra; onCreate closes the screen when it is missing.
     */
    Merchant merchant;

    @Override
    public final int getLayoutResId() { return R.layout.activity_omnicredit_transfer; }

    @Override
    public final boolean isDisplayHomeAsUp() { return true; }

    @Override
    public final String getToolbarTitle() { return getResources().getString(R.string.top_up_); }

    private LinearLayout countryLayout;
    TextView countryDialCodeText;
    ImageView countryFlag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // log screen view
        AnalyticsUtils.logScreenView(this.getClass().getSimpleName());


        //init receiver data
        topUpBalance = getIntent().getStringExtra("INTENT_TOP_UP_BALANCE");

        merchant = (Merchant) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT");
        // Without a merchant, the screen closes before any view is bound or the presenter is
        // created.
        if(merchant == null){
            Toast.makeText(this,R.string.multi_usage_error,Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Initiate views
        merchantIcon = (ImageView)findViewById(R.id.merchant_icon);
        merchantName = (TextView)findViewById(R.id.merchant_name);
        totalCreditText = (TextView)findViewById(R.id.totalCredit);
        phoneNumberInput = (EditText)findViewById(R.id.phoneNumber);
        amountInput = (EditText)findViewById(R.id.amount);
        nextButton = (Button)findViewById(R.id.nextBtn);
        currencyText = (TextView) findViewById(R.id.currency);
        countryDialCodeText = (TextView) findViewById (R.id.text_view_country_dial_code);
        countryLayout = (LinearLayout) findViewById (R.id.linear_layout_country);
        countryFlag = (ImageView) findViewById (R.id.image_view_country_flag);
        totalBalanceInCredit = (TextView) findViewById (R.id.total_balance_in_credit);

        // display total balance in credit
        totalCreditText.setText(getString(R.string.param_crs, topUpBalance));


        //load merchant information from intent and display
        if(merchant.getCompany() != null){
            //check exist logo image
            if(merchant.getCompany().getImages() == null || merchant.getCompany().getImages().size() == 0){
                // With no images the placeholder is shown; otherwise the first image is loaded as
                // a circle, with the same placeholder as fallback.
                merchantIcon.setImageResource(R.drawable.placeholder_merchant);
            }else{
                ImageUtils.loadCircleImageOptional(this, merchant.getCompany().getImages().get(0),merchantIcon, true,R.drawable.placeholder_merchant);
            }
            merchantName.setText(merchant.getCompany().getName());
        }else{
            merchantName.setText("");
            merchantIcon.setImageResource(R.drawable.placeholder_merchant);
        }

        // Initiate Presenter
        presenter = new TransferPresenter(this);

        //use the saved country ISO code, otherwise request the permission to auto fill the area code
        String isoCode = UserCountryISOCodeData.getUserCountryISOCode (activityContext);
        // A saved ISO code fills the dial code straight away. With none, a permission request is
        // made with the presenter's callback so the area code can be filled in.
        if (TextUtils.isEmpty(isoCode)) {
            PermissionUtils.requestAutoFillAreaCodePermission(activityContext, presenter.callback);
        } else {
            selectCountry (isoCode);
        }

        // Input number filter for amount
        amountInput.setFilters(new InputFilter[]{ new TransactionPresenter.DecimalInputFilter() });


        // set click listener
        nextButton.setOnClickListener(this);
        countryDialCodeText.setOnClickListener(this);
        countryFlag.setOnClickListener(this);

        // load merchant currency
        presenter.loadMerchantCurrency(merchant.getId());

    }

    // show the dial code and flag of the given country
    public final void selectCountry(String isoCode) {
        // Finds the dial code with a case-insensitive ISO match in the bundled country list. With
        // no match, dialCode stays empty and the label shows only "+". The ISO code is stored
        // exactly as given.
        String dialCode = "";
        for (Country country : CountryUtils.getCountries(CountryUtils.getCountryData(activityContext))) {
            if (country.isoCode.equalsIgnoreCase(isoCode)) {
                dialCode = country.dialCode;
                break;
            }
        }
        Country country = new Country(isoCode, dialCode);
        countryDialCodeText.setText("+" + country.dialCode);
        countryIsoCode = country.isoCode;
        countryFlag.setImageResource(country.getFlagResId(activityContext));
        countryFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the presenter to this instance on each resume, so that the receiver search in
        // onClick uses the visible screen.
        if(presenter == null){
            presenter = new TransferPresenter(this);
        }else{
            presenter.activity = this;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.image_view_country_flag:
            case R.id.text_view_country_dial_code:
                // A picked country updates the same views as selectCountry and is also saved as
                // the user's country, so the next onCreate preselects it.
                new CountryPickerDialog(activityContext, new CountryPickedListener() {
                    @Override
                    public void onCountryPicked(Country country) {
                        countryDialCodeText.setText("+" + country.dialCode);
                        countryIsoCode = country.isoCode;
                        countryFlag.setImageResource(country.getFlagResId(activityContext));
                        countryFlag.setVisibility (View.VISIBLE);

                        UserCountryISOCodeData.saveUserCountryISOCode(activityContext, country.isoCode);
                        LocationHelper.resumeCallbacks();

                    }
                }).show();
                break;

            case R.id.nextBtn:

                // Validate phone number Input
                phoneNumber = phoneNumberInput.getText().toString().trim();

                //validate email or phone number (if not using email as account)
                if(TextUtils.isEmpty(phoneNumber)){
                    // An empty field only shows a toast and clears phoneNumber here; the checks
                    // further down stop the flow.
                    if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register))
                        showToast(getString(R.string.login_toast_enter_email));
                    else showToast(getString(R.string.registration_input_phone_number));
                    phoneNumber = "";
                }else if(getResources().getBoolean(R.bool.is_user_email_to_login_and_register)){//email login
                    if(!AppUtils.isEmail(phoneNumberInput.getText().toString())){
                        showToast(getString(R.string.login_toast_enter_email));
                        phoneNumber = "";
                    }else{
                        // In email mode, the untrimmed field text is kept once it passes the email
                        // check.
                        phoneNumber = phoneNumberInput.getText().toString();
                    }
                }else{//phone login
                    // Phone mode formats the number with the current countryIsoCode; an empty
                    // result is caught below.
                    phoneNumber = PhoneNumberFormatter.formatNumber(phoneNumber, countryIsoCode);
                }


                // Rejects, in order: a dial code label that is empty or still shows the hint, an
                // empty field, an empty normalised value, and anything shorter than 7 characters.
                // The length rule applies in email mode too.
                if(TextUtils.isEmpty(countryDialCodeText.getText()) || countryDialCodeText.getText().toString().equalsIgnoreCase(getString(R.string.login_hint_country_dial_code))){
                    showToast(getString(R.string.login_toast_enter_country_code));
                    return;
                }else if(TextUtils.isEmpty(phoneNumberInput.getText())){
                    //check empty
                    showToast(getString(R.string.registration_input_phone_number));
                    return;
                }else if(TextUtils.isEmpty(phoneNumber)){
                    ///check correct number
                    showToast(getString(R.string.registration_input_phone_number));
                    return;
                }else if(phoneNumber.length() < 7){
                    showToast(String.format(getString(R.string.registration_toast_phone_number_limit), 7));
                    return;
                }else{
                    // Phone mode strips every non-word character; for example, "012-345 6789"
                    // becomes "0123456789".
                    if(!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)){
                        //not email to login, format the phone number to digit only
                        phoneNumber = phoneNumber.replaceAll("\\W", "");
                    }
                }


                // Validate transfer amount for credit
                if(TextUtils.isEmpty(amountInput.getText().toString())){
                    Toast.makeText(OmniCreditTransferActivity.this,R.string.toast_amount_cannot_be_empty,Toast.LENGTH_LONG).show();
                    return;
                }

                transferAmount = Float.parseFloat(amountInput.getText().toString());

                // Example: "0" is rejected as invalid, "0.05" as below the 0.1 limit, and "0.1"
                // passes because 0.1f widens to a double slightly above 0.1.
                if(transferAmount == 0){
                    Toast.makeText(OmniCreditTransferActivity.this,R.string.toast_invalid_amount,Toast.LENGTH_LONG).show();
                    return;
                }else if(transferAmount < 0.1){
                    Toast.makeText(OmniCreditTransferActivity.this,R.string.toast_amount_limit,Toast.LENGTH_LONG).show();
                    return;
                }


                KeyboardUtils.hideKeyboard(OmniCreditTransferActivity.this);

                // look up the receiver account
                TransferPresenter transferPresenter = presenter;
                // The normalised phoneNumber is sent as the receiver, and in email mode that value
                // is the email. The search goes through presenter.activity and is skipped if that
                // field is null.
                String receiver = phoneNumber;
                // The receiver search result goes to TransferLoginCallback, which holds the
                // presenter.
                if (transferPresenter.activity != null) {
                    transferPresenter.activity.showProgressDialog(transferPresenter.activity.getString(R.string.loading));
                    UserApi.searchUserByPhone(transferPresenter.activity, receiver, new TransferLoginCallback(transferPresenter));
                }

                return;

        }
    }

    // close this page when the next step finished successfully
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 137 is the request code LaunchTransferInfoTask uses; passing RESULT_OK upward lets
        // whoever started this screen also receive the success.
        if (resultCode == RESULT_OK && requestCode == 137) {
            setResult(RESULT_OK);
            finish ();
        }
    }


}
