/*
 * Binds gas cards into department-style rows on top of PagingRecyclerAdapter, with null entries
 * shown as progress rows. The items list is the caller's own list, not a copy, so changes made by
 * the activity or loader are exactly what the adapter shows.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder.DepartmentViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model.GasCard;

import java.util.ArrayList;

public class GasCardAdapter extends PagingRecyclerAdapter {

    private Context context;

    public GasCardAdapter(Context context, ArrayList<GasCard> gasCards) {
        this.context = context;
        // items is typed by the base class, so onBindViewHolder casts entries back to GasCard.
        this.items = gasCards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iten_bill_department, parent, false);
            return new DepartmentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders fall through without binding.
        if (holder instanceof DepartmentViewHolder) {
            GasCard gasCard = (GasCard) items.get(position);
            DepartmentViewHolder h = (DepartmentViewHolder) holder;
            h.departmentName.setText(gasCard.getItemName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null at a position is the paging placeholder and maps to the progress view type, which
        // onCreateViewHolder turns into a progress holder.
        if (items.get(position) == null) {
            return progressViewType;
        }
        return itemViewType;
    }

}
