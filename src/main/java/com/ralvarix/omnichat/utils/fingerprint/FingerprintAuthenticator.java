/*
 * Runs one fingerprint scan at a time and shows its progress in an icon and a status text.
 * authenticate starts a scan with a fresh CancellationSignal and passes this object as the system
 * callback. The callback methods then change the icon and text, and after an error or help message
 * the shared resetHintTask restores the hint 1.6 seconds later. A success, or an error that was
 * not caused by cancel, is passed to the AuthListener after a short delay so the user sees the
 * result first. cancel raises the cancelled flag before it stops the scan, so any error that
 * arrives afterwards is ignored.
 */
package com.ralvarix.omnichat.utils.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    @NotNull
    private final TextView statusView;
    @Nullable final FingerprintManager fingerprintManager;
    private final AuthListener listener;
    /**
     * Set by authenticate and cleared by cancel; while it is null, cancel does nothing.
     */
    CancellationSignal cancellationSignal;
    final ImageView iconView;
    private Context context;

    /**
     * Set to true by cancel and back to false by each authenticate, so onAuthenticationError shows
     * only errors from a scan that is still wanted.
     */
    boolean cancelled;

    /**
     * Gives true only on API 23 or higher, with a non-null manager, detected hardware and at least
     * one enrolled fingerprint.
     */
    public boolean isAvailable() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (fingerprintManager == null) {
            return false;
        }

        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    void authenticate(@Nullable FingerprintManager.CryptoObject cryptoObject) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (isAvailable() && fingerprintManager != null) {
            // A new signal is needed for each scan because a cancelled CancellationSignal stays
            // cancelled; clearing the flag lets errors from this scan be shown again.
            cancellationSignal = new CancellationSignal();
            cancelled = false;

            // Passing this as the callback sends the scan's results to the four overrides below.
            fingerprintManager.authenticate(cryptoObject, this.cancellationSignal, 0, this, null);
            iconView.setImageResource(R.drawable.ic_fingerprint);
        }
    }
    public void cancel() {
        if (this.cancellationSignal != null) {
            this.cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }

    }

    @Override
    public void onAuthenticationError(int errMsgId,
                                      @NotNull CharSequence errString) {
        // When the error follows a cancel, nothing is shown and the listener is not asked to
        // switch to the backup.
        if (!this.cancelled) {
            this.showError(errString);

            // Switch to password entry once the error has been shown
            iconView.postDelayed(new Runnable() {
                public final void run() {
                    listener.onUseBackup();
                }
            }, 1600L);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId,
                                     @NotNull CharSequence helpString) {
        // Help messages do not end the scan, so only the message is shown, and the hint comes back
        // 1.6 seconds later.
        this.showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(iconView.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(@NotNull FingerprintManager.AuthenticationResult result) {
        // Drops any pending hint reset, which would otherwise replace the success state with the
        // hint.
        this.statusView.removeCallbacks(resetHintTask);
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        this.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_accept));
        statusView.setText(statusView.getResources().getString(R.string.fingerprint_success));

        // The 1.3 second delay keeps the success icon and text visible before the listener takes
        // over.
        iconView.postDelayed(new Runnable() {
            public final void run() {
                listener.onAuthenticated();
            }
        }, 1300L);
    }

    private void showError(CharSequence error) {
        this.iconView.setImageResource(R.drawable.ic_fingerprint_error);
        this.statusView.setText(error);
        this.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_cancel));
        // Removing before posting restarts the timer, so after several errors in a row the hint
        // returns 1.6 seconds after the last one.
        this.statusView.removeCallbacks(this.resetHintTask);
        this.statusView.postDelayed(this.resetHintTask, 1600L);
    }

    private Runnable resetHintTask = new Runnable() {
        public final void run() {
            statusView.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
            statusView.setText(statusView.getResources().getString(R.string.fingerprint_hint));
            iconView.setImageResource(R.drawable.ic_fingerprint);
        }
    };

    FingerprintAuthenticator(Context context,
                                    @Nullable FingerprintManager fingerprintManager,
                                    @NotNull ImageView iconView,
                                    @NotNull TextView statusView,
                                    AuthListener listener){
        this.context = context;
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.statusView = statusView;
        this.listener = listener;
    }

    public interface AuthListener {
        void onAuthenticated();
        void onUseBackup();
    }

}
