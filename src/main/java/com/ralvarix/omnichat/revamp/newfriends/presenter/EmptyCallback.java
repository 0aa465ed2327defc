package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

/**
 * Ignores every outcome, so the request leaves the list and the screen untouched.
 */
final class EmptyCallback
  implements LoadCallback
{

  EmptyCallback(NewFriendsPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public final void onFailure(int i, String s)
  {
  }

  @Override
  public final void onSuccess(String s)
  {
  }

  @Override
  public final void onException(String s, Exception exception, int i)
  {
  }

  @Override
  public final void onMessage(String s)
  {
  }

  final NewFriendsPresenter presenter;
}
