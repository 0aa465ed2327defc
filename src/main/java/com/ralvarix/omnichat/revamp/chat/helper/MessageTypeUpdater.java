/*
 * Turns into type 15 the first message whose tag equals the incoming message's content, and
 * refreshes that one row in the adapter. Unlike handleBluetoothNotification, it keeps the original
 * entry and changes only its type.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.ArrayList;

final class MessageTypeUpdater implements Runnable
{
	final ChatPresenter presenter;
	final MessageInfo info;

	MessageTypeUpdater(ChatPresenter chatPresenter, MessageInfo messageInfo)
	{
		this.presenter = chatPresenter;
		this.info = messageInfo;
	}

	@Override
	public void run()
	{
		if (this.presenter.messages == null)
		{
			this.presenter.messages = new ArrayList<>();
		}
		for (int i = 0; i < this.presenter.messages.size(); i++)
		{
			// The row's tag is read directly, so it must be non-null for every non-null row
			// scanned before the match.
			if (this.presenter.messages.get(i) != null && this.presenter.messages.get(i).tag.equals(this.info.content))
			{
				this.presenter.messages.get(i).typefile = 15;
				presenter.activity.messageAdapter.updateMessage(i, this.presenter.messages.get(i), "");
				return;
			}
		}
	}
}
