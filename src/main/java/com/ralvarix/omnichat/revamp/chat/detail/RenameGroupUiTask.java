/*
 * Puts presenter.groupName into the group-name label. It skips a null or finishing activity, a
 * missing label and an empty name, and in each case the old text stays.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.text.TextUtils;

final class RenameGroupUiTask implements Runnable {
  private final ChatDetailPresenter presenter;

  RenameGroupUiTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    if (presenter.activity == null || presenter.activity.isFinishing()) {
      return;
    }
    if (presenter.activity.textViewGroupName != null) {
      if (!TextUtils.isEmpty(presenter.groupName))
        presenter.activity.textViewGroupName.setText(presenter.groupName);
    }
  }
}
