/*
 * Stand-in for waynell VideoListPlayer's ListItem (not served; obfuscated as d.b.a_2): a list row that plays while
 * it is the most visible one.
 */
package com.waynell.videolist.visibility.items;

import com.waynell.videolist.widget.VideoStopListener;

public interface ListItem {
    /** The row at position has become the active (playing) one. */
    void setActive(int position);

    /** The row stops being active; listener (may be null) hears when its video has stopped. */
    void deactivate(VideoStopListener listener);
}
