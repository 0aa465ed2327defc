/*
 * Stand-in for waynell VideoListPlayer's SingleListViewItemActiveCalculator (not served; obfuscated as d.a.d_2):
 * keeps at most one row of a list active (playing): when scrolling stops, the most visible row that is a ListItem;
 * a row scrolled mostly out of sight stops.
 */
package com.waynell.videolist.visibility.calculator;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;
import com.waynell.videolist.widget.VideoStopListener;

public class SingleListViewItemActiveCalculator {
    private static final int MIN_VISIBLE_PERCENT = 50;
    private final ItemsProvider itemsProvider;
    private final RecyclerViewItemPositionGetter positionGetter;
    private int activePosition = -1;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, RecyclerViewItemPositionGetter positionGetter) {
        this.itemsProvider = itemsProvider;
        this.positionGetter = positionGetter;
    }

    /** While the list scrolls, the active row stops once less than half of it shows. */
    public void onScrolled(int scrollState) {
        if (activePosition >= 0 && positionGetter.getVisiblePercent(activePosition) < MIN_VISIBLE_PERCENT) {
            deactivateCurrent(null);
        }
    }

    /** The list has stopped: the most visible row (at least half shown) becomes the active one. */
    public void onScrollStateIdle() {
        int best = -1;
        int bestPercent = MIN_VISIBLE_PERCENT - 1;
        int last = Math.min(positionGetter.getLastVisiblePosition(), itemsProvider.listItemSize() - 1);
        for (int position = Math.max(0, positionGetter.getFirstVisiblePosition()); position <= last; position++) {
            int percent = positionGetter.getVisiblePercent(position);
            if (percent > bestPercent && itemsProvider.getListItem(position) != null) {
                best = position;
                bestPercent = percent;
            }
        }
        if (best == activePosition) {
            return;
        }
        deactivateCurrent(null);
        if (best >= 0) {
            activePosition = best;
            itemsProvider.getListItem(best).setActive(best);
        }
    }

    /** Chooses the active row afresh, even when it stays the same. */
    public void refresh() {
        activePosition = -1;
        onScrollStateIdle();
    }

    /** Stops the active row; listener (may be null) hears when it has stopped, at once when none plays. */
    public void deactivateCurrent(VideoStopListener listener) {
        ListItem item = activePosition >= 0 && activePosition < itemsProvider.listItemSize() ? itemsProvider.getListItem(activePosition) : null;
        activePosition = -1;
        if (item != null) {
            item.deactivate(listener);
        } else if (listener != null) {
            listener.onStopped();
        }
    }

    /** Stops the active row, for good when the list goes. */
    public void stop() {
        deactivateCurrent(null);
    }
}
