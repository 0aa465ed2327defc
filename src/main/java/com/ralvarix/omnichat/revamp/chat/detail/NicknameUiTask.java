/*
 * Shows presenter.groupNickname in the my-group-name label. It skips a null or finishing activity,
 * a missing label and an empty nickname, and in each case the old text stays.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.text.TextUtils;

final class NicknameUiTask implements Runnable {
  private final ChatDetailPresenter presenter;

  NicknameUiTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    if (presenter.activity == null || presenter.activity.isFinishing()) {
      return;
    }

    if (presenter.activity.textViewMyGroupName != null) {
      if (!TextUtils.isEmpty(presenter.groupNickname))
        presenter.activity.textViewMyGroupName.setText(presenter.groupNickname);
    }
  }
}
