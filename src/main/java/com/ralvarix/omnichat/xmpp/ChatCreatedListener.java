/*
 * Attaches the manager's shared message listener to every new chat, whether opened locally or by
 * the other party, so each one-to-one message reaches it.
 */
package com.ralvarix.omnichat.xmpp;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;

final class ChatCreatedListener implements ChatManagerListener {
  final XmppConnectionManager manager;

  ChatCreatedListener(XmppConnectionManager manager) {
    this.manager = manager;
  }

  @Override
  public void chatCreated(Chat chat, boolean created) {
    chat.addMessageListener(manager.messageListener);
  }
}
