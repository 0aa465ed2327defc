/*
 * Creates and uses a fingerprint-bound AES key in the Android keystore, and runs the password
 * dialog that turns fingerprint login on. A caller first generates the key with
 * createFingerprintKey. It then gets an uninitialised cipher from createCipher and readies it with
 * initCipherWithKey under the same key name. The cipher's transformation and the key's block mode
 * and padding must stay in step. isFingerprintAvailable checks the device conditions the key
 * depends on. promptFingerprintSetup verifies the account password with the server and, on
 * success, records the choice in preferences through setFingerprintEnabled.
 */
package com.ralvarix.omnichat.utils.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class FingerprintHelper {
    public interface FingerprintCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Both flags are always written as opposites, so enabling also clears the rejected flag and
     * disabling marks fingerprint as rejected.
     */
    public static void setFingerprintEnabled(Context context, boolean enabled) {
        PrefsUtil.putBoolean(context, "KEY_IS_USE_FINGER_PRINT", enabled);
        PrefsUtil.putBoolean(context, "KEY_IS_REJECTED_FINGER_PRINT", !enabled);
    }

    /**
     * Looks up the secret key stored under keyName, with no key password, and initialises the
     * given cipher with it; opmode 1 is Cipher.ENCRYPT_MODE. Any exception yields false, for
     * example when the keystore cannot be loaded or init rejects the key.
     */
    public static boolean initCipherWithKey(Cipher cipher, String keyName) {
        KeyStore instance;
        try {
            instance = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before keys can be read; it takes no input
            // stream, hence null.
            instance.load(null);
            SecretKey secretKey = (SecretKey) instance.getKey(keyName, null);
            Log.wtf(FingerprintDialog.class.getSimpleName(), "key : " + secretKey);
            cipher.init(1, secretKey);
            return true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Generates an AES key under keyName that can only be used after user authentication. Returns
     * true only when generation actually ran, so below API M it returns false without creating
     * anything. Any exception also gives false.
     */
    public static boolean createFingerprintKey(String keyName) {
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder;
            instance.load(null);
            // KeyGenParameterSpec is only available from API M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // CBC with PKCS7 padding here must match the "AES/CBC/PKCS7Padding" transformation
                // of createCipher, or the cipher cannot be initialised with this key.
                builder = new KeyGenParameterSpec.Builder(keyName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{KeyProperties.BLOCK_MODE_CBC})
                        .setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding");
                // From API N, enrolling a new fingerprint invalidates this key, after which
                // initCipherWithKey returns false for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setInvalidatedByBiometricEnrollment(true);
                }
                keyGenerator.init(builder.build());
                keyGenerator.generateKey();
                return true;
            }
            return false;
        } catch (InvalidAlgorithmParameterException | CertificateException | IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a new cipher that is not yet initialised and must go through initCipherWithKey
     * before use. Returns null when the transformation cannot be obtained, so callers need a null
     * check.
     */
    public static Cipher createCipher() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            Cipher.getInstance("AES/CBC/PKCS7Padding");

            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a Context host gets the dialog; any other host, including null, goes straight to
     * onFailure. OK with a blank password fails locally without a server call. Otherwise loading
     * is shown and the password is verified for the current user. Cancel reports failure. The
     * callback may be null.
     */
    public static void promptFingerprintSetup(final Object host, final FingerprintCallback fingerprintCallback) {
        if (host instanceof Context) {
            final Context context = (Context) host;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            final EditText editText = new EditText(context);
            // The typed password is masked.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setHint(R.string.password);
            dialogBuilder.setView(editText);
            dialogBuilder.setTitle(R.string.dialog_set_up_finger_print_title);
            dialogBuilder.setMessage(context.getString(R.string.dialog_set_up_finger_print_message, context.getString(R.string.app_name)));
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    KeyboardUtils.hideKeyboard(editText);
                    // Trimming means a password of only spaces counts as empty and fails here.
                    String password = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        // Feedback is shown only when the host is a BaseActivity or a
                        // BaseFragment; any other Context gets none, but the callback still fires.
                        if (host instanceof BaseActivity) {
                            ((BaseActivity) host).showToast(context.getString(R.string.verify_failed));
                        } else if (host instanceof BaseFragment) {
                            ((BaseFragment) host).showError(context.getString(R.string.verify_failed));
                        }
                        if (fingerprintCallback != null) {
                            fingerprintCallback.onFailure();
                            return;
                        }
                        return;
                    }
                    if (host instanceof BaseActivity) {
                        ((BaseActivity) host).showProgressDialog(context.getString(R.string.loading));
                    } else if (host instanceof BaseFragment) {
                        ((BaseFragment) host).showLoading(context.getString(R.string.loading));
                    }
                    // Verification is asynchronous. The dialog has already closed, and the loading
                    // indicator stays up until one of these two callbacks hides it.
                    ServerApi.verifyPassword(UserApi.getUid(context), password, new ServerApi.VerificationCallback() {
                        @Override
                        public final void onSuccess() {
                            // The preference is saved before the caller is notified, so onSuccess
                            // already sees fingerprint as enabled. The failure path leaves the
                            // preferences unchanged.
                            FingerprintHelper.setFingerprintEnabled(context, true);
                            if (fingerprintCallback != null) {
                                fingerprintCallback.onSuccess();
                            }
                            if (host instanceof BaseActivity) {
                                ((BaseActivity) host).dismissProgressDialog();
                            } else if (host instanceof BaseFragment) {
                                ((BaseFragment) host).hideLoading();
                            }
                        }

                        @Override
                        public final void onFailure() {
                            if (host instanceof BaseActivity) {
                                ((BaseActivity) host).dismissProgressDialog();
                                ((BaseActivity) host).showToast(context.getString(R.string.verify_failed));
                            } else if (host instanceof BaseFragment) {
                                ((BaseFragment) host).hideLoading();
                                ((BaseFragment) host).showError(context.getString(R.string.verify_failed));
                            }
                            if (fingerprintCallback != null) {
                                fingerprintCallback.onFailure();
                            }
                        }
                    });
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    KeyboardUtils.hideKeyboard(editText);
                    if (fingerprintCallback != null) {
                        fingerprintCallback.onFailure();
                    }
                }
            });
            dialogBuilder.show();
            // The edit text only has layout params once the dialog is shown
            editText.setLayoutParams(new FrameLayout.LayoutParams(editText.getLayoutParams()));
            // Copies the current params into new FrameLayout params with 20-pixel left and right
            // margins, because setMargins takes pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(editText.getLayoutParams());
            layoutParams.setMargins(20, 0, 20, 0);
            editText.setLayoutParams(layoutParams);
        } else if (fingerprintCallback != null) {
            fingerprintCallback.onFailure();
        }
    }

    /**
     * Returns true only on API M or newer with fingerprint hardware, a secure lock screen and at
     * least one enrolled fingerprint. Any exception gives false, for example a missing system
     * service.
     */
    public static boolean isFingerprintAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);

            if (!fingerprintManager.isHardwareDetected()) {
                return false;
            }

            // The authentication-bound key from createFingerprintKey needs a secure lock screen
            // and an enrolled fingerprint.
            if (!keyguardManager.isKeyguardSecure()) {
                return false;
            }

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
