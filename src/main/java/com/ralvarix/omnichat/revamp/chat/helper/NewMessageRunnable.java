/*
 * Wraps onNewMessage in a Runnable, so that an incoming message can be posted to a thread or
 * handler and merged later.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class NewMessageRunnable implements Runnable
{
	final ChatPresenter presenter;
	final MessageInfo info;

	NewMessageRunnable(ChatPresenter chatPresenter, MessageInfo messageInfo)
	{
		this.presenter = chatPresenter;
		this.info = messageInfo;
	}

	public void run()
	{

		this.presenter.onNewMessage(this.info);
	}
}
