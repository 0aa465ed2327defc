/*
 * Confirms the user with either a fingerprint scan or the account password, which the server
 * checks. Builder.show picks the starting stage from the API level, fingerprint availability and
 * two stored preferences. It may first ask whether to enable fingerprint login, then prepares a
 * key and cipher, and launchDialog creates the fragment. The fragment reads its texts and result
 * callback from the builder and lets FingerprintAuthenticator scan between onResume and onPause.
 * It switches to the password stage on request, after a scan error or when fingerprint is
 * unavailable; a fingerprint success calls the builder's callback directly, while the password
 * path passes the server's answer to it.
 */
package com.ralvarix.omnichat.utils.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import org.jetbrains.annotations.Nullable;

import javax.crypto.Cipher;

public class FingerprintDialog extends DialogFragment implements TextView.OnEditorActionListener, FingerprintAuthenticator.AuthListener {

    private View fingerprintContainer,backupContainer;
    private EditText passwordField;
    private TextView passwordDescription;
    /**
     * launchDialog sets this before showing, and showPasswordFallback moves it to STAGE_PASSWORD.
     * It decides what the second button does and whether onResume starts a scan.
     */
    int stage = Stage.STAGE_FINGERPRINT;
    /**
     * onCreateView reads the title, description and button texts from it, so it must be set before
     * the view is created; launchDialog sets it.
     */
    Builder builder;
    /**
     * Wraps the cipher prepared by Builder.show and is handed to each scan started in onResume.
     */
    FingerprintManager.CryptoObject cryptoObject;
    private FingerprintAuthenticator authenticator;
    private Button cancelButton,secondButton;
    private InputMethodManager inputMethodManager;

    public static final class Stage {
        protected Stage() {
        }

        public static final int STAGE_FINGERPRINT = 1;
        public static final int STAGE_NEW_FINGERPRINT_ENROLLED = 2;
        public static final int STAGE_PASSWORD = 3;

