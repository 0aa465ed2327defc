/*
 * Checks, after a friend request, whether item now appears among the user's friends. It parses the
 * response into groups and gathers every group's star list and user list into one list. For each
 * gathered user whose uid equals the item's uid, it marks the item as type 1, saves the locally
 * loaded friend list, stores a chat session for the item and broadcasts it. When the state is code
 * 0 and groups are present, a general refresh broadcast follows whether or not a match was found.
 * Error handlers only show a toast.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import android.content.Intent;

import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;

import java.util.ArrayList;

final class NewFriendsGroupListCallback
  implements LoadCallback
{

  NewFriendsGroupListCallback(NewFriendsPresenter presenter, NewFriendItem item)
  {
    this.presenter = presenter;
    this.item = item;
  }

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
    GroupList listresult = new GroupList(response);
    ArrayList<NewFriendItem> list = new ArrayList<NewFriendItem>();
    // The list saved on a match is this locally loaded friend list, not the parsed response.
    list.addAll(FriendApi.loadFriendList(presenter.activity));
    ArrayList userList = new ArrayList();
    // A missing state, a nonzero code or a missing group list ends the method with no broadcast at
    // all.
    if (listresult.mState != null && listresult.mState.code == 0 && listresult.mGroupList != null) {
      for (int i = 0; i < listresult.mGroupList.size(); i++) {
        // Star lists are gathered before user lists. A uid present in both appears twice, and each
        // occurrence repeats the save, the session write and the broadcast below.
        if (listresult.mGroupList.get(i).mStarList != null && listresult.mGroupList.get(i).mStarList.size() > 0) {
          userList.addAll(listresult.mGroupList.get(i).mStarList);
        }
      }

      for (int j = 0; j < listresult.mGroupList.size(); j++) {
        if (listresult.mGroupList.get(j).mUserList != null) {
          userList.addAll(listresult.mGroupList.get(j).mUserList);
        }
      }

      for (int k = 0; k < userList.size(); k++) {
        if (((Login)userList.get(k)).uid.equals(item.uid)) {
          item.type = 1;
          UserUtils.saveFriendList(presenter.activity, list);
          // The session's fields come from item. saveSession updates an existing session with the
          // same sender id and type instead of inserting a second one.
          Session session = SessionTable.createSession(item.uid, item.headsmall, item.name, 100, "", System.currentTimeMillis(), "", "", 0, 0, 0);
          presenter.saveSession(session);
          Intent intent = new Intent(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
          intent.putExtra("session", session);
          presenter.activity.sendBroadcast(intent);
        }
      }

      presenter.activity.sendBroadcast(new Intent("research_refresh_action"));
    }
  }

  final NewFriendsPresenter presenter;
  final NewFriendItem item;
}
