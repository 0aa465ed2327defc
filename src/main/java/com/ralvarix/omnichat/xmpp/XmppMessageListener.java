/*
 * Handles one-to-one chat messages and owns the two dispatchers that both listeners deliver to.
 * The account is the participant's part before the first '@', and the body has "&amp;" turned back
 * into "&". The message then goes to the assistant handler for account "beautyas" and to the group
 * handler otherwise.
 */
package com.ralvarix.omnichat.xmpp;

import android.text.TextUtils;

import com.ralvarix.omnichat.xmpp.listener.MessageDispatcher;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

public class XmppMessageListener implements ChatMessageListener {
  private XmppConnectionManager manager;
  SystemNotificationHandler assistantHandler;
  XMPPMessageReceiver groupHandler;

  public XmppMessageListener(XmppConnectionManager manager) {
    this.manager = manager;
    assistantHandler = new SystemNotificationHandler(manager);
    groupHandler = new XMPPMessageReceiver(manager);
  }

  /**
   * Shared with GroupStanzaListener so that both paths hand the text, stanza ID and offline flag
   * to a dispatcher the same way.
   */
  public static void deliver(MessageDispatcher dispatcher, String text, String stanzaId, boolean isOfflineMessage) {
    dispatcher.onMessageReceived(text, stanzaId, isOfflineMessage);
  }

  @Override
  public void processMessage(Chat chat, Message message) {
    String account = chat.getParticipant().split("@")[0];
    String body = message.getBody();
    String xml = message.toXML().toString();
    boolean isOfflineMessage = xml.contains("urn:xmpp:delay");
    // Delayed-delivery messages and bodiless ones are dropped here, so the offline flag passed on
    // below is always false.
    if (isOfflineMessage || body == null) {
      return;
    }
    String text = body.replace("&amp;", "&");
    if ("beautyas".equals(account)) {
      deliver(assistantHandler, text, message.getStanzaId(), isOfflineMessage);
    } else {
      if (!TextUtils.isEmpty(text)) {
        text.startsWith("{");
      }
      deliver(groupHandler, text, message.getStanzaId(), isOfflineMessage);
    }
    StringBuilder stanzaIdText = new StringBuilder();
    stanzaIdText.append("message.getStanzaId : ");
    stanzaIdText.append(message.getStanzaId());
    StringBuilder xmlText = new StringBuilder();
    xmlText.append("message in xml form : ");
    xmlText.append(message.toString());
  }
}
