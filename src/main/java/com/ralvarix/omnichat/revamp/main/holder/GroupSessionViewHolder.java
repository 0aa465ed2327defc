/*
 * Builds a group session row holder: the parent constructor runs first, then bindViews on the same
 * view.
 */
package com.ralvarix.omnichat.revamp.main.holder;

import android.view.View;

public final class GroupSessionViewHolder extends SessionViewHolder {
  /**
   * 생성자
   */
  public GroupSessionViewHolder(View itemView) {
    super(itemView);
    this.bindViews(itemView);
  }
}
