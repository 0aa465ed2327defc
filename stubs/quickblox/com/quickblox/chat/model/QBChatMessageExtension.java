// Stand-in for the QuickBlox SDK's com.quickblox.chat.model.QBChatMessageExtension (SDK not served): the <extraParams>
// element of a QuickBlox message, holding its custom properties as child elements; its provider reads them back.
package com.quickblox.chat.model;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class QBChatMessageExtension implements ExtensionElement {
    public static final String ELEMENT = "extraParams";
    public static final String NAMESPACE = "jabber:client";
    private final Map<String, String> properties = new LinkedHashMap<>();

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this).rightAngleBracket();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            xml.element(property.getKey(), property.getValue());
        }
        return xml.closeElement(this);
    }

    public static class Provider extends ExtensionElementProvider<QBChatMessageExtension> {
        @Override
        public QBChatMessageExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            QBChatMessageExtension extension = new QBChatMessageExtension();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    extension.setProperty(name, parser.nextText());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    return extension;
                }
            }
        }
    }
}
