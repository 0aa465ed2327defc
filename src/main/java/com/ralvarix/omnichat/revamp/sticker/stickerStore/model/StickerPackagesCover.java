/*
 * Wraps the sticker package list from a listing response; the list starts empty, not null.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerPackagesCover implements Serializable{

    public ArrayList<StickerPackage> sticker_packages = new ArrayList<>();

}
