/*
 * Handles the reloaded moment after a comment has been sent. A failed reload shows an error toast.
 * A successful one logs an analytics event and swaps the moment's row in the feed adapter.
 * SocialFragment.onActionItemLoaded creates one instance per result and calls onItemLoaded on it
 * directly, so no other listener plumbing is involved.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * momentId is resolved to a list index through findItemIndex when the reloaded
 * item arrives.
 */
public final class CommentReloadListener extends MomentActions.ItemListener {
	final SocialFragment fragment;

	final int momentId;

	public CommentReloadListener(SocialFragment socialFragment, int momentId) {
		super();
		fragment = socialFragment;
		this.momentId = momentId;
	}

	@Override
	public final void onItemLoaded(FriendsLoopItem fl) {
		// A null item and the -1 id are both treated as failure.
		if (fl == null || momentId == -1) {
			// The toast needs an activity, so a detached fragment skips the error without any
			// message.
			if (fragment.getActivity() == null) {
				return;
			}
			Toast.makeText(fragment.getActivity(), R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG).show();
		} else {
			fragment.getContext();
			AnalyticsUtils
				.logCustomEvent(fragment.getString(R.string.event_category_moment),
								fragment.getString(R.string.comments_of_contacts_moment));
			// The row is looked up by id when the item arrives, not when the request was made, so
			// rows that shifted through inserts or deletes in the meantime are still matched.
			fragment.adapter.replaceItem(fragment.findItemIndex(momentId),
										 fl);
		}
	}
}
