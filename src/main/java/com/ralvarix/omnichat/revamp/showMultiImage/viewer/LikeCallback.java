/*
 * Handles the answer to a like request from MultiImageController.sharePraise. The whole response
 * is parsed as an ApiState. On a zero code the moment is reloaded through loadMoment. Otherwise
 * the server's message is toasted, or a generic error when that message is empty. Error callbacks
 * dismiss the progress dialog and toast their message, and every method returns when the activity
 * is null.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import android.text.TextUtils;

public final class LikeCallback implements LoadCallback {
	final MultiImageController controller;

	public LikeCallback(MultiImageController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(String jsonString) {
		if (controller.activity == null) return;
		try {
			final ApiState crInfo = new ApiState(new JSONObject(jsonString));
			controller.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (crInfo != null && crInfo.code == 0) {
						// Only this exact server message counts as a like for analytics; any other
						// zero-code answer reloads without logging an event.
						if (crInfo.errorMsg.equals("赞成功")) {
							AnalyticsUtils.logCustomEvent(controller.activity.getString(R.string.event_category_moment), controller.activity.getString(R.string.likes_of_contacts_moment));
						}
						controller.loadMoment();
					} else if (crInfo != null && !TextUtils.isEmpty(crInfo.errorMsg)) {
						controller.activity.showToast(crInfo.errorMsg);
					} else {
						controller.activity.showToast(controller.activity.getString(R.string.multi_usage_commit_data_error));
					}
				}
			});

			// Runs on this callback's thread as soon as the response parses, whatever its code, in
			// addition to the reload posted above.
			controller.loadMoment();

		} catch (Exception ex) {
			ex.fillInStackTrace();
			controller.activity.showToast(controller.activity.getString(R.string.multi_usage_commit_data_error));
		}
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
