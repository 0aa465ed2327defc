/*
 * Tells the activity's member adapter that its data changed; it does nothing before an adapter
 * exists.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

final class RoomUiTask implements Runnable {
  private final ChatDetailPresenter presenter;

  RoomUiTask(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void run() {
    if (presenter.activity.chatAdapter != null) {
      presenter.activity.chatAdapter.notifyDataSetChanged();
    }
  }
}
