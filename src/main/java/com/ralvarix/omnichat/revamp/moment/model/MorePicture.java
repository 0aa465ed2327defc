package com.ralvarix.omnichat.revamp.moment.model;

/**
 * A picture file to upload, under the form field name the server expects.
 */
public class MorePicture {

    public String key;
    public String filePath;

    public MorePicture(String key, String filePath) {
        this.key = key;
        this.filePath = filePath;
    }
}
