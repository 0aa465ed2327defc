/*
 * Copies the voice-read flag from an incoming message onto the first listed message with the same
 * tag. Only the model is changed; the adapter is not notified here.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

import java.util.ArrayList;

final class VoiceReadStateUpdater implements Runnable
{
	final ChatPresenter presenter;
	final MessageInfo info;

	VoiceReadStateUpdater(ChatPresenter chatPresenter, MessageInfo messageInfo)
	{
		this.presenter = chatPresenter;
		this.info = messageInfo;
	}

	public void run()
	{
		if (this.presenter.messages == null)
		{
			this.presenter.messages = new ArrayList<>();
		}
		for (int i = 0; i < this.presenter.messages.size(); i++)
		{
			// Comparing from info.tag means the incoming message needs a tag, while rows with a
			// null tag simply do not match.
			if (this.presenter.messages.get(i) != null && this.info.tag.equals(this.presenter.messages.get(i).tag))
			{
				this.presenter.messages.get(i).isReadVoice = this.info.isReadVoice;
				return;
			}
		}
	}
}
