/*
 * Drives the lucky spin screen: it loads the omnipoint balance into the activity, computes the end
 * angle of each wheel slot and reacts when the spin animation ends. BuySpinDialogListener uses
 * computeAngles and animationListener after a purchase. The listener reads the spinResult that
 * buySpin stores on the activity before the animation starts, then shows its message and reloads
 * the balance.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter;

import android.view.animation.Animation;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance.BalanceFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.OmniPointBalanceApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinActivity;

import java.util.ArrayList;

public class LuckySpinPresenter {
    static final String TAG = "b";
    public LuckySpinActivity activity;

    public LuckySpinPresenter(LuckySpinActivity activity) {
        this.activity = activity;
    }

    /**
     * On a parsed response, the balance is copied into activity.points and updateBalance refreshes
     * the display; a body that does not parse changes nothing.
     */
    public final void loadBalance() {
        if (this.activity == null) { return; }
        BalanceFetcher.fetchBalance(this.activity, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) { return; }
                OmniPointBalanceApiResult result = OmniPointBalanceApiResult.fromJson(response);
                if (result != null) {
                    activity.points = result.getBalance();
                    activity.updateBalance();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (activity == null) { return; }
                new StringBuilder("Error code: ").append(errMsg).append("\nError: ").append(errMsg);
                // A failure only closes the progress dialog, while exceptions and server messages
                // below also show a toast.
                activity.dismissProgressDialog();
            }

            @Override
            public void onException(String exception, Exception ex, int errCode) {
                if (activity == null) { return; }
                new StringBuilder("Exception : ").append(ex.getMessage());
                activity.dismissProgressDialog();
                activity.showToast(exception);
            }

            @Override
            public void onMessage(String msg) {
                if (activity == null) { return; }
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }
        });
    }

    // end angle for each wheel slot, after 30 full turns
    static ArrayList<Integer> computeAngles(int size) {
        ArrayList<Integer> angles = new ArrayList<>();
        // base is size * 30, so slot 0 gets exactly 30 * 360 = 10800 degrees and each later slot
        // adds about 360 / size.
        int base = size * 30, total = 360;
        for (int i = 0; i < size; i++) {
            // Multiplying before dividing keeps integer steps exact where possible. With 10 slots,
            // slot 3 is 303 * 360 / 10 = 10908. With 7 slots, slot 1 is 211 * 360 / 7 = 10851
            // after truncation.
            int angle = (base + i) * total / size;
            angles.add(angle);
        }
        return angles;
    }

    /**
     * Attached to each spin rotation by BuySpinDialogListener; only the end callback does any
     * work.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // A dialog fragment shown after state is saved throws, so while paused nothing is
            // shown; the balance then reloads on resume. Spin is re-enabled either way.
            if (!activity.isPaused) {
                // spinResult was set by buySpin before the animation started.
                final String resultMsg = activity.spinResult.getResultMessage();
                GeneralDialogFragment dialog = GeneralDialogFragment.newInstanceYesOnly(
                        activity,
                        resultMsg,
                        activity.getString(R.string.ok),
                        null);
                dialog.show(activity.getSupportFragmentManager(), "GeneralDialogFragment");

                // The balance reload comes only after the result dialog is shown.
                loadBalance();
            }
            activity.setSpinEnabled(true);
        }
    };
}
