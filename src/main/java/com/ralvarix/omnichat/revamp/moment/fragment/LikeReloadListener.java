/*
 * Applies the reloaded moment after a like. It prefers the freshly loaded item and otherwise falls
 * back to the item already held in the ApiState. It writes that item into the adapter row matching
 * the moment id. SocialFragment.onLikeItemLoaded creates one and invokes it directly.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;

public final class LikeReloadListener extends MomentActions.ItemListener {
	final SocialFragment fragment;

	final ApiState state;

	/**
	 * Holds a moment id (the shareId passed in), not a row index. findItemIndex converts it to a
	 * row.
	 */
	final int position;

	public LikeReloadListener(SocialFragment socialFragment,
							ApiState apiState,
							int i) {
		super();
		fragment = socialFragment;
		state = apiState;
		position = i;
	}

	@Override
	public final void onItemLoaded(FriendsLoopItem fl) {
		// Without an adapter there is no feed to update.
		if (fragment.adapter == null) {
			return;
		}

		if (fl != null) {
			// A null reload leaves the state's own item in place, so the item carried in the like
			// answer can still be shown.
			state.friendsLoopitem = fl;
		}
		// Nothing is written when the moment is no longer in the list, because findItemIndex then
		// returns -1.
		if (state.friendsLoopitem != null && fragment.friendsLoopItems != null && fragment.findItemIndex(position) != -1) {
			fragment.adapter.setItemAt(fragment.findItemIndex(position),
									   state.friendsLoopitem);
		}
	}
}
