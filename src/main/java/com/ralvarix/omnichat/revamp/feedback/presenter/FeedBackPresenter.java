/*
 * Posts feedback text as a form to "/user/api/feedback" along with the server app key and the user
 * id, then turns the reply into UI feedback. The activity field is the only link to the screen,
 * and each callback returns early while it is null. A state code of 0 shows a dialog that finishes
 * the activity when dismissed. Any other code shows the server's errorMsg, or a generic failure
 * text when that message is empty.
 */
package com.ralvarix.omnichat.revamp.feedback.presenter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralvarix.omnichat.R;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.feedback.activity.FeedBackActivity;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

public class FeedBackPresenter {
	static final String TAG = "a";

	public FeedBackActivity activity;

	public FeedBackPresenter(FeedBackActivity activity) {
		this.activity = activity;
	}

	// 提交反馈内容,成功后弹出提示框,关闭时结束界面
	public void feedBack(String content) {
		if (activity == null) {
			return;
		}
		// The request and the uid lookup use this captured reference. The callbacks read the field
		// when they run, so they reach an activity swapped in by onResume.
		FeedBackActivity context = activity;
		LoadCallback callback = new LoadCallback() {
			@Override
			public void onSuccess(String response) {
				if (activity == null) {
					return;
				}
				try {
					// The response must be an object holding a "state" object; anything else
					// throws into the catch below.
					ApiState state = new ApiState(new JSONObject(response).getJSONObject("state"));
					// Dismissed before branching, so the dialog clears on success, on an error
					// code and on a failed parse.
					activity.dismissProgressDialog();
					if (state.code == 0) {
						// Posts the dialog to the UI thread whatever thread delivered the
						// response.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Held in a final local so the dismiss listener finishes this
								// exact activity.
								final FeedBackActivity feedBackActivity = activity;
								// Skips the dialog when the activity is already finishing.
								if (!feedBackActivity.isFinishing()) {
									AlertDialog.Builder builder = new AlertDialog.Builder(feedBackActivity)
											.setMessage(R.string.feedback_feedback_success)
											.setPositiveButton(R.string.ok, null);
									// Dismissal comes from the OK button and also from cancelling,
									// so either way the screen closes.
									builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											feedBackActivity.finish();
										}
									});
									builder.show();
								}
							}
						});
						return;
					}
					// Example: a code of 1 with an errorMsg of "" falls through to the generic
					// failure toast.
					if (state.errorMsg != null && !state.errorMsg.equals("")) {
						activity.showToast(state.errorMsg);
						return;
					}
					activity.showToast(activity.getString(R.string.feedback_feedback_fail));
				} catch (Exception e) {
					// Parse errors are not logged; the progress dialog is dismissed and the generic
					// failure text is shown.
					e.fillInStackTrace();
					activity.dismissProgressDialog();
					activity.showToast(activity.getString(R.string.feedback_feedback_fail));
				}
			}

			@Override
			public void onException(String message, Exception e, int code) {
				if (activity == null) {
					return;
				}
				activity.dismissProgressDialog();
				activity.showToast(message);
			}

			// Dismisses the dialog without a toast, unlike onException and onMessage.
			@Override
			public void onFailure(int code, String message) {
				if (activity == null) {
					return;
				}
				activity.dismissProgressDialog();
			}

			@Override
			public void onMessage(String message) {
				if (activity == null) {
					return;
				}
				activity.dismissProgressDialog();
				activity.showToast(message);
			}
		};
		Parameter parameter = new Parameter();
		// The app key, uid and trimmed content are sent as form fields.
		parameter.add("appkey", ApiRequest.serverAppKey);
		parameter.add("uid", UserApi.getUid(context));
		parameter.add("content", content);
		ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.indexUrl)
				.params(parameter)
				.path("/user/api/feedback")
				.method(ApiRequest.RequestMethod.POST)
				.contentType(ApiRequest.BodyType.FORM)
				.callback(callback)
				.request);
	}
}
