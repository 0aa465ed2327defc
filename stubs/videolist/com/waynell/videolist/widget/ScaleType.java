/*
 * Stand-in for waynell VideoListPlayer's ScaleType (not served; obfuscated as widget.c_2): how TextureVideoView fits
 * the video into the view.
 */
package com.waynell.videolist.widget;

public enum ScaleType {
    /** The whole video, scaled to fit and centred. */
    FIT_CENTER,
    /** The view filled, the video scaled up and cropped at its centre. */
    CENTER_CROP
}
