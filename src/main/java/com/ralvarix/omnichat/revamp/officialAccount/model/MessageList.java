package com.ralvarix.omnichat.revamp.officialAccount.model;

import java.io.Serializable;

/**
 * One item of an official account message's list (a product or article under the main one).
 */
public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
