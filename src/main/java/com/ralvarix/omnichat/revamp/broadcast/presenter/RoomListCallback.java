/*
 * Receives the session list from the server for BroadcastContactList and parses it into a
 * RoomList, which a RoomSaveThread stores. Every non-success reply is ignored.
 */
package com.ralvarix.omnichat.revamp.broadcast.presenter;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.groupList.model.RoomList;

final class RoomListCallback implements LoadCallback {

    final BroadcastContactList contactList;

    RoomListCallback(BroadcastContactList contactList) {
      this.contactList = contactList;
    }

    @Override
    public void onSuccess(String json) {

      if (contactList.activity != null) {
        RoomList data = new RoomList(json);
        // The state code is checked inside RoomSaveThread, not here, so every successful reply
        // starts a thread.
        new RoomSaveThread(contactList, data).start();

      }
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
