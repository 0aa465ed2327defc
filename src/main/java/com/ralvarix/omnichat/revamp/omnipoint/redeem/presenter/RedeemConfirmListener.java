/*
 * Reacts to the redeem confirmation dialog for one product. Confirming shows a loading dialog and
 * asks RedeemDetailsPresenter to redeem that product's id. Cancelling only dismisses the progress
 * dialog.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment.GeneralDialogListener;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.model.Product;

public final class RedeemConfirmListener implements GeneralDialogListener {
	final RedeemDetailsPresenter presenter;
	final Product product;

	public RedeemConfirmListener(final RedeemDetailsPresenter presenter, final Product product) {
		this.presenter = presenter;
		this.product = product;
	}

	@Override
	public final void onConfirm() {
		// The loading dialog must be shown before the request starts. The presenter's success and
		// error paths dismiss it later.
		presenter.activity.showProgressDialog(presenter.activity.getString(R.string.loading));
		presenter.redeemProduct(product.getId());
	}

	@Override
	public final void onCancel() {
		presenter.activity.dismissProgressDialog();
	}
}
