/*
 * Shows one flat RecyclerView list that mixes header strings and BusPlace rows, and the
 * sticky-header library asks it for the section header above any position. Each row's type comes
 * from the class of its item, and both types use the same item_town layout and holder. Changes to
 * displayItems appear only after updateSections redraws the list and the empty view.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder.BusTitleViewHolder;
import com.stickyheaders.adapter.StickyHeaderAdapter;

import java.util.ArrayList;

/**
 * Bus places under sticky one-letter headers: displayItems holds the places with a header string
 * before each new first letter (BusPlaceLoadTask and BusPlaceSearchTask fill it from places).
 */
public class BusPlaceAdapter extends StickyHeaderAdapter<BusTitleViewHolder> {
    private static final int HEADER = 0;
    private static final int PLACE = 1;

    private final Context context;
    public ArrayList<BusPlace> places = new ArrayList<>();
    public ArrayList<Object> displayItems = new ArrayList<>();

    public BusPlaceAdapter(Context context) {
        this.context = context;
    }

    /** Called after the shown items change; the screen shows its empty view from it. */
    public void updateEmptyView() {
    }

    /** Shows displayItems as they now stand. */
    public void updateSections() {
        notifyDataSetChanged();
        updateEmptyView();
    }

    public void clear() {
        // Both lists are emptied together, so displayItems keeps nothing built from the old places
        // before the redraw.
        places.clear();
        displayItems.clear();
        updateSections();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a BusPlace counts as a header, so displayItems must hold only
        // BusPlace objects and Strings to pass the cast in onBindViewHolder.
        return displayItems.get(position) instanceof BusPlace ? PLACE : HEADER;
    }

    @Override
    public BusTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_town, parent, false));
    }

    @Override
    public void onBindViewHolder(BusTitleViewHolder holder, int position) {
        Object item = displayItems.get(position);
        holder.title.setText(item instanceof BusPlace ? ((BusPlace) item).getPlaceName() : (String) item);
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public View createHeaderView(RecyclerView parent, int position) {
        // Walks back from position to the nearest header string. For ["A", Alor, Ayer, "B",
        // Bentong], position 2 binds the "A" at index 0. It returns null when no header comes
        // before the position.
        for (int i = position; i >= 0; i--) {
            if (!(displayItems.get(i) instanceof BusPlace)) {
                BusTitleViewHolder holder = onCreateViewHolder(parent, HEADER);
                onBindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public boolean isHeaderType(int viewType) {
        // Only HEADER rows stick, and the type they are checked by comes from getItemViewType.
        return viewType == HEADER;
    }
}
