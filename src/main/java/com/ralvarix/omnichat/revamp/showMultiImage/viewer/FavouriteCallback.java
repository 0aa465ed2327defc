/*
 * Reports the outcome of adding the current picture to favourites, the request that
 * MultiImageController.addToFavourite starts. onSuccess reads the nested "state" object into an
 * ApiState. On the UI thread it then either toasts the server's error message for a nonzero code
 * or logs an analytics event and toasts a success message. The other three callbacks dismiss the
 * progress dialog and toast the text they were given, and every method returns at once when the
 * activity is null.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public final class FavouriteCallback implements LoadCallback {
	final MultiImageController controller;

	public FavouriteCallback(MultiImageController controller) {
		this.controller = controller;
	}

	@Override
	public final void onSuccess(String jsonString) {
		if (controller.activity == null) return;
		try {
			JSONObject resultObject = new JSONObject(jsonString);
			// When "state" is missing or JSON null, no toast is shown at all and only the progress
			// dialog is dismissed.
			if (!resultObject.isNull("state")) {
				JSONObject stateObject = resultObject.getJSONObject("state");
				final ApiState crInfo = new ApiState(stateObject);
				controller.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (crInfo == null) {
							controller.activity.showToast(controller.activity.getString(R.string.multi_usage_submitting_data));
						} else {
							if (crInfo.code != 0) {
								controller.activity.showToast(crInfo.errorMsg);
							} else {
								AnalyticsUtils.logCustomEvent(controller.activity.getString(R.string.event_category_moment), controller.activity.getString(R.string.favourite_moment_photo));
								controller.activity.showToast(controller.activity.getString(R.string.favourite_success));
							}
						}
					}
				});

			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
			// Reached when the body is not a JSON object or when "state" is not an object.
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
