/*
 * Serializable holder for the ordered package ids that fetchPackages walks to build the settings
 * list.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerSetting.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPackageIdCover implements Serializable {

    public ArrayList<Integer> stickerPackageIdArrayList = new ArrayList<>();

}
