/*
 * Stand-in for waynell VideoListPlayer's ItemsProvider (not served; obfuscated as d.c.b_2): the list's rows as
 * ListItems, for the active item calculator.
 */
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {
    /** The row at position, or null when it is not laid out or plays nothing. */
    ListItem getListItem(int position);

    int listItemSize();
}
