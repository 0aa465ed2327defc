/*
 * Holds the name text view of one department row, looked up once from the item view so each bind
 * reuses it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

final public class DepartmentViewHolder extends RecyclerView.ViewHolder {
    public TextView departmentName;

    public DepartmentViewHolder(View itemView) {
        super(itemView);
        departmentName = itemView.findViewById(R.id.text_view_department);
    }
}
