/*
 * Routes incoming group-chat messages to one of the manager's two dispatchers. It is registered on
 * each logged-in connection for Message stanzas. It keeps only groupchat messages that carry both
 * a subject and a body, and takes the account from the part of the subject before the first '@'.
 * Messages carrying the delayed-delivery namespace are flagged as offline rather than dropped.
 */
package com.ralvarix.omnichat.xmpp;

import android.text.TextUtils;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

final class GroupStanzaListener implements StanzaListener {
  final XmppConnectionManager manager;

  GroupStanzaListener(XmppConnectionManager manager) {
    this.manager = manager;
  }

  @Override
  public void processPacket(Stanza stanza)
  {
    if ((stanza instanceof Message)) {
      Message message = (Message)stanza;
      if (message.getType() == Message.Type.groupchat && message.getSubject() != null && message.getBody() != null) {
        String roomJid = message.getSubject().split("@")[0] + "@" + XmppConnectionManager.serviceName + "/localhost";
        XmppMessageListener messageListener = manager.messageListener;
        String account = roomJid.split("@")[0];
        String body = message.getBody();
        String xml = message.toXML().toString();
        String text = body.replace("&amp;", "&");
        // Example: subject "beautyas@host" gives account "beautyas" and goes to the assistant
        // handler; any other subject, including one without '@', goes to the group handler.
        if ("beautyas".equals(account)) {
          XmppMessageListener.deliver(messageListener.assistantHandler, text, message.getStanzaId(), xml.contains("urn:xmpp:delay"));
          return;
        }
        if (!TextUtils.isEmpty(text)) {
          text.startsWith("{");
        }
        XmppMessageListener.deliver(messageListener.groupHandler, text, message.getStanzaId(), xml.contains("urn:xmpp:delay"));
      }
    }
  }
}
