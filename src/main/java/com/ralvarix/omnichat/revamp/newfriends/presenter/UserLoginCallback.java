/*
 * Decides how to accept the request at index from the fetched user details. A user whose userType
 * is 1 is also blocked through MeetingApi. If isfriend is already 1, the entry is only marked as a
 * friend locally. Otherwise, the progress dialog reopens and an agree call is posted with the app
 * key, the current uid and the entry's uid, and its answer goes to AgreeCallback. A response
 * without a user shows the server's message when a state came back.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.model.LoginResult;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.meeting.api.MeetingApi;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;

/**
 * Handles the user detail fetched before accepting the request at index. Failures close the
 * dialog and show the message.
 */
public final class UserLoginCallback
  implements LoadCallback
{

  public UserLoginCallback(NewFriendsPresenter presenter, int index)
  {
    this.presenter = presenter;
    this.index = index;
  }

  @Override
  public final void onFailure(int errorCode, String errorMessage)
  {
    if (presenter.activity == null)
    {
      return;
    } else {
      presenter.activity.dismissProgressDialog();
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
      presenter.activity.dismissProgressDialog();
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
      presenter.activity.dismissProgressDialog();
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
    presenter.activity.dismissProgressDialog();
    LoginResult loginResult = new LoginResult(response);
    if (loginResult.mLogin != null)
    {
      Login login = loginResult.mLogin;
      if (presenter.activity != null)
      {
        // Appending to a StringBuilder turns the value into text, so the check matches whatever
        // prints as 1; a null would print as "null" and not match.
        if ((new StringBuilder()).append(login.userType).toString().equals("1"))
        {
          // The block call runs in addition to the friend check below, not instead of it; its
          // answer goes to EmptyCallback.
          MeetingApi.blockUser(presenter.activity, login.uid, new EmptyCallback(presenter));
        }
        if ((new StringBuilder()).append(login.isfriend).toString().equals("1"))
        {
          // No agree request is sent for a user who is already a friend; the entry becomes type 1
          // and the list is saved.
          presenter.updateFriendType(login.uid, 1);
          return;
        } else
        {
          // accept the pending friend request
          presenter.activity.showProgressDialog(presenter.activity.getString(R.string.multi_usage_sending_request));
          // The dialog closed at the top of onSuccess is shown again here, and AgreeCallback
          // closes it when the agree answer arrives.
          NewFriendsActivity newFriendsActivity = presenter.activity;
          // index is read again here, so the entry at index must still be the one that accept was
          // called for.
          String fUid = presenter.activity.friends.get(index).uid;
          AgreeCallback agreeCallback = new AgreeCallback(presenter, index);
          Parameter parameter = new Parameter();
          parameter.add("appkey", ApiRequest.serverAppKey);
          parameter.add("uid", UserApi.getUid(newFriendsActivity));
          parameter.add("fuid", fUid);
          // The accept is sent as a form-encoded POST, and AgreeCallback gets the same index to
          // find the entry when the answer comes.
          ApiRequest.execute(new ApiRequest.Builder(newFriendsActivity, ApiRequest.indexUrl).params(parameter).path("/user/api/agreeAddFriend").contentType(ApiRequest.BodyType.FORM).method(ApiRequest.RequestMethod.POST).callback(agreeCallback).request);
          return;
        }
      }
    } else if (loginResult.mState != null)
    {
      // No user came back: the server's reason is shown.
      presenter.activity.showToast(loginResult.mState.errorMsg);
    }
  }

  final NewFriendsPresenter presenter;
  final int index;
}
