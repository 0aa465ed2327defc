/*
 * Stand-in for waynell VideoListPlayer's stop callback (not served; obfuscated as a.a_2): told the position a
 * video stopped at, then that it has stopped.
 */
package com.waynell.videolist.widget;

public interface VideoStopListener {
    void onStopPosition(int position);

    void onStopped();
}
