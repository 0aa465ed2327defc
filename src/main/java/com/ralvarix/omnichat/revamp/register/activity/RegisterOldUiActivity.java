/*
 * Drives a registration screen that takes a phone number or, when the email resource flag is set,
 * an email address, plus a password, its confirmation, a verification code and an optional
 * referral code. Text watchers and the terms checkbox keep the get-code and register buttons
 * enabled only while the required fields are filled. Each click re-validates the input, shows a
 * toast for the first problem found, then puts the values in public fields and calls RegisterApi
 * through the controller's activity reference. The controller is built in onCreate and re-pointed
 * at this activity in onResume, and the API callbacks receive that controller.
 */
package com.ralvarix.omnichat.revamp.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.register.api.RegisterApi;
import com.ralvarix.omnichat.revamp.register.b.RegisterOldUiApiCallback;
import com.ralvarix.omnichat.revamp.register.b.RegisterOldUiController;
import com.ralvarix.omnichat.revamp.register.b.RegisterOldUiLoginCallback;
import com.ralvarix.omnichat.revamp.termsAndConditions.activity.TermsAndConditionsActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

import java.util.List;

/**
 * Register class which allows the user to register with a phone number or email, a password and a verification code.
 */
public class RegisterOldUiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterOldUiActivity.class.getSimpleName();
    /**
     * Set to true in onCreate, so the verification layout stays visible; register sends its
     * negation as one of the request arguments.
     */
    public boolean verificationEnabled;
    /**
     * Pixel sizes read once in onCreate and reapplied as padding each time the get-code button's
     * background is swapped, because setting a background drawable can replace a view's padding.
     */
    int activityMargin;
    int halfActivityMargin;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button registerButton;
    int countdownSeconds = 60;
    private TextView termsTextView;
    EditText codeInput;
    public EditText referralCodeInput;
    Button getCodeButton;
    TextView countryDialCodeView;
    ImageView countryFlagView;
    /**
     * ISO code of the chosen country, set by setCountryByIsoCode or the picker; getFullPhoneNumber
     * passes it to the formatter in phone mode.
     */
    public String countryIsoCode;
    /**
     * These four values are filled from the inputs at click time and then read back through
     * controller.activity when the API request is built.
     */
    public String phoneNumber;
    public String password;
    public String confirmPassword;
    public String verificationCode;
    private RegisterOldUiController presenter;
    /**
     * Mirrors the terms checkbox; onCreate re-reads the checkbox's state after attaching the
     * listener, and both click paths test it before any request.
     */
    boolean termsAccepted = false;
    private CheckBox termsCheckBox;
    private RelativeLayout verificationLayout;

    /**
     * Implements text watcher for password, confirm password & code fields and enables/disables the register button
     */
    private TextWatcher formWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            updateRegisterButton();
        }
    };

    /**
     * Implements text watcher for phone fields & enable/disable button
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            updateGetCodeButton();
            updateRegisterButton();
        }
    };

    /**
     * Call when the activity is first created.
     *
     * @param savedInstanceState Bundle that contains the data from the last saved state of the Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the permission request below, which needs presenter.listener, and before
        // any click can reach presenter.
        presenter = new RegisterOldUiController(this);

        countryFlagView = (ImageView) findViewById(R.id.image_view_country_flag);
        registerButton = (Button) findViewById(R.id.button_register);
        getCodeButton = (Button) findViewById(R.id.button_get_code);
        termsCheckBox = (CheckBox) findViewById(R.id.check_box_tnc);
        // The checkbox has no text watcher, so this listener is what refreshes the register button
        // when the terms are ticked or unticked.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                termsAccepted = isChecked;
                updateRegisterButton();
            }
        });
        verificationLayout = (RelativeLayout) findViewById(R.id.relative_layout_verification);
        countryDialCodeView = (TextView) findViewById(R.id.text_view_country_dial_code);
        phoneNumberInput = (EditText) findViewById(R.id.edit_text_phone_number);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_text_confirm_password);
        passwordInput = (EditText) findViewById(R.id.edit_text_password);
        codeInput = (EditText) findViewById(R.id.edit_text_code);
        referralCodeInput = (EditText) findViewById(R.id.edit_text_referral_code);
        termsTextView = (TextView) findViewById(R.id.text_view_tnc);

        // Listeners are attached only after every view is found; a watcher firing earlier would
        // call update methods on fields that are still null.
        phoneNumberInput.addTextChangedListener(phoneWatcher);
        passwordInput.addTextChangedListener(formWatcher);
        confirmPasswordInput.addTextChangedListener(formWatcher);
        codeInput.addTextChangedListener(formWatcher);
        countryDialCodeView.setOnClickListener(this);
        countryFlagView.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        halfActivityMargin = (int) getResources().getDimension(R.dimen.half_activity_margin);
        activityMargin = (int) getResources().getDimension(R.dimen.activity_margin);
        termsAccepted = termsCheckBox.isChecked();
        // A stored ISO code fills the country at once; with none stored, the permission request is
        // made with the controller's listener instead.
        String userCountryISOCode = UserCountryISOCodeData.getUserCountryISOCode(activityContext);
        if (TextUtils.isEmpty(userCountryISOCode)) {
            PermissionUtils.requestAutoFillAreaCodePermission(activityContext, presenter.listener);
        } else {
            setCountryByIsoCode(userCountryISOCode);
        }

        // Email mode reuses the phone field as an email input and hides the flag and dial code, so
        // the dial-code checks in onClick run only in phone mode.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            countryFlagView.setVisibility(View.GONE);
            phoneNumberInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            countryDialCodeView.setVisibility(View.GONE);
            phoneNumberInput.setHint(getString(R.string.profile_email));

        }
        verificationEnabled = true;
        if (!verificationEnabled) {
            verificationLayout.setVisibility(View.GONE);
        }
        // Sets the starting state of both buttons, since the watchers fire only on later edits.
        updateRegisterButton();
        updateGetCodeButton();
        AnalyticsUtils.logScreenView("RegisterActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller keeps its own activity reference; it is re-pointed here so later clicks
        // and callbacks reach this instance.
        if (presenter == null) {
            presenter = new RegisterOldUiController(this);
        } else {
            presenter.activity = this;
        }
    }


    @Override
    public final String getToolbarTitle() {
        return getString(R.string.registration_register);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_register_old_ui;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow hides the soft keyboard before closing the screen; other items go
        // to the base class.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void enableRegisterButton() {
        // Full opacity (255) and white text show the enabled state; the disable path uses alpha
        // 102, about 40% of 255.
        registerButton.getBackground().setAlpha(255);
        registerButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        registerButton.setEnabled(true);
    }

    private void disableRegisterButton() {
        registerButton.getBackground().setAlpha(102);
        registerButton.setTextColor(ContextCompat.getColor(this, R.color.color_text_transparent));
        registerButton.setEnabled(false);
    }

    private void enableGetCodeButton() {
        getCodeButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.bg_rounded_like_selected));
        getCodeButton.setPadding(activityMargin, halfActivityMargin, activityMargin, halfActivityMargin);
        getCodeButton.setEnabled(true);
    }

    private void disableGetCodeButton() {
        getCodeButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.gray_btn));
        getCodeButton.setPadding(activityMargin, halfActivityMargin, activityMargin, halfActivityMargin);
        getCodeButton.setEnabled(false);
    }

    /**
     * Enable register button only if these conditions are satisfied.
     * 1. Phone number (or email) is not empty <br>
     * 2. Password and confirm password are not empty <br>
     * 3. Verification code is not empty (phone registration only) <br>
     * 4. Terms and conditions checkbox is checked
     *
     * @return true if register button is enabled otherwise false.
     */
    final boolean updateRegisterButton() {
        // Email mode needs the email, both passwords and the ticked terms; phone mode also needs a
        // non-empty code. Any missing value falls through to disable the button and return false,
        // which the register click path uses as its first gate.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            if (!TextUtils.isEmpty(passwordInput.getText().toString()) && !TextUtils.isEmpty(phoneNumberInput.getText().toString())
                    && !TextUtils.isEmpty(confirmPasswordInput.getText().toString()) && termsAccepted) {
                enableRegisterButton();
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(passwordInput.getText().toString()) && !TextUtils.isEmpty(phoneNumberInput.getText().toString())
                    && !TextUtils.isEmpty(codeInput.getText().toString())
                    && !TextUtils.isEmpty(confirmPasswordInput.getText().toString()) && termsAccepted) {
                enableRegisterButton();
                return true;
            }
        }
        disableRegisterButton();
        return false;
    }

    /**
     * If phone number is empty, disable getCode button otherwise enable the getCode button.
     *
     * @return true if get code button is enable otherwise false.
     */
    final boolean updateGetCodeButton() {
        // Only emptiness is tested here; length and format are checked later in onClick.
        if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
            enableGetCodeButton();
            return true;
        } else {
            disableGetCodeButton();
            return false;
        }
    }

    /**
     * Set country by its ISO code
     *
     * @param countryCode country ISO code(e.g. kr)
     */
    public final void setCountryByIsoCode(String countryCode) {
        // look up the dial code for the iso code; it stays empty when no country matches
        List<Country> countries = CountryUtils.getCountries(activityContext);
        countries = CountryUtils.sortCountries(countries);
        String dialCode = "";
        for (Country country : countries) {
            if (country.isoCode.equalsIgnoreCase(countryCode)) {
                dialCode = country.dialCode;
                break;
            }
        }
        // With no match, dialCode stays empty and the dial-code view shows just "+".
        Country selectedCountry = new Country(countryCode, dialCode);
        countryDialCodeView.setText("+" + selectedCountry.dialCode);
        countryIsoCode = selectedCountry.isoCode;
        countryFlagView.setImageResource(selectedCountry.getFlagResId(activityContext));
        countryFlagView.setVisibility(View.VISIBLE);
    }

    /**
     * Validate the input & returns the email or the formatted phone number
     *
     * @return Email or formatted phone number, empty if invalid
     */
    private String getFullPhoneNumber() {
        // In phone mode a blank field gets the phone toast, and a filled one returns the formatted
        // number. In email mode a blank or non-email value gets the email toast, and a valid one
        // returns the untrimmed text. Every failure returns an empty string.
        phoneNumber = phoneNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register))
                showToast(getString(R.string.login_toast_enter_email));
            else
                showToast(getString(R.string.registration_input_phone_number));

        } else if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register) && !AppUtils.isEmail(phoneNumberInput.getText().toString())) {
            showToast(getString(R.string.login_toast_enter_email));
        } else {
            if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                return phoneNumberInput.getText().toString();
            } else
                return PhoneNumberFormatter.formatNumber(phoneNumber, countryIsoCode);
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // Both submit paths first require their button's update method to return true, then run
        // field checks in a fixed order where the first failure shows a toast and returns without
        // calling the API.
        switch (view.getId()) {
            case R.id.button_get_code:
                if (updateGetCodeButton()) {
                    KeyboardUtils.hideKeyboard(this);
                    // An empty result from getFullPhoneNumber, after it has already shown its own
                    // toast, is caught by the empty phoneNumber checks that follow.
                    phoneNumber = getFullPhoneNumber();
                    confirmPassword = confirmPasswordInput.getText().toString();
                    password = passwordInput.getText().toString();
                    verificationCode = codeInput.getText().toString();
                    if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                        if (TextUtils.isEmpty(phoneNumberInput.getText())) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumber)) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        } else if (!AppUtils.isEmail(phoneNumberInput.getText().toString())) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        }
                    } else {
                        // A dial-code view that is blank or still shows the hint text means no
                        // country was chosen.
                        if (TextUtils.isEmpty(countryDialCodeView.getText()) || countryDialCodeView.getText().toString().equalsIgnoreCase(getString(R.string.login_hint_country_dial_code))) {
                            showToast(getString(R.string.login_toast_enter_country_code));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumberInput.getText())) {
                            showToast(getString(R.string.registration_input_phone_number));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumber)) {
                            showToast(getString(R.string.registration_input_phone_number));
                            return;
                        } else if (phoneNumberInput.getText().length() < 7) {
                            showToast(String.format(getString(R.string.registration_toast_phone_number_limit), 7));
                            return;
                        }

                    }

                    // The terms must be accepted before a code is requested, the same rule that
                    // applies before registering.
                    if (!termsAccepted) {
                        showToast(getString(R.string.registration_agree_terms_n_condition));
                        return;
                    }

                    if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                        // "\\W" matches every character except letters, digits and underscore, so
                        // "+1 (555) 123-4567" becomes "15551234567".
                        phoneNumber = phoneNumber.replaceAll("\\W", "");
                    }
                    RegisterOldUiController controller = presenter;
                    // The request goes out only while the controller still holds an activity
                    // reference; the progress dialog is shown first so the callback has something
                    // to close.
                    if (controller.activity != null) {
                        controller.activity.showProgressDialog(controller.activity.getString(R.string.registration_get_verification_code));
                        // The number sent here is recomputed by getFullPhoneNumber, so it is the
                        // formatted value and not the stripped phoneNumber field.
                        RegisterApi.sendVerificationCode(controller.activity, controller.activity.getFullPhoneNumber(),
                                new RegisterOldUiApiCallback(controller));
                    }
                    return;
                }
                break;
            case R.id.button_register:
                KeyboardUtils.hideKeyboard(this);
                // The register button is normally disabled while this returns false, but the check
                // is repeated so a stale click cannot go ahead with missing fields.
                if (updateRegisterButton()) {
                    KeyboardUtils.hideKeyboard(this);
                    phoneNumber = getFullPhoneNumber();
                    confirmPassword = confirmPasswordInput.getText().toString();
                    password = passwordInput.getText().toString();
                    verificationCode = codeInput.getText().toString();
                    if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                        if (TextUtils.isEmpty(phoneNumberInput.getText())) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumber)) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        } else if (!AppUtils.isEmail(phoneNumberInput.getText().toString())) {
                            showToast(getString(R.string.login_toast_enter_email));
                            return;
                        } else if (password == null || password.equals("")) {
                            showToast(getString(R.string.registration_input_password));
                            return;
                        } else if (password.length() < 5) {
                            showToast(String.format(getString(R.string.registration_toast_password_limit), 5));
                            return;
                        } else if (TextUtils.isEmpty(confirmPassword)) {
                            showToast(getString(R.string.registration_confirm_password));
                            return;
                        } else if (!confirmPassword.equals(password)) {
                            showToast(getString(R.string.registration_invalid_password_confirmation));
                            return;
                        } else if (TextUtils.isEmpty(verificationCode)) {
                            showToast(getString(R.string.registration_empty_verification_code));
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(countryDialCodeView.getText()) || countryDialCodeView.getText().toString().equalsIgnoreCase(getString(R.string.login_hint_country_dial_code))) {
                            showToast(getString(R.string.login_toast_enter_country_code));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumberInput.getText())) {
                            showToast(getString(R.string.registration_input_phone_number));
                            return;
                        } else if (TextUtils.isEmpty(phoneNumber)) {
                            showToast(getString(R.string.registration_input_phone_number));
                            return;
                        } else if (phoneNumber.length() < 7) {
                            showToast(String.format(getString(R.string.registration_toast_phone_number_limit), 7));
                            return;
                        } else if (password == null || password.equals("")) {
                            showToast(getString(R.string.registration_input_password));
                            return;
                        } else if (password.length() < 5) {
                            showToast(String.format(getString(R.string.registration_toast_password_limit), 5));
                            return;
                        } else if (TextUtils.isEmpty(confirmPassword)) {
                            showToast(getString(R.string.registration_confirm_password));
                            return;
                        } else if (!confirmPassword.equals(password)) {
                            showToast(getString(R.string.registration_invalid_password_confirmation));
                            return;
                        } else if (TextUtils.isEmpty(verificationCode)) {
                            showToast(getString(R.string.registration_empty_verification_code));
                            return;
                        }
                    }

                    if (!termsAccepted) {
                        showToast(getString(R.string.registration_agree_terms_n_condition));
                        return;
                    }

                    if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                        // Here the stripped value is kept in the phoneNumber field and read back
                        // through controller.activity in the register call below.
                        phoneNumber = phoneNumber.replaceAll("\\W", "");
                    }
                    RegisterOldUiController controller = presenter;
                    if (controller.activity != null) {
                        controller.activity.showProgressDialog(controller.activity.getString(R.string.load));
                        // The referral code is trimmed and may be empty. With verificationEnabled
                        // left true as onCreate sets it, the flag argument is false.
                        RegisterApi.register(controller.activity, controller.activity.phoneNumber, controller.activity.password,
                                controller.activity.verificationCode, controller.activity.referralCodeInput.getText().toString().trim(), !controller.activity.verificationEnabled,
                                new RegisterOldUiLoginCallback(controller));
                    }
                    return;
                }
                break;
            case R.id.image_view_country_flag:
            case R.id.text_view_country_dial_code:
                // The flag and the dial code open the same picker.
                CountryPickerDialog picker = new CountryPickerDialog(activityContext, new CountryPickedListener() {
                    public void onCountryPicked(Country country) {
                        countryDialCodeView.setText("+" + country.dialCode);
                        countryIsoCode = country.isoCode;
                        countryFlagView.setImageResource(country.getFlagResId(activityContext));
                        countryFlagView.setVisibility(View.VISIBLE);
                        // Saving the ISO code means the next onCreate fills the country directly
                        // instead of making the permission request; location callbacks are then
                        // resumed.
                        UserCountryISOCodeData.saveUserCountryISOCode(activityContext, country.isoCode);
                        LocationHelper.resumeCallbacks();
                    }
                });
                picker.show();
                break;
            case R.id.text_view_tnc:
                // Tapping the terms text only opens the terms screen; it does not tick the
                // checkbox.
                Intent intent = new Intent();
                intent.setClass(activityContext, TermsAndConditionsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
