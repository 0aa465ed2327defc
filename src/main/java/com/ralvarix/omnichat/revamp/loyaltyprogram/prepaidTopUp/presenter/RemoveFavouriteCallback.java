/*
 * Handles the reply to removing a favourite payee. It keeps the payee so that, on success, a
 * FavouriteRemover can take that payee out of the activity's adapter on the main thread. It then
 * closes the progress dialog, confirms the removal, and shows the no-data layout when the list is
 * about to become empty. Errors close the dialog and show the message, leaving the list unchanged.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.FavouritePayeeAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter.FavouriteRemover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.Payee;

public final class RemoveFavouriteCallback implements LoadCallback {
	final PrepaidFavouritePresenter presenter;
	final Payee payee;

	public RemoveFavouriteCallback(PrepaidFavouritePresenter presenter, Payee payee) {
		this.presenter = presenter;
		this.payee = payee;
	}

   @Override
   public final void onSuccess(String response) {
		if (this.presenter.activity == null) {
			return;
		}

      FavouriteRemover favouriteRemover = new FavouriteRemover(this.presenter.activity.adapter, this.payee);
      // The removal is posted to the main looper because adapter changes belong on the UI thread,
      // so it may not have run yet when the lines below read the list.
      new Handler(Looper.getMainLooper()).post(favouriteRemover);

      this.presenter.activity.dismissProgressDialog();
      this.presenter.activity.showToast(this.presenter.activity.getString(R.string.remove_my_fav_success));
      // Size minus one counts the row being removed. A list of 1 gives 0, so the no-data layout
      // appears when the last payee is removed.
      if (this.presenter.activity.adapter.payees.size() - 1 <= 0) {
			this.presenter.activity.showNoDataLayout(true);
		}
   }

   @Override
   public final void onException(String message, Exception e, int code) {
      if (this.presenter.activity != null) {
         this.presenter.activity.dismissProgressDialog();
         this.presenter.activity.showToast(message);
      }
   }

   @Override
   public final void onFailure(int code, String message) {
      if (this.presenter.activity != null) {
         this.presenter.activity.dismissProgressDialog();
         this.presenter.activity.showToast(message);
      }
   }

   @Override
   public final void onMessage(String message) {
      if (this.presenter.activity != null) {
         this.presenter.activity.dismissProgressDialog();
         this.presenter.activity.showToast(message);
      }
   }
}
