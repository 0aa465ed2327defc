/*
 * Receives the result of the moment delete request that DeleteConfirmListener starts and reports
 * it on the controller's activity. A zero code in the parsed ApiState logs an analytics event,
 * sends the friends-loop refresh broadcast and finishes the viewer, while a nonzero code toasts
 * the server's message. Each failure path dismisses the progress dialog and toasts a message, and
 * every method returns at once when the activity is null.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

final class DeletePostCallback implements LoadCallback {
	final MultiImageController controller;

	DeletePostCallback(MultiImageController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(String jsonString) {
		if (controller.activity == null) return;
		try {
			// Built from the whole response object, unlike FavouriteCallback, which reads "state".
			// A parse failure shows the data error toast.
			final ApiState crInfo = new ApiState(new JSONObject(jsonString));
			controller.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (crInfo == null) {
						controller.activity.showToast(controller.activity.getString(R.string.multi_usage_commit_data_error));
					} else if (crInfo.code != 0) {
						controller.activity.showToast(crInfo.errorMsg);
					} else {
						AnalyticsUtils.logCustomEvent(controller.activity.getString(R.string.event_category_moment), controller.activity.getString(R.string.delete_a_post));
						// Receivers get this only if they register for exactly the same action
						// string.
						Intent intent = new Intent("research_refresh_friends_loop_action");
						controller.activity.sendBroadcast(intent);
						controller.activity.finish();
					}
				}
			});
		} catch (Exception ex) {
			ex.fillInStackTrace();
			controller.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					controller.activity.showToast(controller.activity.getString(R.string.multi_usage_commit_data_error));
				}
			});
		}
		// Runs on the callback's own thread after the Runnable has only been posted, on both the
		// parsed path and the parse-failure path.
		controller.activity.dismissProgressDialog();
	}

	@Override
	public final void onException(String tag, Exception e, int code) {
		if (controller.activity == null) return;
		controller.activity.dismissProgressDialog();
		controller.activity.showToast(tag);
	}

	@Override
	public final void onFailure(int errcode, String errmsg) {
		if (controller.activity == null) return;
		controller.activity.dismissProgressDialog();
		controller.activity.showToast(errmsg);
	}

	@Override
	public final void onMessage(String errmsg) {
		if (controller.activity == null) return;
		controller.activity.dismissProgressDialog();
		controller.activity.showToast(errmsg);
	}
}
