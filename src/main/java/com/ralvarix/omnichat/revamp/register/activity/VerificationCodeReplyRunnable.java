/*
 * Handles the server's reply to a code request: a non-zero code only shows the error message,
 * while code 0 greys out and disables the get code button, puts the returned code in the input and
 * starts the per-second RegisterCountdown.
 */
package com.ralvarix.omnichat.revamp.register.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public  final class VerificationCodeReplyRunnable implements Runnable {
    final RegisterOldUiActivity activity;
    final ApiState state;

    public VerificationCodeReplyRunnable(RegisterOldUiActivity activity, ApiState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void run() {
        // Set before the code is checked, so an error reply also resets the count to 60.
        activity.countdownSeconds = 60;
        int code=state.code;
        if (code != 0) {
            activity.showToast(state.errorMsg);
        } else {
            activity.showToast(activity.getString(R.string.registration_please_wait_for_verification_code));
            activity.getCodeButton.setBackground(ContextCompat.getDrawable(activity.activityContext, R.drawable.gray_btn));
            activity.getCodeButton.setPadding(activity.activityMargin, activity.halfActivityMargin, activity.activityMargin, activity.halfActivityMargin);
            activity.codeInput.setText(state.validCode);
            activity.getCodeButton.setEnabled(false);
            // Shows the full 60 at once; the first RegisterCountdown tick a second later shows 59.
            activity.getCodeButton.setText(activity.activityContext.getResources().getString(R.string.registration_countdown) + activity.countdownSeconds + ")");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RegisterCountdown(activity), 1000);
        }
    }
}
