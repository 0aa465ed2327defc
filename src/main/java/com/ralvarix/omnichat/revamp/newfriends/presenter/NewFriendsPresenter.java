/*
 * Connects the new-friends screen to the server and to local storage, through the activity's
 * friends list that all the callbacks read and write. loadNewFriends, addFriends and accept start
 * the three flows, and their callbacks report back through handleApiState, updateFriendType and
 * saveSession. updateFriendType changes one entry's type, refreshes the adapter and stores the
 * whole list. saveSession writes a chat session to the database and re-ranks pinned sessions when
 * that session was pinned. These methods use activity without a null check, so they must run while
 * the screen exists.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.revamp.addContact.importer.ContactImporter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;

import java.util.List;

public class NewFriendsPresenter
{
  private static final String TAG = "a";
  public NewFriendsActivity activity;

  public NewFriendsPresenter(NewFriendsActivity activity)
  {
    this.activity = activity;
  }

  /**
   * A session with the same sender id and type is updated; otherwise the new one is inserted. If
   * the stored session is pinned (isTop nonzero), every pinned session ranked above 1 drops one
   * place, so ranks 1, 2 and 3 become 1, 1 and 2. This session is then written with getTopSize()
   * as its rank.
   */
  void saveSession(Session session)
  {
    DBHelper dbHelper = DBHelper.getInstance(activity);
    SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
    SessionTable sessionTable = new SessionTable(writeDB);

    Session existingSession = sessionTable.query(session.getFromId(), session.type);
    if (existingSession != null) {
      if (existingSession.isTop != 0) {
        List topSessionList = sessionTable.getTopSessionList();
        if (topSessionList != null && topSessionList.size() > 0) {
          for (int i = 0; i < topSessionList.size(); i++) {
            Session topSession = (Session)topSessionList.get(i);
            if (topSession.isTop > 1) {
              topSession.isTop = (topSession.isTop - 1);
              sessionTable.update(topSession, topSession.type);
            }
          }
        }
        session.isTop = sessionTable.getTopSize();
      }
      sessionTable.update(session, session.type);
    } else {
      sessionTable.insert(session);
    }
  }

  void handleApiState(ApiState apiState)
  {
    // A null state shows the commit error and a nonzero code shows the server's message; only code
    // 0 goes on to update the list.
    if (apiState == null) {
      activity.showToast(activity.getString(R.string.multi_usage_commit_data_error));
      return;
    }

    if (apiState.code != 0) {
      activity.showToast(apiState.errorMsg);
      return;
    }

    // call to update the friend list info
    updateFriendType(apiState.uid, apiState.changeType);
  }

  // update the type of the matching friend and store the list
  public final void updateFriendType(final String uid, final int type)
  {
    // Only the first entry with a matching uid changes. If none matches, nothing is refreshed or
    // stored. Each entry's uid must not be null.
    for (int i = 0; i < activity.friends.size(); i++) {
      if (activity.friends.get(i).uid.equals(uid)) {
        activity.friends.get(i).type = type;
        NewFriendsPresenter.class.getSimpleName();
        new StringBuilder("user : ").append(activity.friends.get(i).name).append(", type : ").append(activity.friends.get(i).type);
        if (activity.adapter != null)
        {
          activity.refreshAdapter();
        }
        // The saved count is the session's contactCount when a session exists with a nonzero
        // count, else the list size; for example, 12 entries with contactCount 30 store 30.
        int savedCount = activity.friends.size();
        if (activity.session != null && activity.session.contactCount != 0){
          savedCount = activity.session.contactCount;
        }
        UserUtils.saveNewFriends(activity, activity.friends, savedCount);
        return;
      }
    }
  }

  /** Asks the server which of the phone's contacts use the app, as new-friend entries. */
  public final void loadNewFriends()
  {
    // activity.session must not be null. Its phone numbers are sent, and FriendListCallback
    // rebuilds the list from the answer.
    ContactImporter.importContacts(activity, activity.session.getPhoneNumbers(), new FriendListCallback(this));
  }

  /** Asks for the request's message, then sends the friend request to entry index. */
  public final void addFriends(int index)
  {
    // The input starts empty, and the typed text reaches NewFriendsInputCallback as the request
    // message.
    new MaterialDialog.Builder(activity)
        .title(R.string.add_friend_button_add_friend)
        .input(activity.getString(R.string.new_friend_add), "", new NewFriendsInputCallback(this, index))
        .show();
  }

  /** Accepts entry index's request, once its account's details are in. */
  public final void accept(int index)
  {
    activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
    // UserLoginCallback closes this progress dialog when the details arrive and reopens it only if
    // it goes on to send the agree call.
    UserApi.fetchUserDetail(activity, activity.friends.get(index).uid, new UserLoginCallback(this, index));
  }

}
