/*
 * Handles the positive button of the delete confirmation dialog: it shows a progress dialog and
 * asks MomentApi to delete the controller's moment, and DeletePostCallback receives the result and
 * dismisses the dialog. Nothing happens once the controller's activity is null.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;

public final class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
	final MultiImageController controller;

	public DeleteConfirmListener(MultiImageController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
		if (controller.activity != null) {
			controller.activity.showProgressDialog(controller.activity.getString(R.string.multi_usage_sending_request));
			MomentApi.deleteMoment(controller.activity, controller.moment.id, new DeletePostCallback(controller));
		}
	}
}
