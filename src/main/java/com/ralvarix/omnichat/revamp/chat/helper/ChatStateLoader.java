/*
 * Refreshes the toolbar from the presenter's chatUser on the UI thread, whichever thread runs it.
 * When the partner has a non-empty display name and the name view exists, it sets the name and
 * loads the avatar with initials built from that name; otherwise the toolbar is left untouched.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

final class ChatStateLoader implements Runnable
{
	final ChatPresenter presenter;

	ChatStateLoader(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	public void run()
	{

		this.presenter.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{

				// All three checks must pass, so a missing partner, a blank display name or a
				// missing view skips the whole update.
				if (presenter.chatUser != null && !TextUtils.isEmpty(AppUtils.getDisplayName(presenter.chatUser)) && presenter.activity.nameTextView != null)
				{
					presenter.activity.nameTextView.setText(AppUtils.getDisplayName(presenter.chatUser));
					String initials = AppUtils.getInitials(AppUtils.getDisplayName(presenter.chatUser));
					ContextCompat.getColor(presenter.activity, R.color.primary_light);
					ImageUtils.loadAvatar(presenter.activity, presenter.chatUser.headsmall, presenter.activity.profileImageView, true,
							initials, presenter.chatUser.uid);
				}
			}
		});
	}
}
