/*
 * Buys a lucky spin and plays the wheel animation for the prize the server returns. Confirming the
 * purchase dialog calls buySpin, which POSTs the user id to the purchase path. On a successful
 * buy, the prize index is mapped to a wheel slot, the slot's end angle comes from
 * LuckySpinPresenter.computeAngles, and a rotation is built and handed to SpinAnimationEndRunnable
 * on the UI thread. The result is stored on the activity first, because the presenter's animation
 * listener reads it when the spin stops. Each callback checks the presenter's activity and does
 * nothing once it is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.SpinAnimationEndRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.BuyLuckySpinResultApiResult;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class BuySpinDialogListener implements GeneralDialogFragment.GeneralDialogListener {
    final LuckySpinPresenter presenter;

    public BuySpinDialogListener(LuckySpinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        // buySpin builds its request from the activity, so no purchase is sent when the presenter
        // has none.
        if (presenter.activity != null) {
            buySpin(presenter);
        }
    }

    /**
     * Cancelling needs no action and sends no request.
     */
    @Override
    public void onCancel() { }

    public static void buySpin(LuckySpinPresenter presenter) {
        // This is captured once, for building the request. The callbacks read presenter.activity
        // again, so they see it if it was cleared while the request ran.
        final LuckySpinActivity activity = presenter.activity;
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (presenter.activity == null) { return; }
                AnalyticsUtils.logCustomEvent(
                        presenter.activity.getString(R.string.event_category_others),
                        presenter.activity.getString(R.string.lucky_spin)
                );
                // A body that does not parse gives null, and then neither the spin nor a dialog
                // happens.
                BuyLuckySpinResultApiResult result = BuyLuckySpinResultApiResult.fromJson(response);
                if (result != null) {
                    if (result.isBuySuccess()) {
                        // prize index from the server -> slot position on the wheel
                        HashMap<Integer, Integer> IndexMap = new HashMap<>();
                        // Only server indices 0 to 9 have a slot. For example, index 0 lands on
                        // slot 9 and index 1 on slot 0.
                        IndexMap.put(0, 9);
                        IndexMap.put(1, 0);
                        IndexMap.put(2, 8);
                        IndexMap.put(3, 4);
                        IndexMap.put(4, 6);
                        IndexMap.put(5, 2);
                        IndexMap.put(6, 3);
                        IndexMap.put(7, 1);
                        IndexMap.put(8, 5);
                        IndexMap.put(9, 7);
                        // The wheel size is taken from the map, so adding an entry to the map also
                        // changes the angle step in computeAngles.
                        int size = IndexMap.size();
                        int index = IndexMap.get(result.getResultIndex());
                        ArrayList<Integer> angles = LuckySpinPresenter.computeAngles(size);
                        // Worked example: with 10 slots, index 0 maps to slot 9, whose angle is
                        // (300 + 9) * 360 / 10 = 11124 degrees, that is 30 full turns plus 324.
                        int possition = angles.get(index);

                        // Rotating from 0 around the view's centre (0.5 of its width and height)
                        // makes the wheel turn in place.
                        RotateAnimation rotateAnimation = new RotateAnimation(0, possition,
                                RotateAnimation.RELATIVE_TO_SELF, (float) 0.5,
                                RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        // The spin runs for ten seconds and slows toward the end because of the
                        // decelerating interpolator.
                        rotateAnimation.setDuration(10000);
                        // Fill-after keeps the wheel resting on the prize slot instead of jumping
                        // back to 0 when the animation ends.
                        rotateAnimation.setFillAfter(true);
                        // When the rotation finishes, the presenter's listener shows the result
                        // dialog, reloads the balance and re-enables spinning.
                        rotateAnimation.setAnimationListener(presenter.animationListener);

                        // This must be set before the animation starts, because onAnimationEnd
                        // reads spinResult to show its message.
                        presenter.activity.spinResult = result;
                        final LuckySpinActivity spinActivity = presenter.activity;
                        // The animation is started from a runnable posted to the UI thread rather
                        // than directly from the response callback.
                        spinActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                new SpinAnimationEndRunnable(spinActivity, rotateAnimation).run();
                            }
                        });
                    } else {
                        // A declined purchase shows the server's message in a dialog with a single
                        // back button.
                        GeneralDialogFragment dialog = GeneralDialogFragment.newInstanceYesOnly(
                                presenter.activity,
                                result.getMessage(),
                                presenter.activity.getString(R.string.back),
                                null);
                        dialog.show(presenter.activity.getSupportFragmentManager(), "GeneralDialogFragment");
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (presenter.activity == null) { return; }
                new StringBuilder("Error code: ").append(errMsg).append("\nError: ").append(errMsg);
                // Failures, exceptions and server messages all close the progress dialog and show
                // the text as a toast.
                presenter.activity.dismissProgressDialog();
                presenter.activity.showToast(errMsg);
            }

            @Override
            public void onException(String exception, Exception ex, int errCode) {
                if (presenter.activity == null) { return; }
                new StringBuilder("Exception : ").append(ex.getMessage());
                presenter.activity.dismissProgressDialog();
                presenter.activity.showToast(exception);
            }

            @Override
            public void onMessage(String msg) {
                if (presenter.activity == null) { return; }
                presenter.activity.dismissProgressDialog();
                presenter.activity.showToast(msg);
            }
        };
        Parameter params = new Parameter();
        params.add("userId", UserApi.getUid(activity));
        // The request carries only the user id; the prize index comes back in the response.
        ApiRequest.Builder request = new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
                .params(params)
                .path("/VacPurchaseSpin")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.POST)
                .callback(callback);
        ApiRequest.execute(request.request);
    }
}
