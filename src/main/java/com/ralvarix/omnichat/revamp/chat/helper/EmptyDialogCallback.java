/*
 * Dialog button callback whose click has no effect, so pressing that button does nothing beyond
 * the dialog's own handling.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class EmptyDialogCallback implements MaterialDialog.SingleButtonCallback
{
	final ChatPresenter presenter;

	EmptyDialogCallback(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which)
	{}
}
