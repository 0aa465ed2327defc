/*
 * Holds one lucky spin prize as Gson reads it. The prize_name, description and image_url keys fill
 * the three fields, which have getters only.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model;

import com.google.gson.annotations.SerializedName;

/**
 * One prize on the lucky spin wheel.
 */
public class LuckySpinPrize {

    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("prize_name")
    private String prizeName;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    public String getPrizeName() {
        return prizeName;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
