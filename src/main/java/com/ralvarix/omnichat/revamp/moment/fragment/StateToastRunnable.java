/*
 * Shows the server's error message from an ApiState as a long toast.
 * SocialFragment.onFavouriteResult runs it on the calling thread when the result code is not 0.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

public final class StateToastRunnable implements Runnable {
	final SocialFragment fragment;

	final ApiState state;

	public StateToastRunnable(SocialFragment socialFragment, ApiState apiState) {
		super();
		fragment = socialFragment;
		state = apiState;
	}

	@Override
	public final void run() {
		Toast.makeText(fragment.getActivity(), state.errorMsg, Toast.LENGTH_LONG).show();
	}
}
