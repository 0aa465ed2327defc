/*
 * Drives a seat map in which each outer row holds a horizontal inner RecyclerView, whose
 * SeatAdapter shows one SeatParentView's seats. This class handles every seat click across all
 * rows. It keeps a running selectedCount, capped at maxSelectable and started from the seats
 * already selected when the adapter is built. Binding stores each row's SeatAdapter in
 * innerAdapters, so a click in one row can redraw seats in other rows. Subclasses can override
 * onSelectionChanged to react after each handled click.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.SeatParentView;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog.SeatPickerDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatView;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public class SeatParentAdapter extends RecyclerView.Adapter implements ItemClickSupport.OnItemClickListener{

    public ArrayList<SeatParentView> parentViews = new ArrayList<>();
    public int selectedCount = 0;
    public int maxSelectable = 0;
    private Context context;
    private SeatPickerDialog.SeatSelectListener listener;
    private ArrayList<SeatAdapter> innerAdapters = new ArrayList<>();

    public SeatParentAdapter(ArrayList<SeatParentView> parentViews, Context context,
                             SeatPickerDialog.SeatSelectListener listener, int maxSelectable) {
        this.parentViews = parentViews;
        this.context = context;
        this.listener = listener;
        this.maxSelectable = maxSelectable;

        // Only seats that are both shown and selected count toward the starting total, so hidden
        // seats are ignored even when flagged as selected. A null list leaves the count at 0.
        if(parentViews == null) return;
        for (int i = 0; i < parentViews.size(); i++) {
            SeatParentView parent = parentViews.get(i);
            for (int j = 0; j < parent.getSeatViews().size(); j++) {
                SeatView seat = parent.getSeatViews().get(j);
                if (seat.isSeatShow()) {
                    if (seat.isSelected()) selectedCount++;
                }
            }
        }
    }

    /**
     * Empty hook, called after every click that gets past the listener check, including clicks on
     * hidden seats.
     */
    public void onSelectionChanged() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParentViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_seat_view_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ParentViewHolder myHolder = (ParentViewHolder) holder;
        SeatParentView parentView = parentViews.get(position);
        SeatAdapter seatAdapter = new SeatAdapter(context, parentView.getSeatViews(), position);
        myHolder.recyclerView.setAdapter(seatAdapter);
        myHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        // The tag carries the row position, which onItemClick uses to find the SeatParentView
        // of the clicked inner list.
        myHolder.recyclerView.setTag(position);
        // Click event for onItemClick
        ItemClickSupport.attachTo(myHolder.recyclerView).onItemClickListener = this;

        // onItemClick reads innerAdapters by row index, so entry i is expected to be row i's
        // adapter.
        while (innerAdapters.size() <= position) {
            innerAdapters.add(null);
        }
        innerAdapters.set(position, seatAdapter);
    }

    @Override
    public int getItemCount() {
        return parentViews == null ? 0 : parentViews.size();
    }

    @Override
    public final void onItemClick(RecyclerView parent, int position, View v) {
        if (listener != null) {
            int parentTag = (int) parent.getTag();
            SeatParentView parentView = parentViews.get(parentTag);
            SeatView seatView = parentView.getSeatViews().get(position);
            SeatAdapter adapter = (SeatAdapter) parent.getAdapter();
            if (seatView.isSeatShow()) {
                if (seatView.isSelected()) {
                    seatView.setSelected(false);
                    // The guard keeps the count from going negative when it is already 0.
                    if (selectedCount > 0) selectedCount--;
                    else selectedCount = 0;
                } else {
                    if (selectedCount < maxSelectable) {
                        selectedCount++;
                        seatView.setSelected(true);
                    } else {
                        if (selectedCount == maxSelectable) {
                            for (int i = 0; i < parentViews.size(); i++) {
                                SeatParentView seatRow = parentViews.get(i);
                                if (selectedCount == maxSelectable) {
                                    for (int j = 0; j < seatRow.getSeatViews().size(); j++) {
                                        SeatView seat = seatRow.getSeatViews().get(j);
                                        if (seat.isSeatShow()) {
                                            if (seat.isSelected()) {
                                                seat.setSelected(false);
                                                selectedCount--;
                                                // The stored adapter for row i is refreshed so the
                                                // deselected seat redraws; rows that were never
                                                // bound have no adapter and are skipped.
                                                if (i < innerAdapters.size() && innerAdapters.get(i) != null) {
                                                    innerAdapters.get(i).notifyItemChanged(j);
                                                }
                                                // The break stops after one deselection in a row,
                                                // and the outer count check then skips the remaining
                                                // rows, so at most one seat is dropped.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            seatView.setSelected(true);
                            selectedCount++;
                        }
                    }
                }
                // Only the clicked seat's own inner list is redrawn here; the displaced seat was
                // redrawn through innerAdapters above.
                adapter.notifyItemChanged(position);

            }
            onSelectionChanged();
        }
    }

    final class ParentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ParentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }

}
