/*
 * Drives the round display and countdown on the ticket-purchase screen. loadResult requests the
 * winner list, then sets the title to the next round number. It starts a CountdownTimer toward the
 * next round's start when that time is in the future, and copies the ticket price into the
 * activity's ticketCount. The timer listener posts each tick to the UI thread and calls loadResult
 * again when the countdown finishes, so the cycle repeats every round. The error paths close the
 * progress dialog and re-enable the buttons.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.CountdownTickRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.RoundTitleRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.api.WinnerListApi;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizeResultApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.CountdownTimer;

public class BuyGrandPrizePresenter {
  static final String TAG = "a";

  public BuyGrandPrizeTicketActivity activity;

  private CountdownTimer.CountdownListener listener = new CountdownTimer.CountdownListener() {
    @Override
    public final void onTick(long millisUntilFinished) {
      // Each tick is handed to CountdownTickRunnable through runOnUiThread, so the views are
      // updated on the UI thread whichever thread the timer calls from.
      activity.runOnUiThread(new CountdownTickRunnable(activity, millisUntilFinished));
    }

    @Override
    public final void onFinish() {
      // Reloading when the countdown ends picks up the new round and starts the next timer.
      loadResult();
    }
  };

  public BuyGrandPrizePresenter(BuyGrandPrizeTicketActivity activity) {
    this.activity = activity;
  }


  // 회차 정보 조회
  public final void loadResult() {
    if (activity == null) {
      return;
    }
    WinnerListApi.requestWinnerList(activity, new LoadCallback() {

      @Override
      public final void onSuccess(String result) {
        if (activity == null) {
          return;
        }
        GrandPrizeResultApiResult ret = GrandPrizeResultApiResult.fromJson(result);
        if (ret != null) {
          BuyGrandPrizeTicketActivity a = activity;
          
          // 회차 표시 변경
          String text = a.roundView.getText().toString().replaceAll("\\d", "").trim() + String.valueOf(ret.getRoundNumber().intValue() + 1);
          a.runOnUiThread(new RoundTitleRunnable(a, text));
          
          // 타이머 시작
          long diff = ret.getNextRoundStartTimestamp() - System.currentTimeMillis();
          if (ret.getNextRoundStartTimestamp() > System.currentTimeMillis()) {
            a.timer = new CountdownTimer(diff, listener);
            a.timer.start();
          }

          // ticketCount takes the value getTicketPrice returns, unchanged.
          a.ticketCount = ret.getTicketPrice();
          a.dismissProgressDialog();
        } else {
          // Only this unparsable-response path and the error callbacks re-enable the buttons; the
          // success path leaves their state alone.
          activity.dismissProgressDialog();
          activity.setButtonsEnabled(true);
        }
      }

      @Override
      public final void onMessage(String message) {
        if (activity == null) {
          return;
        }

        activity.dismissProgressDialog();
        activity.setButtonsEnabled(true);

        activity.showToast(message);
      }

      @Override
      public final void onException(String message, Exception e, int id) {
        if (activity == null) {
          return;
        }
        // message is built but not written anywhere
        new StringBuilder("Exception : ").append(e.getMessage());

        activity.dismissProgressDialog();
        activity.setButtonsEnabled(true);

        activity.showToast(message);
      }

      @Override
      public final void onFailure(int code, String error) {
        if (activity == null) {
          return;
        }
        // message is built but not written anywhere
        new StringBuilder("Error code: ").append(error).append("\nError: ").append(error);

        activity.dismissProgressDialog();
        activity.setButtonsEnabled(true);
      }
    });
  }
}
