/*
 * Handles the server's answer to a friend request sent for item. A parsed answer is tagged with
 * the item's uid, and when its message is not the add-success text, a friend-list recheck is
 * scheduled. The user's details are then fetched, so that NewFriendsLoginCallback can set the
 * final change type and update the list. Error handlers close the progress dialog and show the
 * message; JSON that cannot be parsed shows a generic error instead.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.entity.NewFriendItem;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

final class NewFriendsAddFriendCallback
  implements LoadCallback
{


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
    try {
      ApiState apiState = new ApiState(new JSONObject(response));
      // changeType 2 is provisional. NewFriendsLoginCallback replaces it from the user's friend state before
      // the list is updated.
      apiState.uid = item.uid;
      apiState.changeType = 2;
      // errorMsg must not be null. Any message other than the success text posts
      // DelayedUpdateRunnable on the main thread after 500 ms to fetch the friend list again.
      if (!apiState.errorMsg.equals(presenter.activity.getString(R.string.user_info_add_friend_success)))
      {
        (new Handler(Looper.getMainLooper())).postDelayed(new DelayedUpdateRunnable(presenter, item), 500L);
      }
      // Without a uid no detail fetch runs, so the list entry is not updated at all.
      if (item.uid != null) {
        String uid = item.uid;
        if (presenter.activity != null) {
          UserApi.fetchUserDetail(presenter.activity, uid, new NewFriendsLoginCallback(presenter, apiState));
        }
      }
      return;
    } catch (org.json.JSONException e) {
      e.printStackTrace();
      presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
      return;
    }
  }

  NewFriendsAddFriendCallback(NewFriendsPresenter presenter, NewFriendItem item)
  {
    this.presenter = presenter;
    this.item = item;
  }

  final NewFriendsPresenter presenter;
  final NewFriendItem item;
}
