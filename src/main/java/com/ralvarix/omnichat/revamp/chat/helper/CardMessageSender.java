/*
 * Sends the card message held by the presenter when the confirm button of its dialog is pressed.
 * It hides the sticker panel, sets the card's sendState to 2 and readState to 1, and then passes
 * it to the activity's message sender.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class CardMessageSender implements MaterialDialog.SingleButtonCallback
{
	final ChatPresenter presenter;

	public CardMessageSender(ChatPresenter chatPresenter)
	{
		this.presenter = chatPresenter;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which)
	{
		// A chat opened without a "cardMsg" extra has no card message, so the click has no effect.
		if (this.presenter.cardMessage != null)
		{
			this.presenter.activity.chatInputController.inputHelper.hideStickerPanel();
			this.presenter.cardMessage.sendState = 2;
			this.presenter.cardMessage.readState = 1;
			this.presenter.activity.messageSender.sendMessage(this.presenter.cardMessage, false, true);
		}
	}
}
