/*
 * Sends the delete request once the user confirms the delete dialog. It reads the stored moment id
 * back through the list and shows a progress dialog. It then checks the network and calls
 * MomentApi.deleteMoment with a DeleteCallback that handles the answer. When the presenter, its
 * fragment or the activity is missing, confirming does nothing.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.presenter.DeleteCallback;

/**
 * Confirm handler for the delete dialog. It deletes the moment whose id
 * FeedAdapter.deleteMoment stored in selectedPosition before the dialog opened.
 */
final class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
	final SocialFragment fragment;

	DeleteConfirmCallback(SocialFragment socialFragment) {
		super();
		fragment = socialFragment;
	}

	@Override
	public final void onClick(MaterialDialog socialFragment, DialogAction inputDialog) {
		// selectedPosition already holds a moment id. It is mapped to its row and the row's id is
		// read back.
		int momentId = fragment.friendsLoopItems.get(fragment.findItemIndex(fragment.selectedPosition)).id;
		if (fragment.presenter != null) {
			MomentActions actions = fragment.presenter;
			// The fragment and the activity are both needed for the progress dialog, the network
			// check and the API context.
			if (actions.fragment != null && actions.fragment.getActivity() != null) {
				actions.fragment.showProgressDialog(actions.fragment.getString(R.string.multi_usage_sending_request));
				// When offline, no callback will ever arrive, so the progress dialog shown just
				// above must be hidden here before returning.
				if (!UserUtils.isNetworkAvailable(actions.fragment.getActivity())) {
					Toast.makeText(actions.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
					actions.fragment.hideProgressDialog();
					return;
				}
				// The id travels with the callback so that the answer can be tied to this moment.
				MomentApi.deleteMoment(actions.fragment.getActivity(), momentId, new DeleteCallback(actions, momentId));
			}
		}
	}
}
