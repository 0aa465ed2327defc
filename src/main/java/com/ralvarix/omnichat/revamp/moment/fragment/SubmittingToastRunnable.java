/*
 * Shows a long "submitting data" toast on the fragment's activity when run. The caller decides
 * which thread it runs on.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.widget.Toast;

import com.ralvarix.omnichat.R;

public final class SubmittingToastRunnable implements Runnable {
	final SocialFragment fragment;

	public SubmittingToastRunnable(SocialFragment socialFragment) {
		super();
		fragment = socialFragment;
	}

	@Override
	public final void run() {
		Toast.makeText(fragment.getActivity(), R.string.multi_usage_submitting_data, Toast.LENGTH_LONG).show();
	}
}