        private static final int[] stages = new int[]{
                STAGE_FINGERPRINT,
                STAGE_NEW_FINGERPRINT_ENROLLED,
                STAGE_PASSWORD
        };

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] getStages() {
            return stages.clone();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps builder, stage and cryptoObject across configuration
        // changes, because none of them are written to the saved state bundle.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(builder.title))
            getDialog().setTitle(builder.title);
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(passwordField);
                // dismiss can throw once the state has been saved; the state-loss variant still
                // closes the dialog.
                try {
                    dismiss();
                } catch (Exception e) {
                    dismissAllowingStateLoss();
                }
            }
        });
        secondButton = (Button) v.findViewById(R.id.second_dialog_button);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // In the fingerprint stage the button switches to password entry; in the password
                // stage it submits the typed password.
                if (stage == Stage.STAGE_FINGERPRINT) {
                    showPasswordFallback();
                } else {
                    verifyPassword();
                }
            }
        });

        fingerprintContainer = v.findViewById(R.id.fingerprint_container);
        backupContainer = v.findViewById(R.id.backup_container);
        passwordField = (EditText) v.findViewById(R.id.password);
        passwordField.setOnEditorActionListener(this);
        passwordDescription = (TextView) v.findViewById(R.id.password_description);

        // The authenticator exists only on API 23 or higher, and each later use of it is guarded
        // by the same check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authenticator = new FingerprintAuthenticator(getActivity(),
                    getActivity().getSystemService(FingerprintManager.class),
                    (ImageView) v.findViewById(R.id.fingerprint_icon),
                    (TextView) v.findViewById(R.id.fingerprint_status),
                    FingerprintDialog.this);
            // The layout for the launched stage is applied first; if no usable fingerprint is
            // found, showPasswordFallback replaces it with the password layout.
            updateLayout();

            if (!authenticator.isAvailable())
                showPasswordFallback();
        } else {
            showPasswordFallback();
        }

        passwordDescription.setText(builder.description);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A scan starts only in the fingerprint stage, so resuming after a switch to password does
        // not start a new scan.
        if (stage == Stage.STAGE_FINGERPRINT && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            authenticator.authenticate(cryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops the scan, and the flag set by cancel keeps the resulting error
        // from moving the dialog to the password stage.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            authenticator.cancel();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The class-based getSystemService needs API 23; on older levels showKeyboardTask looks up
        // the manager through the activity.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            inputMethodManager = context.getSystemService(InputMethodManager.class);
    }

    private void showPasswordFallback() {
        stage = Stage.STAGE_PASSWORD;
        updateLayout();
        passwordField.requestFocus();
        // The keyboard is requested 500 ms after focus rather than at once.
        passwordField.postDelayed(showKeyboardTask, 500L);

        // Stops a running scan, so a later fingerprint result cannot also complete the dialog.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            authenticator.cancel();
    }


    private final Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                inputMethodManager.showSoftInput(passwordField, 0);
            } else {
                // Below API 23 the manager comes from the activity, and only while the fragment is
                // still attached.
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    };

    private void verifyPassword() {

        // An empty field does nothing, and the dialog stays open.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            return;
        }


        // The loading indicator appears on whichever host type matches; if neither matches, none
        // is shown.
        if (builder.activity instanceof BaseActivity) {
            ((BaseActivity) builder.activity).showProgressDialog(builder.activity.getString(R.string.loading));
        } else if (builder.fragment instanceof BaseFragment) {
            ((BaseFragment) builder.fragment).showProgress(builder.fragment.getString(R.string.loading));
        }
        // The check runs with the current user id and the typed text, and its results go only to
        // the builder's host and callback, since this dialog is closed by then.
        ServerApi.verifyPassword(UserApi.getUid(getActivity()), passwordField.getText().toString(), new ServerApi.VerificationCallback() {
            @Override
            public void onSuccess() {
                if (builder.callback != null) {
                    builder.callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (builder.activity instanceof BaseActivity) {
                    ((BaseActivity) builder.activity).dismissProgressDialog();
                    ((BaseActivity) builder.activity).showToast(builder.activity.getString(R.string.verify_failed));
                } else if (builder.fragment instanceof BaseFragment) {
                    ((BaseFragment) builder.fragment).hideProgress();
                    ((BaseFragment) builder.fragment).showToast(builder.fragment.getString(R.string.verify_failed));
                }
            }
        });

        // The dialog closes as soon as the request is sent, without waiting for the answer.
        try {
            dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }

    }

    private void updateLayout() {
        switch (stage) {
            case Stage.STAGE_FINGERPRINT:
                cancelButton.setText(builder.negativeText);
                secondButton.setText(R.string.use_password);
                fingerprintContainer.setVisibility(View.VISIBLE);
                backupContainer.setVisibility(View.GONE);
                break;
            // This stage falls through to the password layout and also hides the description.
            case Stage.STAGE_NEW_FINGERPRINT_ENROLLED:

            case Stage.STAGE_PASSWORD:
                cancelButton.setText(builder.negativeText);
                secondButton.setText(builder.positiveText);
                fingerprintContainer.setVisibility(View.GONE);
                backupContainer.setVisibility(View.VISIBLE);
                if (stage == Stage.STAGE_NEW_FINGERPRINT_ENROLLED) {
                    passwordDescription.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The GO action from the keyboard submits, just like the second button; returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            verifyPassword();
            return true;
        }
        return false;
    }

    /**
     * Fluent setup for the dialog. setActivity must be called before show, because launchDialog
     * takes the FragmentManager from activity. Texts left unset are null.
     */
    public final static class Builder {
        /**
         * Used only to resolve the default texts; activity supplies the preferences, the
         * fingerprint checks and the FragmentManager.
         */
        Context context;
        Fragment fragment;
        public Activity activity;
        String title;

        public String description;
        String positiveText;
        String negativeText;
        public ServerApi.VerificationCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setDefaultTitle() {
            this.title = context.getString(R.string.authentication_required);
            return this;
        }

        public final Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public final Builder setDefaultPositive() {
            this.positiveText = context.getString(R.string.ok);
            return this;
        }

        public final Builder setDefaultNegative() {
            this.negativeText = context.getString(R.string.cancel);
            return this;
        }

        public final Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public final Builder setCallback(ServerApi.VerificationCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Below API 23, with no usable fingerprint, or after a stored refusal, it goes straight to
         * the password stage. If fingerprint login is not yet enabled, the user is asked first.
         * Otherwise it creates the key and cipher and scans, falling back to the password stage if
         * either step fails.
         */
        public final Builder show() {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    FingerprintHelper.isFingerprintAvailable(activity)
                    && !PrefsUtil.getBoolean(activity, "KEY_IS_REJECTED_FINGER_PRINT")) {

                // While this preference is unset, the user is asked before any key is created.
                if (!PrefsUtil.getBoolean(activity, "KEY_IS_USE_FINGER_PRINT")) {
                    // Ask the user whether to enable fingerprint login first
                    DialogUtils.showTwoButtonDialog(activity,
                            R.string.dialog_enable_fingerprint_authentication_title,
                            R.string.dialog_enable_fingerprint_authentication_message,
                            R.string.yes,
                            R.string.no,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {


                                    // After setup succeeds, show runs again on the UI thread so
                                    // the same checks pick the next step. A failed setup shows
                                    // nothing.
                                    FingerprintHelper.promptFingerprintSetup(context, new FingerprintHelper.FingerprintCallback() {
                                        @Override
                                        public void onSuccess() {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    show();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onFailure() {
                                            //do nothing
                                        }
                                    });

                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Saving the refusal makes every later show call go straight
                                    // to the password stage without asking again.
                                    PrefsUtil.putBoolean(activity, "KEY_IS_REJECTED_FINGER_PRINT", true);
                                    launchDialog(Stage.STAGE_PASSWORD, null);
                                    Toast.makeText(activity, R.string.toast_fingerprint_rejected, Toast.LENGTH_LONG).show();

                                }
                            });
                }

                else {
                    // The same alias is used to create the key and to initialise the cipher, so
                    // both refer to the same key.
                    if (FingerprintHelper.createFingerprintKey("omnichatInternational_key")) {
                        Cipher cipher = FingerprintHelper.createCipher();
                        if (cipher != null && (cipher == null || FingerprintHelper.initCipherWithKey(cipher, "omnichatInternational_key"))) {
                            launchDialog(Stage.STAGE_FINGERPRINT, cipher);
                        }else{
                            launchDialog(Stage.STAGE_PASSWORD, null);
                        }

                    }else{
                        launchDialog(Stage.STAGE_PASSWORD, null);
                    }


                }
                return this;

            } else {
                launchDialog(Stage.STAGE_PASSWORD, null);
                return this;
            }
        }


        /**
         * Each call creates a new fragment that holds this same builder object, so the dialog
         * reads the builder's current values.
         */
        final void launchDialog(int stage, @Nullable Cipher cipher) {
            FingerprintDialog newDialog = new FingerprintDialog();
            newDialog.builder = this;
            newDialog.stage = stage;
            // Anything other than the fingerprint stage on API 23+ falls back to password entry
            if (stage != 0 && stage == Stage.STAGE_FINGERPRINT
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                newDialog.cryptoObject = new FingerprintManager.CryptoObject(cipher);
            else
                newDialog.stage = Stage.STAGE_PASSWORD;
            // activity must be set, because its FragmentManager hosts the dialog, tagged with the
            // class's simple name.
            newDialog.show(activity.getFragmentManager(), FingerprintDialog.class.getSimpleName());
        }

    }

    @Override
    public final void onAuthenticated() {
        // The callback is optional; the dialog closes whether or not one was set.
        if (builder.callback != null) {
            builder.callback.onSuccess();
        }

        try {
            dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }

    }

    @Override
    public final void onUseBackup() {
        // The authenticator calls this 1.6 seconds after a scan error that was not caused by
        // cancel.
        showPasswordFallback();
    }

}
