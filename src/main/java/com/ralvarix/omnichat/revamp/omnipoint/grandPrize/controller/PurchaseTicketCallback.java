/*
 * A successful purchase is logged, then each digit of the purchased number gets a random sequence
 * that ends in the real digit. The digit slots are reset and the sequences go to a
 * NumberRevealTask on the activity. A rejected or unparsable purchase, a message or an exception
 * closes the dialog, re-enables the buttons and shows a toast; onFailure does the same without the
 * toast. Each method returns at once when the presenter has no activity.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.BuyGrandPrizeResultApiResult;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.NumberRevealTask;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.RandomDigit;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * Handles the purchase response. It stores the number, builds the digit sequences for the reveal
 * animation and shows the balance the server reports.
 */
final class PurchaseTicketCallback implements LoadCallback {
  final BuyGrandPrizePresenter presenter;

  PurchaseTicketCallback(BuyGrandPrizePresenter p) {
    presenter = p;
  }

  @Override
  public final void onSuccess(String result) {
    if (presenter.activity == null) {
      return;
    }
    
    // 응모 이벤트 로그 기록
    BuyGrandPrizeTicketActivity a = presenter.activity;
    // The event is logged for every reply that reaches onSuccess, rejected purchases included.
    AnalyticsUtils.logCustomEvent(a.getResources().getString(R.string.event_category_others), a.getResources().getString(R.string.lucky_spin));

    BuyGrandPrizeResultApiResult ret = BuyGrandPrizeResultApiResult.fromJson(result);
    if (ret != null && ret.isBuySuccess()) {
      // 구매 번호 저장
      presenter.activity.ticketNumber = ret.getPurchasedNumber();

      // 난수 표시를 위한 값 생성
      String actual = ret.getPurchasedNumber();
      // Each character of the purchased number must be a decimal digit, because Integer.parseInt
      // below throws NumberFormatException otherwise; an empty number produces no sequences.
      int count = actual.length();
      int[][] numbers = new int[count][];
      for (int i = 0; i < count; ++i) {
        // Sequence lengths grow by 20 per position: the first digit gets 50 values, the second 70
        // and the third 90.
        numbers[i] = new int[i * 20 + 50];
        for (int j = 0; j < numbers[i].length; ++j) {
          numbers[i][j] = RandomDigit.randomDigit();
          if (j > 0) {
            // Random values are redrawn until they differ from the previous entry, so neighbouring
            // random entries are never equal.
            while (numbers[i][j] == numbers[i][j - 1]) {
              numbers[i][j] = RandomDigit.randomDigit();
            }
          }
        }
        // 마지막에 실제 번호 삽입
        numbers[i][numbers[i].length - 1] = Integer.parseInt(Character.toString(actual.charAt(i)));
        
        presenter.activity.digitView.resetSlotColor(presenter.activity, i);
      }

      // 애니메이션 처리
      presenter.activity.countdownTask = new NumberRevealTask(presenter.activity, count);
      // Casting to Object[] passes the int[] rows as the varargs array itself, one element per
      // digit.
      presenter.activity.countdownTask.execute((Object[]) numbers);

      // 보유 머니 변경
      presenter.activity.balance = ret.getPointBalance();
      presenter.activity.updateBalance();
    } else {
      presenter.activity.dismissProgressDialog();
      presenter.activity.setButtonsEnabled(true);
      // An unparsable reply shows the generic multi_usage_error string; a rejected purchase shows
      // the text mapped from the server's message code.
      presenter.activity.showToast(ret == null ? a.getString(R.string.multi_usage_error) : ret.getMessageFromMessageCode(a));
    }
  }

  @Override
  public final void onMessage(String message) {
    if (presenter.activity == null) {
      return;
    }

    presenter.activity.dismissProgressDialog();
    presenter.activity.setButtonsEnabled(true);

    presenter.activity.showToast(message);
  }

  @Override
  public final void onException(String message, Exception e, int id) {
    if (presenter.activity == null) {
      return;
    }
    // message is built but not written anywhere
    new StringBuilder("Exception : ").append(e.getMessage());

    presenter.activity.dismissProgressDialog();
    presenter.activity.setButtonsEnabled(true);

    presenter.activity.showToast(message);
  }

  @Override
  public final void onFailure(int i, String error) {
    if (presenter.activity == null) {
      return;
    }
    // message is built but not written anywhere
    new StringBuilder("Error code: ").append(error).append("\nError: ").append(error);

    presenter.activity.dismissProgressDialog();
    presenter.activity.setButtonsEnabled(true);
  }
}
