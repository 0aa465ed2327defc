/*
 * Handles the server's answer to accepting the friend request of the entry at index in the
 * activity's friends list. On code 0 it broadcasts a refresh, logs an analytics event, creates and
 * stores a chat session for the new friend, broadcasts that session and passes the state to the
 * presenter, which marks the entry as type 1. A nonzero code or any exception shows a failure
 * toast. Every handler returns at once when the presenter has no activity, and otherwise closes
 * the progress dialog before showing anything.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.entity.NewFriendItem;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

final class AgreeCallback
  implements LoadCallback
{

  AgreeCallback(NewFriendsPresenter presenter, int index)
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
    ApiState apiState;

    try {
      apiState = new ApiState(new JSONObject(response));
      // The entry is looked up by index when the answer arrives, so the list must still hold the
      // same entry at that position; an index out of range ends in the catch below.
      NewFriendItem item = presenter.activity.friends.get(index);
      if (apiState.code == 0) {
        presenter.activity.sendBroadcast(new Intent("research_refresh_action"));
        AnalyticsUtils.logCustomEvent(presenter.activity.getString(R.string.event_category_chat), presenter.activity.getString(R.string.accept_friend_request));
        // The uid and change type 1 are set here, overriding whatever the parsed state holds, so
        // that handleApiState updates this entry as a friend.
        apiState.uid = item.uid;
        apiState.changeType = 1;
        Session session = SessionTable.createSession(item.uid, item.headsmall, item.name, 100, "", System.currentTimeMillis(), "", "", 0, 0, 0);
        presenter.saveSession(session);
        Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session");
        intent.putExtra("session", session);
        presenter.activity.sendBroadcast(intent);
        presenter.handleApiState(apiState);
      } else {
        // A missing or empty server message falls back to the generic failure text.
        if (apiState.errorMsg != null && !apiState.errorMsg.equals(""))
          presenter.activity.showToast(apiState.errorMsg);
        else
          presenter.activity.showToast(presenter.activity.getString(R.string.user_info_add_block_failed));
      }
    }
    catch (Exception e) {
        // Any failure in parsing the JSON, reading the entry or building the session ends in the
        // same generic failure toast.
        e.fillInStackTrace();
        presenter.activity.showToast(presenter.activity.getString(R.string.user_info_add_block_failed));
    }

  }

  final NewFriendsPresenter presenter;
  final int index;
}
