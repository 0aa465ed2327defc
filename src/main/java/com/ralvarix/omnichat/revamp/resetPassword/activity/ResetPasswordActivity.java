/*
 * Runs a reset-password screen where the user enters either a phone number with a country dial
 * code or, when the is_user_email_to_login_and_register flag is set, an email address, and hands
 * valid input to ResetPasswordPresenter. onCreate binds the views. It then shows a saved country
 * ISO code, or, if none is saved, registers the presenter's locationCallback with LocationHelper.
 * The current country lives in countryIsoCode and the dial-code text. onClick checks both before
 * calling startPasswordReset, and getPhoneNumber turns the field into the value to submit.
 * onResume points the presenter back at this activity instance.
 */
package com.ralvarix.omnichat.revamp.resetPassword.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.country.picker.CountryUtils;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.resetPassword.presenter.ResetPasswordPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ResetPasswordActivity";
    /**
     * Holds a phone number or, in email mode, an email address. It is public, unlike the other
     * views.
     */
    public EditText phoneNumberField;
    private ResetPasswordPresenter resetPasswordPresenter;

    private View spaceView;
    private TextView titleView;
    private ImageView flagImage;
    private TextView dialCodeText;
    private Button confirmButton;
    private LinearLayout countryLayout;

    /**
     * Set only by showCountryByIsoCode or the picker callback in the code here, and null until one
     * of them runs. getPhoneNumber passes it to the formatter in phone mode.
     */
    private String countryIsoCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!"chatapp".contains("chatapp")) {
            startActivity(new Intent(this, ResetPasswordOldUiActivity.class));
            finish();
            return;
        }

        // Swaps the background of the coordinator layout found in the window for the white
        // drawable.
        getWindow().findViewById(R.id.coordinator_layout).setBackgroundResource(R.drawable.bg_omnichat_white);

        // Built before the views are bound because the location branch below reads its
        // locationCallback.
        resetPasswordPresenter = new ResetPasswordPresenter(this);

        countryLayout = findViewById(R.id.linear_layout_country);
        spaceView = findViewById(R.id.view_space);
        titleView = findViewById(R.id.text_view_forgot_password_title);
        phoneNumberField = findViewById(R.id.edit_text_phone_number);
        dialCodeText = findViewById(R.id.text_view_country_dial_code);
        flagImage = findViewById(R.id.image_view_country_flag);
        confirmButton = findViewById(R.id.button_confirm);

        dialCodeText.setOnClickListener(this);
        flagImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if ("chatapp".contains("chatapp")) {
            titleView.setText(activityContext.getResources().getString(R.string.forgot_your_password) + " _");
        }

        // The picker callback in onClick saves to this same store, so a country picked once is
        // restored here on later visits.
        String userCountryIsoCode = UserCountryISOCodeData.getUserCountryISOCode(activityContext);
        // If no country ISO code is saved, look up the user's country through LocationHelper.
        if (TextUtils.isEmpty(userCountryIsoCode)) {
            ResetPasswordPresenter presenter = resetPasswordPresenter;
            // The returned instance is discarded; setCallback below is static.
            LocationHelper.getInstance();
            // A manual pick later calls LocationHelper.resumeCallbacks.
            LocationHelper.setCallback(presenter.locationCallback);
        } else {
            showCountryByIsoCode(userCountryIsoCode);
        }

        // Email mode hides the country row and its spacer, then turns the field into an email
        // entry with an email icon as its left compound drawable.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            countryLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            phoneNumberField.setHint(R.string.profile_email);
            phoneNumberField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            Drawable[] drawables = new Drawable[] {ContextCompat.getDrawable(this, R.drawable.ic_email), null, null, null};
            phoneNumberField.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }

        AnalyticsUtils.logScreenView(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreates the presenter if it is missing. Otherwise it repoints the presenter's view at
        // this instance, so results reach the activity now in front.
        if (resetPasswordPresenter == null) {
            resetPasswordPresenter = new ResetPasswordPresenter(this);
        } else {
            resetPasswordPresenter.view = this;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_reset_password;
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
     * Scans the sorted country list for the first case-insensitive isoCode match and copies only
     * its dialCode into a new Country built from the given code. With no match, dialCode stays
     * empty and the text shows just "+". For example, a code whose list entry has dial code "44"
     * shows "+44".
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
                // A pick updates the same views and field as showCountryByIsoCode, saves the code
                // for the next visit, then resumes LocationHelper callbacks.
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
                // Three checks run in order, each only if the previous one passed, so a tap shows
                // at most one toast.
                boolean noErrorExists = true;

                if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                    // Phone mode only: the dial code must be non-empty and must differ, ignoring
                    // case, from the login_hint_country_dial_code hint string.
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
                            && !AppUtils.isEmail(phoneNumberField.getText().toString())) {
                        showToast(getString(R.string.login_toast_enter_email));
                        noErrorExists = false;
                    }
                }

                if (noErrorExists) {
                    // Tests the processed value. Text made only of spaces passes the raw check
                    // above but trims to empty here, and in phone mode an empty result from
                    // PhoneNumberFormatter also stops the request.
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
                    // Reached only when no toast was shown.
                    resetPasswordPresenter.startPasswordReset();
                }
                break;
        }
    }

    // When the user click on forgot password, the format should follow this sequence.
    public String getPhoneNumber() {
        // Email mode returns the trimmed text as typed. Phone mode passes the trimmed text and
        // countryIsoCode to PhoneNumberFormatter.formatNumber.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
            return phoneNumberField.getText().toString().trim();
        } else {
            return PhoneNumberFormatter.formatNumber(phoneNumberField.getText().toString().trim(), countryIsoCode);
        }
    }
}
