/*
 * Top-level listing response: the parent type's fields plus the data object holding the packages.
 */
package com.ralvarix.omnichat.revamp.sticker.stickerStore.model;

import com.ralvarix.omnichat.revamp.moment.model.ResearchJiaStateCover;

import java.io.Serializable;

public class StickerPackagesData extends ResearchJiaStateCover implements Serializable{

    public StickerPackagesCover data;

}
