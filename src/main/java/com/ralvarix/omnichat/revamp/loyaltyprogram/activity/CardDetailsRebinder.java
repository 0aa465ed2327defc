/*
 * Runnable that redraws a CardDetailsActivity through bindCardDetails; it touches views, so post
 * it to the main thread.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

public final class CardDetailsRebinder implements Runnable {
  final CardDetailsActivity activity;

  public CardDetailsRebinder(CardDetailsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    activity.bindCardDetails();
  }
}
