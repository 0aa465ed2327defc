package com.ralvarix.omnichat.revamp.chat.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The file of a document message (typefile 101), kept as JSON in the message's content.
 */
public class Doc implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer size;
    private String name;
    private String ext;
    private String url;

    public Doc(Integer size, String name, String ext, String url) {
        this.size = size;
        this.name = name;
        this.ext = ext;
        this.url = url;
    }

    /** The document in the message's content, or null when the content holds none. */
    public static Doc getDocObj(MessageInfo messageInfo) {
        try {
            return new Gson().fromJson(messageInfo.content, Doc.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The message's document as JSON text. */
    public static String getDoc(MessageInfo messageInfo) {
        return new Gson().toJson(getDocObj(messageInfo));
    }

    public Integer getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public String getUrl() {
        return url;
    }
}
