/*
 * Builds the ordered rows of the discover screen, mixing separator rows (isSplit set to 1) with
 * entries that carry an icon resource, a localized title and a divider flag. Two rows are treated
 * as equal only by their title.
 */
package com.ralvarix.omnichat.revamp.discover.model;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public class DiscoverItem {

    public int discoverIcon;
    public String discoverName;
    public int isSplit = 0;
    public boolean isShowDivider = false;

    /**
     * Separator row: only isSplit is set, so discoverName stays null and this row equals no other
     * row but itself.
     */
    private DiscoverItem(final int isSplit) {
        this.isSplit = isSplit;
    }

    private DiscoverItem(final int discoverIcon, final String discoverName, final boolean isShowDivider) {
        this.discoverIcon = discoverIcon;
        this.discoverName = discoverName;
        this.isShowDivider = isShowDivider;
    }


    /**
     * Returns an empty list for a null context. Otherwise the order is separator, moments,
     * separator, then the omnipoint row and a trailing separator when the disable_omnipoint
     * integer resource is 0, and finally meetings. That gives 6 rows with omnipoint enabled and 4
     * without.
     */
    public static ArrayList<DiscoverItem> initDiscoverItem(final Context context){
        if (context == null) {
            return new ArrayList<>();
        }

        ArrayList<DiscoverItem> list = new ArrayList<>();
        list.add(new DiscoverItem(1));

        list.add(new DiscoverItem(R.drawable.ic_discover_moment,
                context.getString(R.string.my_moments_title),
                false));

        list.add(new DiscoverItem(1));

        if(context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            // The omnipoint row shows its divider only when the disable_omnicredit resource is
            // also 0.
            list.add(new DiscoverItem(R.drawable.ic_discover_omnipoint,
                        context.getString(R.string.drawer_omnipoint),
                        context.getResources().getInteger(R.integer.disable_omnicredit) == 0));
        }

        if(context.getResources().getInteger(R.integer.disable_omnipoint) == 0) {
            list.add(new DiscoverItem(1));
        }

        list.add(new DiscoverItem(R.drawable.ic_discover_meetings,
                context.getString(R.string.drawer_meeting),
                false));

        return list;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if(o==null || getClass()!=o.getClass())
            return false;
        DiscoverItem item = (DiscoverItem) o;
        // A null or empty title on either side makes the rows unequal, even when both titles are
        // empty, so separators match only by identity.
        return !(TextUtils.isEmpty(discoverName) || TextUtils.isEmpty(item.discoverName))
                && discoverName.equals(item.discoverName);
    }

    @Override
    public int hashCode() {
        // Hashes the title alone, so rows that compare equal hash alike; a null title hashes to 0.
        return discoverName == null ? 0 : discoverName.hashCode();
    }

}
