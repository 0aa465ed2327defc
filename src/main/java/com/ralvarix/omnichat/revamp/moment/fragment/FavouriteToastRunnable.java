/*
 * Reports a successful favourite. For picture favourites (type 2) it first logs an analytics
 * event, then it shows a short success toast for every type. SocialFragment.onFavouriteResult runs
 * it on the calling thread when the server code is 0.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public final class FavouriteToastRunnable implements Runnable {
	final SocialFragment fragment;

	final int type;

	public FavouriteToastRunnable(SocialFragment socialFragment, int type) {
		super();
		fragment = socialFragment;
		this.type = type;
	}

	@Override
	public final void run() {
		// Text favourites (type 1) get only the toast and no analytics event.
		if (type == 2) {
			fragment.getContext();
			AnalyticsUtils.logCustomEvent(
				fragment.getString(R.string.event_category_moment),
				fragment.getString(R.string.favourite_moment_photo));

		}
		Toast.makeText(fragment.getActivity(), R.string.favourite_success, Toast.LENGTH_SHORT).show();
	}
}
