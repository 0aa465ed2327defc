package com.ralvarix.omnichat.revamp.moment.model;

import java.io.Serializable;

/**
 * A picture of a moment being written: mType 0 is a picture at mPicPath, 1 the "add picture" tile.
 */
public class UploadImg implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mPicPath;
    public int mType;

    public UploadImg(String mPicPath, int mType) {
        this.mPicPath = mPicPath;
        this.mType = mType;
    }
}
