/*
 * Runs the same reset-password flow on an older layout, backed by ResetPasswordOldUiPresenter.
 * onCreate binds the views and restores a saved country or registers the presenter's
 * locationCallback through LocationHelper.addCallback. The picker keeps countryIsoCode and the
 * dial-code text current, and onClick validates them in stages before startPasswordReset. Email
 * mode hides the flag and dial code individually and re-pads the field. getPhoneNumber is private
 * and leaves email text untrimmed.
 */
package com.ralvarix.omnichat.revamp.resetPassword.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.resetPassword.presenter.ResetPasswordOldUiPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

public class ResetPasswordOldUiActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ResetPasswordOldUiActivity";
    private ResetPasswordOldUiPresenter resetPasswordPresenter;
    /**
     * Holds a phone number or, in email mode, an email address.
     */
    public EditText phoneNumberField;

    private ImageView flagImage;
    private TextView dialCodeText;
    private Button confirmButton;


    /**
     * Set only by showCountryByIsoCode or the picker callback here, and null until one of them
     * runs. getPhoneNumber hands it to the formatter.
     */
    private String countryIsoCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the location branch below reads its locationCallback.
        resetPasswordPresenter = new ResetPasswordOldUiPresenter(this);

        phoneNumberField = findViewById(R.id.edit_text_phone_number);
        dialCodeText = findViewById(R.id.text_view_country_dial_code);
        flagImage = findViewById(R.id.image_view_country_flag);
        confirmButton = findViewById(R.id.button_confirm);

        dialCodeText.setOnClickListener(this);
        flagImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The picker callback saves to this same store, so an earlier pick is restored here.
        String userCountryIsoCode = UserCountryISOCodeData.getUserCountryISOCode(activityContext);
        // If no country ISO code is saved, look up the user's country through LocationHelper.
        if (TextUtils.isEmpty(userCountryIsoCode)) {
            ResetPasswordOldUiPresenter presenter = resetPasswordPresenter;
            LocationHelper.getInstance();
            // Adds the presenter's callback with addCallback. A manual pick later calls
            // LocationHelper.resumeCallbacks.
            LocationHelper.addCallback(presenter.locationCallback);
        } else {
            showCountryByIsoCode(userCountryIsoCode);
        }

        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            // Email mode hides the flag and dial-code views separately and switches to email
            // input. It sets right padding to 18dp and bottom padding to 8dp, both converted to
            // pixels by DensityUtils, and sets left and top padding to zero.
            flagImage.setVisibility(View.GONE);
            dialCodeText.setVisibility(View.GONE);
            phoneNumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            phoneNumberField.setHint(R.string.profile_email);
            phoneNumberField.setPadding(0, 0, DensityUtils.dpToPx(this,18), DensityUtils.dpToPx(this,8));
        }

        // Uses the newer screen's tag string, so both layouts report the same screen name.
        AnalyticsUtils.logScreenView("ResetPasswordActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreates a missing presenter, or repoints its view at this instance so results reach
        // the activity now shown.
        if (resetPasswordPresenter == null) {
            resetPasswordPresenter = new ResetPasswordOldUiPresenter(this);
        } else {
            resetPasswordPresenter.view = this;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_reset_password_old_ui;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.forgot_password_title);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the first case-insensitive isoCode match in the sorted list and copies its dialCode
     * into a new Country built from the given code. If nothing matches, the dial code stays empty
     * and the text reads just "+".
     */
    public final void showCountryByIsoCode(String isoCode) {
        final String tempIsoCode = isoCode;

        String dialCode = "";
        for (Country country : CountryUtils.sortCountries(CountryUtils.getCountries(activityContext))) {
            if (country.isoCode.equalsIgnoreCase(tempIsoCode)) {
                dialCode = country.dialCode;
                break;
            }
        }
        Country country = new Country(tempIsoCode, dialCode);

        dialCodeText.setText("+" + country.dialCode);
        countryIsoCode = country.isoCode;
        flagImage.setImageResource(country.getFlagResId(activityContext));
        flagImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_country_flag:
            case R.id.text_view_country_dial_code:
                // A pick updates the same views and field as showCountryByIsoCode, saves the code,
                // then resumes LocationHelper callbacks.
                CountryPickerDialog countryPickerDialog = new CountryPickerDialog(activityContext, new CountryPickedListener() {
                    @Override
                    public void onCountryPicked(Country country) {
                        dialCodeText.setText("+" + country.dialCode);
                        countryIsoCode = country.isoCode;
                        flagImage.setImageResource(country.getFlagResId(activityContext));
                        flagImage.setVisibility(View.VISIBLE);

                        // Save the user's country ISO code.
                        UserCountryISOCodeData.saveUserCountryISOCode(activityContext, country.isoCode);

                        LocationHelper.resumeCallbacks();
                    }
                });
                countryPickerDialog.show();
                break;

            case R.id.button_confirm:
                // Each check runs only if the previous one passed, so a tap shows at most one
                // toast, and the reset starts only when none fired.
                boolean noErrorExists = true;

                if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                    // Phone mode only: the dial code must be non-empty and must differ, ignoring
                    // case, from the hint string.
                    if (TextUtils.isEmpty(dialCodeText.getText()) || dialCodeText.getText().toString().equalsIgnoreCase(getString(R.string.login_hint_country_dial_code))) {
                        showToast(getString(R.string.login_toast_enter_country_code));
                        noErrorExists = false;
                    }
                }

                if (noErrorExists) {
                    // The raw field must be non-empty. In email mode it must also pass
                    // AppUtils.isEmail.
                    if (TextUtils.isEmpty(phoneNumberField.getText())) {
                        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                            showToast(getString(R.string.login_toast_enter_email));
                        } else {
                            showToast(getString(R.string.forgot_toast_enter_password));
                        }
                        noErrorExists = false;

                    } else if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)
                            && !AppUtils.isEmail((CharSequence) phoneNumberField.getText().toString())) {
                        showToast(getString(R.string.login_toast_enter_email));
                        noErrorExists = false;
                    }
                }

                if (noErrorExists) {
                    // In email mode the text comes back untrimmed, so this repeats the raw
                    // emptiness check. In phone mode it stops whitespace-only input, which trims
                    // to empty, and an empty formatter result.
                    if (TextUtils.isEmpty(getPhoneNumber())) {
                        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                            showToast(getString(R.string.login_toast_enter_email));
                        } else {
                            showToast(getString(R.string.forgot_toast_enter_password));
                        }
                        noErrorExists = false;
                    }
                }

                if (noErrorExists) {
                    resetPasswordPresenter.startPasswordReset();
                }
                break;
        }
    }

    // When the user click on forgot password, the format should follow this sequence.
    private String getPhoneNumber() {
        // Email mode returns the text without trimming. Phone mode trims it and formats it with
        // countryIsoCode.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            return phoneNumberField.getText().toString();
        }
        return PhoneNumberFormatter.formatNumber(phoneNumberField.getText().toString().trim(), countryIsoCode);
    }
}
