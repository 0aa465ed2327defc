/*
 * Pages a list of bill departments in a RecyclerView, showing each department's item name plus a
 * loading row. The paging base class holds items, and a null entry there marks the loading row.
 * getItemViewType maps that null entry to progressViewType, so onCreateViewHolder builds the base
 * class's progress holder instead of a department cell.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder.DepartmentViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;

import java.util.ArrayList;

public class DepartmentAdapter extends PagingRecyclerAdapter {
    private Context context;


    public DepartmentAdapter(Context context,ArrayList<JiaoFeiDepartment> items){
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iten_bill_department,parent,false);
        return new DepartmentViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows are skipped here, since their holder is not a DepartmentViewHolder and
        // their item is null.
        if(holder instanceof DepartmentViewHolder){
            DepartmentViewHolder _holder = (DepartmentViewHolder) holder;
            JiaoFeiDepartment department = (JiaoFeiDepartment)items.get(position);
            _holder.departmentName.setText(department.getItemName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is selected by a null entry in items rather than by a separate flag.
        if (items.get(position) == null) {
            return progressViewType;
        } else {
            return itemViewType;
        }
    }
}
