/*
 * Lets a request run without reacting to its reply: every LoadCallback handler here has an empty
 * body, and UserLoginCallback passes it to MeetingApi.blockUser.
 */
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

  /**
   * Errors are dropped too, so a failed request shows no toast and closes no dialog.
   */
  @Override
  public final void onFailure(int errorCode, String errorMessage)
  {
  }

  @Override
  public final void onSuccess(String response)
  {
  }

  @Override
  public final void onException(String message, Exception exception, int errorCode)
  {
  }

  @Override
  public final void onMessage(String message)
  {
  }

  final NewFriendsPresenter presenter;
}
