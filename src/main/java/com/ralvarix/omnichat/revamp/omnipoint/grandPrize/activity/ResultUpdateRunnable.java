/*
 * Applies one winner-list result to ResultGrandPrizeActivity. It sets the round label, replaces
 * the adapter's numbers with a new list holding the result's entries and refreshes the list. It
 * then shows the overlay only when the controller reports that this round number has not yet been
 * opened.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizeResultApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.ResultController;

import java.util.ArrayList;

public final class ResultUpdateRunnable implements Runnable {
    final ResultGrandPrizeActivity activity;
    final String roundText;
    final GrandPrizeResultApiResult result;

    public ResultUpdateRunnable(ResultGrandPrizeActivity activity, String roundText, GrandPrizeResultApiResult result) {
        this.activity = activity;
        this.roundText = roundText;
        this.result = result;
    }

    @Override
    public final void run() {
        activity.roundText.setText(roundText);
        ResultController controller = activity.presenter;
        // A new ArrayList is assigned, so the adapter does not hold the result object's own list.
        controller.activity.adapter.winningNumbers = new ArrayList<>(result.getWinningNumbers());
        controller.activity.adapter.notifyDataSetChanged();
        // setResultOpened is called only in the same step that shows the overlay for this round
        // number.
        if (!activity.presenter.isResultOpened(activity.activityContext, result.getRoundNumber())) {
            activity.setResultVisible(true);
            activity.presenter.setResultOpened(activity.activityContext, result.getRoundNumber());
        }
    }
}
