package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;

/**
 * Posted with a delay. It fetches the friend list again so NewFriendsGroupListCallback can check whether the
 * item is now a friend.
 */
final class DelayedUpdateRunnable
  implements Runnable
{


  @Override
  public final void run()
  {
    // The activity is checked when the delay ends, not when the task was posted.
    if (presenter.activity != null)
    {
      FriendApi.getFriendList(presenter.activity, null, null, null, new NewFriendsGroupListCallback(presenter, item));
    }
  }

  DelayedUpdateRunnable(NewFriendsPresenter presenter, NewFriendItem item)
  {
    this.presenter = presenter;
    this.item = item;
  }

  final NewFriendsPresenter presenter;
  final NewFriendItem item;
}
