/*
 * Receives the friend-group list from the server for BroadcastContactList and passes it to a
 * GroupSaveThread, which stores it in the local group table. Failure, message and exception
 * replies are ignored, which leaves the stored groups as they were.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

final class GroupListCallback implements LoadCallback {

    final BroadcastContactList contactList;

    GroupListCallback(BroadcastContactList contactList) {
      this.contactList = contactList;
    }

    @Override
    public void onSuccess(String json) {

      if (contactList.activity == null)
        return;

      GroupList data = new GroupList(json);
      // Saves only a non-empty list whose state code is 0; unlike rooms, the stored groups do not
      // trigger a new search.
      if (data.mGroupList != null && data.mGroupList.size() > 0 && data.mState != null && data.mState.code == 0)
        new GroupSaveThread(contactList, data).start();

    }

    @Override
    public void onFailure(int statusCode, String responseString) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onException(String message, Exception e, int statusCode) {
    }
  }
