/*
 * Signs a user in either by phone number with a country dial code or, when the
 * is_user_email_to_login_and_register resource is true, by email, and passes the resulting name
 * and password to a LoginPresenter. onCreate creates the presenter, then binds views, attaches
 * listeners and fills in the initial state, in that order, because the later steps read both the
 * presenter and the bound views. A text watcher on the two input fields keeps the login button's
 * look in step with whether both fields hold text. The click handler runs its checks in a fixed
 * order and shows a toast for the first one that fails. The chosen country is kept in
 * countryIsoCode, which phone-mode formatting reads.
 */
package com.ralvarix.omnichat.revamp.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.country.picker.Country;
import com.country.picker.CountryPickedListener;
import com.country.picker.CountryPickerDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.UserCountryISOCodeData;
import com.ralvarix.omnichat.helper.LocationHelper;
import com.ralvarix.omnichat.revamp.login.controller.LoginPresenter;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.register.activity.RegisterOldUiActivity;
import com.ralvarix.omnichat.revamp.resetPassword.activity.ResetPasswordActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PhoneNumberFormatter;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * ISO code of the selected country, read when a phone login name is formatted. It is loaded
     * from UserCountryISOCodeData on start and replaced by setCountryIso or the picker. It can
     * stay empty when nothing is stored and no country has been chosen.
     */
    public String countryIsoCode;

    private TextView countryDialCodeText;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private TextView registerText;
    private TextView forgotPasswordText;
    private TextView labelText;
    private ImageView countryFlagImage;
    private ImageView logoImage;
    private LinearLayout logoLayout;
    private Button ralvaRixLoginButton;

    /**
     * Built in onCreate; onResume rebuilds it only if it is missing, and otherwise hands it this
     * activity again through setActivity.
     */
    private LoginPresenter loginPresenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.login);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String buildType = "omnichat";
        boolean chat = buildType.contains("omnichat");
        if (chat) {
            // The presenter must exist before setupInitialState, which calls getActivity and
            // getGpsCallback on it, and lookupCountry through setCountryIso.
            loginPresenter = new LoginPresenter(this);
            initializeViews();
            setupListeners();
            setupInitialState();
            AnalyticsUtils.logScreenView(TAG);
        } else {
            startActivity(new Intent(this, LoginOldUiActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this);
        } else {
            loginPresenter.setActivity(this);
        }
    }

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
        // 1901 is the request code used for RalvaRixLoginActivity; its "resultText" extra goes to
        // the presenter.
        if (requestCode==1901){
            if (resultCode==RESULT_OK){
                loginPresenter.processResult(data.getStringExtra("resultText"));
            }
        }
        else if(requestCode == 0) {
            if(resultCode == 1) {
                finish();
            }
        }
    }

    private void initializeViews() {
        labelText = findViewById(R.id.text_view_label_phone_email);
        countryDialCodeText = findViewById(R.id.text_view_country_dial_code);
        phoneEditText = findViewById(R.id.edit_text_phone_number);
        passwordEditText = findViewById(R.id.edit_text_password);
        loginButton = findViewById(R.id.button_login);
        registerText = findViewById(R.id.text_view_register);
        forgotPasswordText = findViewById(R.id.text_view_forgot_password);
        countryFlagImage = findViewById(R.id.image_view_country_flag);
        logoImage = findViewById(R.id.image_view_logo);
        logoLayout = findViewById(R.id.linear_layout_logo);
        ralvaRixLoginButton = findViewById(R.id.btn_ralvarix_login);
    }

    private void setupListeners() {
        phoneEditText.addTextChangedListener(loginFieldsWatcher);
        passwordEditText.addTextChangedListener(loginFieldsWatcher);

        countryDialCodeText.setOnClickListener(this);
        countryFlagImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        ralvaRixLoginButton.setOnClickListener(this);

        logoLayout.addOnLayoutChangeListener(logoLayoutChangeListener);
    }

    private void setupInitialState() {
        loginButton.setText(activityContext.getResources().getString(R.string.login));
        // Puts back the raw phone field text saved by the last submitted login, not the formatted
        // login name.
        String phoneNumber = PrefsUtil.getString(this, "KEY_LOGIN_PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEditText.setText(phoneNumber);
        }

        countryIsoCode = UserCountryISOCodeData.getUserCountryISOCode(loginPresenter.getActivity());
        // With no stored country, a permission request is made whose GPS callback comes from the
        // presenter, so the dial code can be filled in later; otherwise the stored code fills in
        // dial code and flag at once.
        if (TextUtils.isEmpty(countryIsoCode)) {
            PermissionUtils.requestAutoFillAreaCodePermission(this, loginPresenter.getGpsCallback());
        } else {
            setCountryIso(countryIsoCode);
        }

        if (ralvaRixLoginButton.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1000);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setInterpolator(new OvershootInterpolator(1f));

            // Slides the button up from 250 px below its resting place over two seconds; the
            // overshoot tension of 2.5 carries it past the end before it settles.
            TranslateAnimation animate = new TranslateAnimation(0, 0, 250, 0);
            animate.setDuration(2000);
            animate.setInterpolator(new OvershootInterpolator(2.5f));

            ralvaRixLoginButton.startAnimation(animate);
        }
        // Email mode reuses the phone field for the address and hides the dial code and flag, so
        // the field's left padding drops to zero; top, right and bottom padding are 8, 18 and 8
        // dp.
        if(getResources().getBoolean(R.bool.is_user_email_to_login_and_register)){
            labelText.setText(R.string.profile_email);
            countryDialCodeText.setVisibility(View.GONE);
            countryFlagImage.setVisibility(View.GONE);
            phoneEditText.setHint(getString(R.string.profile_email));
            phoneEditText.setPadding(0,
                    DensityUtils.dpToPx(this,8),
                    DensityUtils.dpToPx(this,18),
                    DensityUtils.dpToPx(this,8));
            phoneEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // Runs after the phone field may have been restored, so the button's starting look matches
        // the fields.
        updateLoginButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ralvarix_login:
                startActivityForResult(new Intent(activityContext, RalvaRixLoginActivity.class), 1901);
                break;
            case R.id.button_login:
                // Dimming never disables the button, so this recheck is what stops a submit while
                // either field is empty.
                if (updateLoginButtonState()) {
                    KeyboardUtils.hideKeyboard(this);
                    String loginName;
                    if(!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                        // Phone mode joins dial code and number, e.g. "+1" and "555 0100" give
                        // "+1555 0100", which is then formatted for countryIsoCode.
                        loginName = countryDialCodeText.getText().toString().trim() + phoneEditText.getText().toString().trim();
                        loginName = PhoneNumberFormatter.formatNumber(loginName, countryIsoCode);
                    }else{
                        // Email mode takes the field untrimmed, so any surrounding spaces reach
                        // AppUtils.isEmail as typed.
                        loginName = phoneEditText.getText().toString();
                    }
                    // The password is trimmed, so one made only of spaces passes the button check
                    // but fails the empty-password check below.
                    String password = passwordEditText.getText().toString().trim();

                    // Dial code text equal to the hint string counts as no country chosen.
                    // In email mode the dial code is hidden and not asked for.
                    if (!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)
                            && (TextUtils.isEmpty(countryDialCodeText.getText()) || countryDialCodeText.getText().toString().equalsIgnoreCase(getString(R.string.login_hint_country_dial_code)))) {
                        showToast(getString(R.string.login_toast_enter_country_code));
                    } else if (phoneEditText.getText().equals("")) {
                        showToast(getString(R.string.login_toast_enter_username));
                    } else if (loginName.equals("")) {
                        if(getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                            showToast(getString(R.string.login_toast_enter_email));
                        }else {
                            showToast(getString(R.string.login_toast_enter_username));
                        }
                    } else if(getResources().getBoolean(R.bool.is_user_email_to_login_and_register)
                            && !AppUtils.isEmail(loginName)){
                        showToast(getString(R.string.login_toast_enter_email));
                    }else if (password.equals("")) {
                        showToast(getString(R.string.login_toast_enter_password));
                    } else if (!UserUtils.isNetworkAvailable(activityContext)) {
                        showToast(getString(R.string.network_error));
                    } else {
                        showProgressDialog(activityContext.getResources().getString(R.string.login_logging_in));
                        // remove all non-word characters from a string using regex
                        if(!getResources().getBoolean(R.bool.is_user_email_to_login_and_register)) {
                            // For example, a formatted "+1 555-0100" becomes "15550100"; the plus
                            // sign is dropped too.
                            loginName = loginName.replaceAll("\\W", "");
                        }
                        // Saves the field text as typed, which setupInitialState restores on the
                        // next visit.
                        PrefsUtil.putString(this, "KEY_LOGIN_PHONE_NUMBER", phoneEditText.getText().toString());
                        loginPresenter.loginOldUser(loginName, password);
                    }
                }
                break;
            case R.id.text_view_country_dial_code:
            case R.id.image_view_country_flag:
                showCountryPicker();
                break;
            case R.id.text_view_register:
                Intent intent = new Intent();
                intent.setClass(activityContext, RegisterOldUiActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.text_view_forgot_password:
                Intent resetPasswordIntent = new Intent();
                resetPasswordIntent.setClass(activityContext, ResetPasswordActivity.class);
                startActivity(resetPasswordIntent);
                break;

        }
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled. It returns the same
     * answer the button shows, and onClick uses that answer as its first gate.
     */
    private boolean updateLoginButtonState() {
        if (!TextUtils.isEmpty(passwordEditText.getText().toString())
                && !TextUtils.isEmpty(phoneEditText.getText().toString())) {
            enableLoginButton();
            return true;
        } else {
            disableLoginButton();
            return false;
        }
    }

    private void enableLoginButton() {
        loginButton.getBackground().setAlpha(255); // 1 (0 to 255)
        loginButton.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disableLoginButton() {
        loginButton.getBackground().setAlpha(102); // 0.4 (0 to 255)
        loginButton.setTextColor(ContextCompat.getColor(this, R.color.divider));
    }

    /**
     * Unlike setCountryIso, a pick here is also saved through UserCountryISOCodeData, so
     * setupInitialState finds it on the next start, and LocationHelper callbacks are resumed
     * afterwards.
     */
    private void showCountryPicker() {
        new CountryPickerDialog(this, new CountryPickedListener() {
            @Override
            public void onCountryPicked(Country country) {
                countryDialCodeText.setText("+" + country.dialCode);
                countryIsoCode = country.isoCode;
                countryFlagImage.setImageResource(country.getFlagResId(activityContext));
                countryFlagImage.setVisibility(View.VISIBLE);
                UserCountryISOCodeData.saveUserCountryISOCode(activityContext, country.isoCode);
                LocationHelper.resumeCallbacks();
            }
        }).show();
    }

    /**
     * Attached to both the phone and password fields.
     */
    private TextWatcher loginFieldsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit of either field, so the button's look follows the current
            // text.
            updateLoginButtonState();
        }
    };

    private View.OnLayoutChangeListener logoLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Makes the logo a square two-thirds of the layout's height: a 300 px tall layout
            // gives a 200 px logo, and integer division makes 301 px give 200 px as well.
            int linearLayoutHeight = bottom - top;
            int logoImageSize = 2 * linearLayoutHeight / 3;
            logoImage.getLayoutParams().height = logoImageSize;
            logoImage.getLayoutParams().width = logoImageSize;
            logoImage.requestLayout();
            // Removing the listener after the first pass sizes the logo once, so later layout
            // passes leave its size alone.
            logoLayout.removeOnLayoutChangeListener(logoLayoutChangeListener);
        }
    };

    /**
     * Looks the code up through the presenter and stores the returned country's isoCode, not the
     * argument. lookupCountry must return a Country for the code passed in. The choice is not
     * saved to UserCountryISOCodeData here.
     */
    public void setCountryIso(String countryIsoCode) {
        Country country = loginPresenter.lookupCountry(countryIsoCode);
        countryDialCodeText.setText("+" + country.dialCode);
        this.countryIsoCode = country.isoCode;
        countryFlagImage.setImageResource(country.getFlagResId(activityContext));
        countryFlagImage.setVisibility(View.VISIBLE);
    }

    /**
     * finish removes this screen as well, so Back from MainActivity does not return to login.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        // clears the activities above MainActivity
        startActivity(intent);
        finish();
    }
}
