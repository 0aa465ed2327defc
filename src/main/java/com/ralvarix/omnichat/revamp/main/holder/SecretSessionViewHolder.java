/*
 * Builds a secret session row holder by running the parent constructor, then bindViews on the item
 * view.
 */
package com.ralvarix.omnichat.revamp.main.holder;

import android.view.View;

public final class SecretSessionViewHolder extends SessionViewHolder {
  /**
   * 생성자
   */
  public SecretSessionViewHolder(View itemView) {
    super(itemView);
    this.bindViews(itemView);
  }
}
