package com.ralvarix.omnichat.revamp.chat.model;

/** A linked page's preview as MessageInfo keeps it (JSON keys title, description, image). */
public class PreviewWeb {
    private String title;
    private String description;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
