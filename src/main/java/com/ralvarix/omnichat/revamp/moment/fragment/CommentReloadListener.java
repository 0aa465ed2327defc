package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * position here is a moment id, resolved to a list index through findItemIndex when the reloaded
 * item arrives.
 */
public final class CommentReloadListener extends MomentActions.ItemListener {
	final SocialFragment fragment;

	final int position;

	public CommentReloadListener(SocialFragment socialFragment, int i) {
		super();
		fragment = socialFragment;
		position = i;
	}

	@Override
	public final void onItemLoaded(FriendsLoopItem fl) {
		// A missing item or an id of -1 shows the error toast. Otherwise the comment event is
		// logged and the item is replaced.
		if (fl == null || position == -1) {
			if (fragment.getActivity() == null) {
				return;
			}
			Toast.makeText(fragment.getActivity(), R.string.multi_usage_commit_data_error, Toast.LENGTH_LONG).show();
		} else {
			fragment.getContext();
			AnalyticsUtils
				.logCustomEvent(fragment.getString(R.string.event_category_moment),
								fragment.getString(R.string.comments_of_contacts_moment));
			fragment.adapter.replaceItem(fragment.findItemIndex(position),
										 fl);
		}
	}
}
