/*
 * Tracks whether the grand prize result was already opened for a given day of the month, and holds
 * the listeners that the result activity and its API callback use. The day number is kept in
 * shared preferences, so it survives restarts. The countdown listener finishes and relaunches the
 * activity with its own intent when the next round begins. The animation listener shows the result
 * only while an animation plays.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import android.content.Context;
import android.view.animation.Animation;

import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.ResultGrandPrizeActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.CountdownTimer;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class ResultController {
    static final String TAG = "c";

    public ResultGrandPrizeActivity activity;

    public ResultController(ResultGrandPrizeActivity activity) {
        this.activity = activity;
    }

    /**
     * True only when the stored value equals dateOfMonth: after setResultOpened(ctx, 14), asking
     * for 14 gives true and asking for 15 gives false.
     */
    public static boolean isResultOpened(Context context, int dateOfMonth) {
        return PrefsUtil.getInt(context, "grandPrizeResultOpenCheck") == dateOfMonth;
    }

    public static void setResultOpened(Context context, int dateOfMonth) {
        PrefsUtil.putInt(context, "grandPrizeResultOpenCheck", dateOfMonth);
    }

    CountdownTimer.CountdownListener countdownListener = new CountdownTimer.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    };

    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            activity.setResultVisible(true);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.setResultVisible(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    };
}
