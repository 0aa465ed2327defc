/*
 * Handles the server reply to a bill payment made by PaymentDetailsPresenter. Every outcome first
 * closes the progress dialog, and errors just show their message. A parsed success opens the
 * payment info screen with the result, the product name and the payment detail. It then closes the
 * details screen and posts an event naming PrepaidCategoryListActivity, so that screen can finish
 * too. Each method reads the presenter's activity at call time and does nothing if it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidPaymentInfo;
import com.ralvarix.omnichat.utils.EventBusUtils;

public final class PaymentInfoCallback implements LoadCallback {
	final PaymentDetailsPresenter presenter;

	public PaymentInfoCallback(PaymentDetailsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(String response) {
		if (this.presenter.activity == null) {
			return;
		}
		this.presenter.activity.dismissProgressDialog();
		PrepaidPaymentInfo prepaidPaymentInfo = new Gson().fromJson(response, PrepaidPaymentInfo.class);
		// A null parse, as from an empty body, leaves the user on the details screen with the
		// dialog closed and no message shown.
		if (prepaidPaymentInfo != null) {
			Intent intent = new Intent(this.presenter.activity, OmniCreditPaymentInfoActivity.class);
			intent.putExtra("INTENT_PREPAID_PAYMENT_INFO", prepaidPaymentInfo);
			// The activity's product must be set by now; only its name is passed on, not the
			// product itself.
			intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT", this.presenter.activity.product.getName());
			intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_PAYMENT_DETAIL", this.presenter.activity.paymentDetail);
			intent.putExtra("isFromPrepaid", true);
			this.presenter.activity.startActivity(intent);
			this.presenter.activity.finish();
			// The event is keyed by the simple class name, so a listener for that name can close
			// the category list as well.
			EventBusUtils.postEvent(new FinishActivityEvent(PrepaidCategoryListActivity.class.getSimpleName()));
		}
	}

	@Override
	public final void onException(String message, Exception exception, int code) {
		if (this.presenter.activity == null) {
			return;
		}
		this.presenter.activity.dismissProgressDialog();
		this.presenter.activity.showToast(message);
	}

	@Override
	public final void onFailure(int code, String message) {
		if (this.presenter.activity == null) {
			return;
		}
		this.presenter.activity.dismissProgressDialog();
		this.presenter.activity.showToast(message);
	}

	@Override
	public final void onMessage(String message) {
		if (this.presenter.activity == null) {
			return;
		}
		this.presenter.activity.dismissProgressDialog();
		this.presenter.activity.showToast(message);
	}
}
