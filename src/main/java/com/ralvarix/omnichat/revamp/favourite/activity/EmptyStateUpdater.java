/*
 * Runnable that turns the activity's no-data layout on when its adapter holds zero items and off
 * otherwise.
 */
package com.ralvarix.omnichat.revamp.favourite.activity;

public final class EmptyStateUpdater implements Runnable {

  final MyFavouriteActivity activity;

  public EmptyStateUpdater(MyFavouriteActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.showNoDataLayout(activity.adapter.getItemCount() == 0);
  }
}
