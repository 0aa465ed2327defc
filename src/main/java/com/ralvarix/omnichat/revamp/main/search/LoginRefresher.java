/*
 * Hands a new Login to a SettingFragment and redraws its first list row when the adapter already
 * exists. It writes the fragment's package-private fields directly, so it must stay in the same
 * package.
 */
package com.ralvarix.omnichat.revamp.main.search;

import com.ralvarix.omnichat.revamp.login.model.Login;

public final class LoginRefresher implements Runnable {
  final SettingFragment fragment;
  final Login login;

  public LoginRefresher(SettingFragment fragment, Login login) {
    this.fragment = fragment;
    this.login = login;
  }

  @Override
  public void run() {
    fragment.login = login;
    // Before onActivityCreated the adapter is null, so only the fragment's field is updated and
    // the list is built later from it.
    if (null != fragment.settingAdapter) {
      fragment.settingAdapter.login = login;
      fragment.settingAdapter.notifyItemChanged(0);
    }
  }
}
