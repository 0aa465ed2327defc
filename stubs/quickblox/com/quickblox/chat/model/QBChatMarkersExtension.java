// Stand-in for the QuickBlox SDK's com.quickblox.chat.model.QBChatMarkersExtension (SDK not served): an XEP-0333 chat
// marker (markable, received or displayed) with the id of the marked message; its provider reads it back.
package com.quickblox.chat.model;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class QBChatMarkersExtension implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:chat-markers:0";

    public enum ChatMarker {
        markable, received, displayed
    }

    private final ChatMarker marker;
    private final String id;

    public QBChatMarkersExtension(ChatMarker marker, String id) {
        this.marker = marker;
        this.id = id;
    }

    public ChatMarker getMarker() {
        return marker;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return marker.name();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        return new XmlStringBuilder(this).optAttribute("id", id).closeEmptyElement();
    }

    public static class Provider extends ExtensionElementProvider<QBChatMarkersExtension> {
        @Override
        public QBChatMarkersExtension parse(XmlPullParser parser, int initialDepth) {
            return new QBChatMarkersExtension(ChatMarker.valueOf(parser.getName()), parser.getAttributeValue("", "id"));
        }
    }
}
