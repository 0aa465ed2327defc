package com.ralvarix.omnichat.revamp.sticker.addSticker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sticker the user keeps, and whether it is picked on the edit screen.
 */
public class FavSticker {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("url")
    @Expose
    private String url;

    private transient boolean isSelected;

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
