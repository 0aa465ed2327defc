// Stand-in for the QuickBlox SDK's com.quickblox.chat.ChatMessageFilter (SDK not served): accepts the chat messages
// whose delivery is tracked, those with an id and a body.
package com.quickblox.chat;

import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;

class ChatMessageFilter extends FlexibleStanzaTypeFilter<Message> {
    ChatMessageFilter() {
        super(Message.class);
    }

    @Override
    protected boolean acceptSpecific(Message message) {
        return message.getStanzaId() != null && message.getBody() != null;
    }
}
