/*
 * Handles the server's list of contacts who use the app and rebuilds the activity's friends list
 * from it. On success the server entries replace the list. They take a nonzero stored type from
 * the locally saved entry with the same uid and a contact name from the contact with the same
 * phone. Saved entries that the server did not return are appended, and the list is reordered with
 * colorBgtype 1 first. Then the view is reloaded and the empty layout is shown if nothing remains.
 * When the server returns no entries, the saved entries alone are shown. Failures show a toast and
 * a retry layout whose retry calls loadFriends again.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.ralvarix.omnichat.base.BaseFragment.RetryCallback;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.addFriend.model.UserList;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;
import java.util.List;

public final class FriendListCallback
  implements LoadCallback
{

  public FriendListCallback(NewFriendsPresenter presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public final void onFailure(int errorCode, String errorMessage)
  {
    if (presenter.activity == null)
      return;
    presenter.activity.showToast(errorMessage);
    // The first argument is true only when no entries are loaded yet; friends must not be null
    // here.
    presenter.activity.showRetryLayout(presenter.activity.friends.size() == 0, new RetryCallback() {

      @Override
      public final void onRetry()
      {
        presenter.activity.loadFriends();
      }

    });
  }

  @Override
  public final void onException(String message, Exception exception, int errorCode)
  {
    if (presenter.activity == null)
      return;
    presenter.activity.showToast(message);
    presenter.activity.showRetryLayout(presenter.activity.friends.size() == 0, new RetryCallback() {

      @Override
      public final void onRetry()
      {
        presenter.activity.loadFriends();
      }

    });
  }

  @Override
  public final void onMessage(String message)
  {
    if (presenter.activity == null)
      return;
    presenter.activity.showToast(message);
    presenter.activity.showRetryLayout(presenter.activity.friends.size() == 0, new RetryCallback() {

      @Override
      public final void onRetry()
      {
        presenter.activity.loadFriends();
      }

    });
  }

  @Override
  public final void onSuccess(String response)
  {
    if (presenter.activity == null)
      return;
    UserList newFriendList = new UserList(response, 1);
    // The list is created when null and cleared otherwise, so the server answer replaces earlier
    // contents instead of adding to them.
    if (presenter.activity.friends == null) {
      presenter.activity.friends = new ArrayList();
    }
    if (presenter.activity.friends.size() > 0) {
      presenter.activity.friends.clear();
    }
    if (newFriendList.newFriendList != null && newFriendList.newFriendList.size() > 0) {
      presenter.activity.friends.addAll(newFriendList.newFriendList);
      List localFriends = UserUtils.loadNewFriends(presenter.activity);
      List<Login> contacts = presenter.activity.session.contacts;
      boolean hasLocalFriends = false;
      for (int i = 0; i < presenter.activity.friends.size(); i++) {
        String uid = presenter.activity.friends.get(i).uid;
        String phone = presenter.activity.friends.get(i).phone;
        // The saved entry with a matching uid sets the server entry's colorBgtype to 0 and, when
        // its own type is nonzero, copies that type. For example, server entry a with type 0 and
        // saved entry a with type 2 gives a with type 2. Every saved entry scanned up to the match
        // also has its colorBgtype set to 0.
        if (localFriends.size() > 0) {
          // Set only when the saved list is non-empty; it gates the append step below.
          hasLocalFriends = true;
          for (int k = 0; k < localFriends.size(); k++) {
            ((NewFriendItem)localFriends.get(k)).colorBgtype = 0;
            if (((NewFriendItem)localFriends.get(k)).uid.equals(uid)) {
              presenter.activity.friends.get(i).colorBgtype = 0;
              if (((NewFriendItem)localFriends.get(k)).type != 0)
                presenter.activity.friends.get(i).type = ((NewFriendItem)localFriends.get(k)).type;
              break;
            }
          }
        }
        // The first contact whose phone equals the entry's phone gives its nickname as
        // contactName; the entry's phone must not be null.
        if (contacts != null && contacts.size() > 0) {
          for (int m = 0; m < contacts.size(); m++) {
            if (phone.equals(contacts.get(m).phone)) {
              presenter.activity.friends.get(i).contactName = contacts.get(m).nickname;
              break;
            }
          }
        }
      }

      // append stored friends that the server list does not contain
      if (hasLocalFriends) {
        // A saved entry is appended only when the scan reaches the last index without a uid match.
        // For example, with list [a, b] and saved [b, c], b matches and is skipped, while c
        // reaches the end unmatched and is appended, giving [a, b, c]. The break stops the scan
        // once the list has grown.
        for (int m = 0; m < localFriends.size(); m++) {
          boolean isAdd = true;
          for (int n = 0; n < presenter.activity.friends.size(); n++) {
            if (presenter.activity.friends.get(n).uid.equals(((NewFriendItem)localFriends.get(m)).uid)) {
              isAdd = false;
            }

            if (n == presenter.activity.friends.size() - 1 && isAdd) {
                presenter.activity.friends.add((NewFriendItem)localFriends.get(m));
                  break;
            }
          }
        }
      }
      // items with colorBgtype 1 go before those with 0
      List colorBgFriends = new ArrayList();
      List plainFriends = new ArrayList();
      // Each group keeps the merged order. An entry whose colorBgtype is neither 1 nor 0 goes into
      // neither group, so the rebuild below leaves it out of the list.
      for (int i = 0; i < presenter.activity.friends.size(); i++) {
        if (presenter.activity.friends.get(i).colorBgtype == 1)
          colorBgFriends.add(presenter.activity.friends.get(i));
        else if (presenter.activity.friends.get(i).colorBgtype == 0)
          plainFriends.add(presenter.activity.friends.get(i));
      }
      if (presenter.activity.friends != null && presenter.activity.friends.size() > 0) {
        presenter.activity.friends.clear();
      }
      presenter.activity.friends.addAll(colorBgFriends);
      presenter.activity.friends.addAll(plainFriends);
      presenter.activity.reloadFriends();
    } else {
      presenter.activity.friends.addAll(UserUtils.loadNewFriends(presenter.activity));
      presenter.activity.reloadFriends();
    }
    // The progress dialog closes and the empty layout is decided only after the list is rebuilt,
    // on both the server path and the saved-only path.
    presenter.activity.dismissProgressDialog();
    presenter.activity.showNoDataLayout(presenter.activity.friends.size() == 0);
  }

  final NewFriendsPresenter presenter;
}
