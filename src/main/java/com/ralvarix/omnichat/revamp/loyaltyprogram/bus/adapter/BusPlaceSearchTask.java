/*
 * Filters the adapter's full place list by keyword and rebuilds only displayItems, adding the same
 * letter headers as the load task. The adapter then redraws and rebuilds its sections.
 * adapter.places is read but not changed, so clearing the keyword brings every place back.
 * adapter.places must be non-null before this runs.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;

import java.util.ArrayList;
import java.util.List;

public final class BusPlaceSearchTask implements Runnable {

    final BusPlaceAdapter adapter;
    final String keyword;

    public BusPlaceSearchTask(BusPlaceAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        List<BusPlace> list = new ArrayList<BusPlace>();
        // A null or empty keyword matches every place.
        if(!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < adapter.places.size(); i++) {
                // Both sides are upper-cased, so the keyword "batu" matches "Batu Pahat" and also
                // "Kubatu".
                if (adapter.places.get(i).getPlaceName().toUpperCase().contains(keyword.toUpperCase())) {
                    list.add(adapter.places.get(i));
                }
            }
        }else{
            list.addAll(adapter.places);
        }

        if(adapter.displayItems == null) {
            adapter.displayItems = new ArrayList<Object>();
        }

        if(adapter.displayItems.size() > 0) {
            adapter.displayItems.clear();
        }

        // Headers are built only from the filtered list, so a letter with no matches gets no
        // header.
        String lastChar = "";
        for (int i = 0; i < list.size(); i++) {
            String currentChar = String.valueOf(list.get(i).getPlaceName().charAt(0));
            String filterChar = "";

            if(currentChar.equals("#")) filterChar = "*";
            else filterChar = currentChar;

            if(!TextUtils.equals(lastChar.toUpperCase(), filterChar.toUpperCase())){
                lastChar = filterChar.toUpperCase();
                adapter.displayItems.add(lastChar);
            }

            adapter.displayItems.add(list.get(i));
        }

        adapter.notifyDataSetChanged();
        adapter.updateSections();
    }
}
