/*
 * Runs one tick per second on the main looper: each tick lowers the activity's countdownSeconds
 * and rewrites the get code button, then posts a fresh instance until the count reaches zero, when
 * it restores the button and rechecks both buttons.
 */
package com.ralvarix.omnichat.revamp.register.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralvarix.omnichat.R;

/**
 * Counts down the seconds on the get code button until a new verification code can be requested.
 */
final class RegisterCountdown implements Runnable {
    final RegisterOldUiActivity activity;

    RegisterCountdown(RegisterOldUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The decrement comes before the label, so a count started at 60 shows 59 on the first
        // tick; the label is the countdown string, the number and a closing parenthesis.
        activity.countdownSeconds--;
        activity.getCodeButton.setText(activity.activityContext.getResources().getString(R.string.registration_countdown) + activity.countdownSeconds + ")");
        if (activity.countdownSeconds > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new RegisterCountdown(activity), 1000);
        } else {
            // Reaching 0 ends the chain because nothing is posted again; the count is set back to
            // 90 here, while a new code reply sets it to 60 before counting.
            activity.countdownSeconds = 90;
            activity.getCodeButton.setText(activity.activityContext.getResources().getString(R.string.registration_request_validation_code));
            activity.getCodeButton.setBackground(ContextCompat.getDrawable(activity.activityContext, R.drawable.bg_rounded_like_selected));
            activity.getCodeButton.setPadding(activity.activityMargin, activity.halfActivityMargin, activity.activityMargin, activity.halfActivityMargin);
            activity.getCodeButton.setEnabled(true);
            activity.updateGetCodeButton();
            activity.updateRegisterButton();
        }
    }
}
