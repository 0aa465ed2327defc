/*
 * Takes the details fetched for a user after a friend request and turns the user's isfriend value
 * into a change type on the state carried over from NewFriendsAddFriendCallback. It then hands
 * that state to the presenter to update the list entry. Error handlers only show a toast, and a
 * response with no user does nothing.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;

final class NewFriendsLoginCallback
  implements LoadCallback
{


  @Override
  public final void onFailure(int errorCode, String errorMessage)
  {
    if (presenter.activity == null)
    {
      return;
    } else {
      presenter.activity.showToast(errorMessage);
      return;
    }
  }

  @Override
  public final void onException(String message, Exception exception, int errorCode)
  {
    if (presenter.activity == null)
    {
      return;
    } else {
      presenter.activity.showToast(message);
      return;
    }
  }

  @Override
  public final void onMessage(String message)
  {
    if (presenter.activity == null)
    {
      return;
    } else {
      presenter.activity.showToast(message);
      return;
    }
  }

  @Override
  public final void onSuccess(String response)
  {
    if (presenter.activity == null)
    {
      return;
    }
    LoginResult loginResult = new LoginResult(response);
    if (loginResult.mLogin != null)
    {
      Login login = loginResult.mLogin;
      // map the user's friend state to the list change type
      int changeType;
      // Worked mapping: isfriend 1 or 3 gives 1, isfriend 0 or 4 gives 2, and any other value,
      // such as 2, gives 0.
      if (login.isfriend == 0)
      {
        changeType = 2;
      }
      else if (login.isfriend == 1 || login.isfriend == 3)
      {
        changeType = 1;
      } else if (login.isfriend == 4)
      {
        changeType = 2;
      } else
      {
        changeType = 0;
      }
      state.changeType = changeType;
      // handleApiState still checks the state's own code, so a request the server rejected shows
      // its message instead of updating the entry.
      presenter.handleApiState(state);
    }
  }


  NewFriendsLoginCallback(NewFriendsPresenter presenter, ApiState state)
  {
    this.presenter = presenter;
    this.state = state;
  }

  final NewFriendsPresenter presenter;
  final ApiState state;
}
