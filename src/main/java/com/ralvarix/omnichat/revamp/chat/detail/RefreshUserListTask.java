/*
 * Calls presenter.activity.initViews when run, on whatever thread runs it.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

final class RefreshUserListTask implements Runnable {
  private final ChatDetailPresenter presenter;

  RefreshUserListTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    presenter.activity.initViews();
  }
}
