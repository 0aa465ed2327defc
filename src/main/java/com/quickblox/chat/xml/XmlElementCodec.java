package com.quickblox.chat.xml;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * serialize takes Object rather than T, so the argument type is not checked at compile time.
 */
public interface XmlElementCodec<T> {
    /**
     * Serialize xml string builder.
     *
     * @param data the data
     * @return serialized data
     */
    XmlStringBuilder serialize(Object data);

    /**
     * Deserialize to object.
     *
     * @param parser the parser
     * @return deserialized object
     */
    T parse(XmlPullParser parser);
}
