/*
 * Drives a sign-in screen that accepts either a phone number with a country dial code or, when the
 * is_user_email_to_login_and_register flag is set, an email address. onCreate wires every control
 * to onClick and fills the dial code from a stored ISO code, or asks for location permission when
 * none is stored. A shared watcher keeps the login button enabled only while both fields hold
 * text. The login button runs a chain of checks, builds the number or email and hands it to the
 * presenter. The web route returns through onActivityResult, which saves the token and login and
 * opens MainActivity. The countryIsoCode field is written by the picker, by setCountryByIso and by
 * the web result, and is read when the number is formatted.
 */
package com.ralvarix.omnichat.revamp.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.RalvaRixTokenData;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.eventbusevent.MessageForServiceEvent;
import com.ralvarix.omnichat.helper.LocationHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.login.controller.OldUiLoginPresenter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.RalvaRixLoginResult;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.register.activity.RegisterOldUiActivity;
import com.ralvarix.omnichat.revamp.resetPassword.activity.ResetPasswordActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.EventBusUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;

/**
 * Login screen taking a phone number or an email plus a password, with a second route through
 * RalvaRixLoginActivity. The presenter keeps a reference back to this activity in its activity
 * field.
 */
public class LoginOldUiActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginOldUiActivity";
    private RelativeLayout rootLayout;
    private ImageView countryFlag;
    private ImageView logoImage;
    private TextView countryDialCode;
    private EditText loginField;
    private EditText passwordField;
    private Button loginButton;
    private TextView registerText;
    private TextView forgotPasswordText;

    private Button ralvaRixLoginButton;
    /**
     * Region code that PhoneNumberFormatter uses on the typed number. It is also written through
     * presenter.activity in onActivityResult, not only directly on this instance.
     */
    public String countryIsoCode;
    private OldUiLoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view lookup, because presenter.activity is read
        // further down in this method to load the stored ISO code.
        presenter = new OldUiLoginPresenter(this);

        rootLayout = (RelativeLayout) findViewById(R.id.rlLogin);

        countryFlag = (ImageView) findViewById(R.id.image_view_country_flag);
        logoImage = (ImageView) findViewById(R.id.image_view_logo);
        countryDialCode = (TextView) findViewById(R.id.text_view_country_dial_code);
        loginField = (EditText) findViewById(R.id.edit_text_phone_number);
        passwordField = (EditText) findViewById(R.id.edit_text_password);

        // Both fields share one watcher, so any edit to either field re-runs validateInputs and
        // updates the login button.
        loginField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        loginButton = (Button) findViewById(R.id.button_login);
        registerText = (TextView) findViewById(R.id.text_view_register);
        forgotPasswordText = (TextView) findViewById(R.id.text_view_forgot_password);

        ralvaRixLoginButton = (Button) findViewById(R.id.btn_ralvarix_login);
        countryDialCode.setOnClickListener(this);
        countryFlag.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        ralvaRixLoginButton.setOnClickListener(this);


        if ("omnichat".contains("voiov")) {
            forgotPasswordText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        loginButton.setText(activityContext.getResources().getString(R.string.login));

        // An empty stored code means no country has been saved yet. The presenter's gpsCallback
        // then goes to the permission request and the dial code stays unset for now.
        countryIsoCode = UserCountryISOCodeData.getUserCountryISOCode(presenter.activity);
        if (TextUtils.isEmpty(countryIsoCode)) {
            PermissionUtils.requestAutoFillAreaCodePermission(this, presenter.gpsCallback);
        } else {
            setCountryByIso(countryIsoCode);
        }

        if (ralvaRixLoginButton.getVisibility() == View.VISIBLE) {

            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1000);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(1000);
            scale.setInterpolator(new OvershootInterpolator(1.0F));

            // Slides the web-login button up from 250 px below its resting place over 2 seconds,
            // with an overshoot of 2.5.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 250, 0);
            anim.setDuration(2000);
            anim.setInterpolator(new OvershootInterpolator(2.5F));
            ralvaRixLoginButton.startAnimation(anim);
        }

        // In email mode the dial-code views are hidden and the field takes email input. setPadding
        // replaces all four paddings, so the left and top become 0, the right 18dp and the bottom
        // 8dp.
        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register)){
            countryDialCode.setVisibility(View.GONE);
            countryFlag.setVisibility(View.GONE);
            loginField.setHint(getString(R.string.profile_email));
            loginField.setPadding(0, 0, DensityUtils.dpToPx(this, 18), DensityUtils.dpToPx(this, 8));
            loginField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Runs once at start so the button begins disabled while both fields are still empty.
        validateInputs();

        if (rootLayout != null && "omnichat".contains("voiov")) {
            rootLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_voiov_login));
        }

        AnalyticsUtils.logScreenView("LoginActivity");
    }


    @Override
    public void onResume() {
        super.onResume();
       // The presenter survives a pause. Pointing its activity field back at this instance keeps
       // the code that goes through presenter.activity aimed at the resumed screen.
       if (presenter==null) {
            presenter = new OldUiLoginPresenter(LoginOldUiActivity.this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final boolean isDisplayHomeAsUp() { return false; }

    @Override
    public final int getLayoutResId() { return R.layout.activity_login_old_ui; }

    @Override
    public final String getToolbarTitle() { return getString(R.string.login); }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1901 is the request code onClick uses for RalvaRixLoginActivity. The "resultText" extra
        // is JSON that is parsed twice, once as RalvaRixLoginResult and once as a Login.
        if (requestCode == 1901) {
            if (resultCode == RESULT_OK) {
                OldUiLoginPresenter loginPresenter = presenter;
                String resultText = data.getStringExtra("resultText");
                RalvaRixLoginResult result = new Gson().fromJson(resultText, RalvaRixLoginResult.class);
                // Only a result of 1 counts as success. Any other value, or a cancelled result,
                // leaves the screen as it is.
                if (result.getResult() == 1) {
                    RalvaRixTokenData.setToken(loginPresenter.activity, result.getToken());
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    try {
                        // The phone comes without a plus, so one is prepended; with an empty
                        // default region, libphonenumber can only take the region from a number
                        // written in the + form. If parsing fails, countryIsoCode keeps its
                        // earlier value and the login still goes ahead.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse("+" + result.getPhone(), "");
                        loginPresenter.activity.countryIsoCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumber);
                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                    loginPresenter.activity.showProgressDialog(loginPresenter.activity.getResources().getString(R.string.login_logging_in));
                    try {
                        // Parsing through JSONObject means malformed JSON throws JSONException,
                        // which skips saving the login, setting the result and navigating.
                        JSONObject loginJson = new JSONObject(resultText);
                        Login login = new Login(loginJson.toString());
                        UserUtils.saveLogin(loginPresenter.activity, login);
                        // The login and the current user id are stored before the LOGIN_QB_USER
                        // event is posted and the screen moves to MainActivity.
                        UserUtils.setCurrentUserId(login.uid);
                        loginPresenter.activity.setResult(RESULT_OK);
                        EventBusUtils.postEvent(new MessageForServiceEvent(MessageForServiceEvent.Command.LOGIN_QB_USER));
                        loginPresenter.activity.dismissProgressDialog();
                        loginPresenter.activity.navigateToMain();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 0) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ralvarix_login:
                Intent intentRalvarixLogin = new Intent(activityContext, RalvaRixLoginActivity.class);
                startActivityForResult(intentRalvarixLogin, 1901);
                break;
            case R.id.image_view_country_flag:
                showCountryPicker();
                break;
            case R.id.text_view_country_dial_code:
                showCountryPicker();
                break;
            case R.id.button_login:
                if (validateInputs()) {

                    KeyboardUtils.hideKeyboard(this);
                    // In phone mode the trimmed dial code and the trimmed field are joined, for
                    // example "+1" and " 5550100 " give "+15550100", and the result is formatted
                    // with countryIsoCode. In email mode the field text is used untrimmed.
                    String phoneNumber = getResources().getBoolean(R.bool.is_user_email_to_login_and_register) ?
                            loginField.getText().toString() : PhoneNumberFormatter.formatNumber(
                            countryDialCode.getText().toString().trim() + loginField.getText().toString().trim(), countryIsoCode);

                    String password = passwordField.getText().toString().trim();

                    // The checks run in this order and stop at the first one that fails, each
                    // reported with a toast. A dial code that still equals its hint text counts as
                    // missing.
                    if (TextUtils.isEmpty(countryDialCode.getText()) || countryDialCode.getText().toString()
                            .equalsIgnoreCase(getString(R.string.login_hint_country_dial_code))) {
                        showToast(getString(R.string.login_toast_enter_country_code));
                    } else if (loginField.getText().equals("")) {
                        showToast(getString(R.string.login_toast_enter_username));
                    } else if (phoneNumber.equals("")) {
                        if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register))
                            showToast(getString(R.string.login_toast_enter_email));
                        else
                            showToast(getString(R.string.login_toast_enter_username));
                    } else if (getResources().getBoolean(R.bool.is_user_email_to_login_and_register) && !AppUtils.isEmail(phoneNumber)) {
                        showToast(getString(R.string.login_toast_enter_email));
                    } else if (password.equals("")) {
                        showToast(getString(R.string.login_toast_enter_password));
                    } else if (!UserUtils.isNetworkAvailable(activityContext)) {
                        showToast(getString(R.string.network_error));
                    } else {
                        showProgressDialog(activityContext.getResources().getString(R.string.login_logging_in));
                        // Phone logins keep only the word characters of the number
                        if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register))
                            phoneNumber = phoneNumber.replaceAll("\\W", "");
                        // The presenter gets its own activity reference as the context for the
                        // login call.
                        if (presenter.activity != null) {
                            presenter.login(presenter.activity, phoneNumber, password);
                        }

                    }
                }
                break;
            case R.id.text_view_register:
                Intent registerIntent = new Intent();
                registerIntent.setClass(activityContext, RegisterOldUiActivity.class);
                // Started for a result so that a result code of 1 from registration, handled in
                // onActivityResult, can close this screen.
                startActivityForResult(registerIntent, 0);
                break;
            case R.id.text_view_forgot_password:
                Intent forgotIntent = new Intent();
                forgotIntent.setClass(activityContext, ResetPasswordActivity.class);
                // Started without a result, so this screen stays open behind the reset-password
                // screen.
                startActivity(forgotIntent);
                break;
        }
    }

    /**
     * Only checks that both raw fields are non-empty, without trimming. A password made only of
     * spaces therefore enables the button, and onClick then trims it to "" and shows the
     * enter-password toast.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(passwordField.getText().toString()) || TextUtils.isEmpty(loginField.getText().toString())) {
            disableLoginButton();
            return false;
        } else {
            enableLoginButton();
            return true;
        }

    }

    private void enableLoginButton() {
        loginButton.setEnabled(true);
    }

    private void disableLoginButton() {
        loginButton.setEnabled(false);
    }

    /**
     * Unlike setCountryByIso, the picked code is saved with saveUserCountryISOCode, so the lookup
     * in onCreate finds it on the next launch. LocationHelper.resumeCallbacks is then called.
     */
    private void showCountryPicker() {
        new CountryPickerDialog(this, new CountryPickedListener() {
            @Override
            public void onCountryPicked(Country country) {
                countryDialCode.setText("+" + country.dialCode);
                countryIsoCode = country.isoCode;
                countryFlag.setImageResource(country.getFlagResId(activityContext));
                countryFlag.setVisibility(View.VISIBLE);
                UserCountryISOCodeData.saveUserCountryISOCode(activityContext, country.isoCode);
                LocationHelper.resumeCallbacks();
            }
        }).show();
    }

    /**
     * Updates the same views as the picker but does not save the code. The dial code shows "+"
     * followed by the looked-up country's dialCode.
     */
    public final void setCountryByIso(String isoCode) {
        Country country = presenter.lookupCountry(isoCode);
        countryDialCode.setText("+" + country.dialCode);
        countryIsoCode = country.isoCode;
        countryFlag.setImageResource(country.getFlagResId(activityContext));
        countryFlag.setVisibility(View.VISIBLE);
    }

    /**
     * Navigate to Main Activity
     */
    public final void navigateToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the
        // task. finish removes this screen, so going back does not return to the login screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Only afterTextChanged does any work, so the button state is recomputed after every edit to
     * either field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            validateInputs();
        }
    };

}
