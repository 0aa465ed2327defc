/*
 * Gets the outcome of an advertisement request: the parsed list, or a failure with no details.
 */
package com.ralvarix.omnichat.omniwallet.advertisement.listener;

import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisement;

import java.util.ArrayList;

public interface AdvertisementListener {
    void onError();

    void onLoaded(ArrayList<OmniWalletAdvertisement> advertisements);
}
