/*
 * Replaces the adapter's place list with the given places and rebuilds its display list. Each run
 * of places that share a first character gets one upper-case letter entry placed before it. The
 * task then asks the adapter to redraw and to rebuild its sections. A null list leaves the adapter
 * unchanged.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;

import java.util.ArrayList;
import java.util.List;

public final class BusPlaceLoadTask implements Runnable {

    final BusPlaceAdapter adapter;
    final List places;

    public BusPlaceLoadTask(BusPlaceAdapter adapter, List places) {
        this.adapter = adapter;
        this.places = places;
    }

    @Override
    public final void run()  {
        if(places == null) return;
        if(adapter.displayItems == null) {
            adapter.displayItems = new ArrayList<Object>();
        }

        if(adapter.places == null){
            adapter.places = new ArrayList<BusPlace>();
        }

        if(adapter.displayItems.size() > 0) {
            adapter.displayItems.clear();
        }

        if(adapter.places.size() > 0) {
            adapter.places.clear();
        }

        adapter.places.addAll(places);
        // Starts empty, so the first place always gets a header before it.
        String lastChar = "";
        for (int i = 0; i < places.size(); i++) {
            // A place with an empty name makes charAt(0) throw.
            String currentChar = String.valueOf(((BusPlace)places.get(i)).getPlaceName().charAt(0));
            String filterChar = "";

            // Names that start with "#" are grouped under a "*" header.
            if(currentChar.equals("#")) filterChar = "*";
            else filterChar = currentChar;

            // The comparison ignores case, so "apple" followed by "Alor" gives the entries "A",
            // apple, Alor.
            if(!TextUtils.equals(lastChar.toUpperCase(), filterChar.toUpperCase())){
                lastChar = filterChar.toUpperCase();
                adapter.displayItems.add(lastChar);
            }

            adapter.displayItems.add(places.get(i));
        }

        adapter.notifyDataSetChanged();
        adapter.updateSections();
    }
}
