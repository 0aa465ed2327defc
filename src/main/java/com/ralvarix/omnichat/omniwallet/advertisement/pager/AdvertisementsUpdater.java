package com.ralvarix.omnichat.omniwallet.advertisement.pager;

import java.util.ArrayList;

/**
 * Clears before adding, so the pager ends up holding exactly the entries of list, and getItem(i) runs
 * once per index before notifyDataSetChanged().
 */
public final class AdvertisementsUpdater implements Runnable {
    final AdvertisementPagerAdapter pager;
    final ArrayList list;

    public AdvertisementsUpdater(AdvertisementPagerAdapter pager, ArrayList list) {
        this.pager = pager;
        this.list = list;
    }

    @Override
    public final void run() {
        pager.advertisements.clear();
        pager.advertisements.addAll(list);
        for (int i = 0; i < pager.advertisements.size(); i++) {
            pager.getItem(i);
        }
        pager.notifyDataSetChanged();
    }
}
