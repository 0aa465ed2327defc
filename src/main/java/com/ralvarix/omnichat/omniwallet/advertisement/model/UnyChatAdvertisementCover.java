/*
 * Gson wrapper for a listAds response: the advertisement result sits nested under its data field.
 */
package com.ralvarix.omnichat.omniwallet.advertisement.model;

import java.io.Serializable;

public class UnyChatAdvertisementCover implements Serializable {
    private OmniWalletAdvertisementApiResult data;

    public OmniWalletAdvertisementApiResult getData() {
        return data;
    }
}
