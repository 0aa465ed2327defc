/*
 * Handles the grand prize result API response for the result screen. On success it parses the body
 * and posts a UI update with the round label and result. If the next round lies in the future, it
 * also starts a countdown whose finish reloads the activity through the controller's listener. The
 * error paths close the progress dialog, and all but onFailure show a toast.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.ResultUpdateRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.CountdownTimer;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizeResultApiResult;

//  API 결과를 받아서 처리할 콜백 클래스 정의
public final class ResultControllerCallback implements LoadCallback {
    final  ResultController controller;

    public ResultControllerCallback(ResultController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String resultBody) {
        GrandPrizeResultApiResult grandPrizeResultApiResult = GrandPrizeResultApiResult.fromJson(resultBody);
        // A body that fails to parse yields null and is ignored here.
        if (grandPrizeResultApiResult != null) {
            // Keeps the label but drops its digits: "Round 12" becomes "Round ", is trimmed to
            // "Round", and with round 13 the text becomes "Round13".
            String roundLabel = controller.activity.roundText.getText().toString().replaceAll("\\d", "").trim();
            String roundDateText = roundLabel + grandPrizeResultApiResult.getRoundNumber();
            // 라운드 정보를 업데이트
            controller.activity.runOnUiThread(new ResultUpdateRunnable(this.controller.activity, roundDateText, grandPrizeResultApiResult));
            // 다음 라운드까지 남은 시간 계산 타이머
            long remainTime = grandPrizeResultApiResult.getNextRoundStartTimestamp() - System.currentTimeMillis();

            // 다음 라운드 시작 전 카운트다운 시작
            if (grandPrizeResultApiResult.getNextRoundStartTimestamp() > System.currentTimeMillis()) {
                // Runs only for a future start time, and remainTime was taken against an earlier
                // clock reading, so the timer always gets a positive value; the new timer is
                // stored on the activity.
                controller.activity.countdown = new CountdownTimer(remainTime, this.controller.countdownListener);
                controller.activity.countdown.start();
            }
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        String str = ResultController.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("Error code: ");
        sb.append(errMsg);
        sb.append("\nError: ");
        sb.append(errMsg);
        // Only the progress dialog is closed here; no message reaches the user.
        controller.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String errMsg, Exception e, int errCode) {
        String str = ResultController.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("Exception : ");
        sb.append(e.getMessage());
        controller.activity.dismissProgressDialog();
        controller.activity.showToast(errMsg);
    }

    @Override
    public void onMessage(String message) {
        String str = ResultController.TAG;
        controller.activity.dismissProgressDialog();
        controller.activity.showToast(message);
    }
}
