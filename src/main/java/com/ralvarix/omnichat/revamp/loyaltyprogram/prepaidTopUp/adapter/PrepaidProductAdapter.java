/*
 * A `RecyclerView` adapter that shows product names in `iten_bill_department` rows through
 * `DepartmentViewHolder`. `allProducts` is the source for filtering, and `displayedProducts` is
 * what the rows show. The constructor sets only `displayedProducts`, so `allProducts` stays empty
 * until `ProductListUpdater` sets both. `ProductListUpdater` therefore has to run before
 * `ProductFilterTask`, because a filter run rebuilds the shown rows from `allProducts`.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder.DepartmentViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;

import java.util.ArrayList;

/**
 * A similar recyclerview adapter for bills department list
 */
public final class PrepaidProductAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * `ProductListUpdater` and `ProductFilterTask` both cast this to
     * `PrepaidCategoryListActivity`.
     */
    Context context;
    ArrayList<PrepaidTopUpProduct> displayedProducts = new ArrayList<>();
    ArrayList<PrepaidTopUpProduct> allProducts = new ArrayList<>();


    public PrepaidProductAdapter(Context context, ArrayList<PrepaidTopUpProduct> displayedProducts)
    {
        this.context = context;
        this.displayedProducts = displayedProducts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new DepartmentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iten_bill_department, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof DepartmentViewHolder){
            DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
            PrepaidTopUpProduct department = displayedProducts.get(position);

            departmentViewHolder.departmentName.setText(department.getName());
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return displayedProducts == null ? 0 : displayedProducts.size();
    }

}
