/*
 * Receives the text typed in the add-friend dialog and sends it as the request message for the
 * entry at index, from the current user's uid. A progress dialog stays up until
 * NewFriendsAddFriendCallback reports back.
 */
package com.ralvarix.omnichat.revamp.newfriends.presenter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.userInfo.friend.FriendApi;

public final class NewFriendsInputCallback
  implements MaterialDialog.InputCallback
{

  public NewFriendsInputCallback(NewFriendsPresenter presenter, int index)
  {
    this.presenter = presenter;
    this.index = index;
  }

  @Override
  public final void onInput(MaterialDialog dialog, CharSequence input)
  {
    // The typed text is passed on unchanged as the request message.
    String message = input.toString();
    if (presenter.activity == null)
    {
      return;
    } else {
      // index must still point to the entry that the dialog was opened for.
      NewFriendItem item = presenter.activity.friends.get(index);
      presenter.activity.showProgressDialog(presenter.activity.getString(R.string.multi_usage_sending_request));
      FriendApi.applyAddFriend(presenter.activity, UserApi.getUid(presenter.activity), item.uid, message, new NewFriendsAddFriendCallback(presenter, item));
      return;
    }
  }


  final NewFriendsPresenter presenter;
  final int index;
}
