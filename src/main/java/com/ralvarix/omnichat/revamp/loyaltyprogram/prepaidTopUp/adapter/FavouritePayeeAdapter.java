/*
 * A `RecyclerView` adapter that shows each `Payee`'s name and account number in
 * `item_prepaid_favourite` rows through `PrepaidViewHolder`. `payees` is public:
 * `FavouriteListUpdater` replaces it and `FavouriteRemover` removes from it in place, each then
 * notifying the adapter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.holder.PrepaidViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.Payee;

import java.util.ArrayList;

/**
 * Adapter for prepaid bill payee management
 */
public class FavouritePayeeAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * `FavouriteListUpdater` casts this to `PrepaidFavouriteListActivity`, so it must be that
     * activity when the updater is used.
     */
    Context context;
    public ArrayList<Payee> payees = new ArrayList<>();

    public FavouritePayeeAdapter(Context context, ArrayList<Payee> payees)
    {
        this.context = context;
        this.payees = payees;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new PrepaidViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prepaid_favourite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof PrepaidViewHolder){
            PrepaidViewHolder prepaidHolder = (PrepaidViewHolder) holder;

            // The payee is captured per bind, so a click refers to the payee shown in that row at
            // bind time.
            final Payee payee = payees.get(position);

            prepaidHolder.titleView.setText(payee.getName());
            prepaidHolder.phoneView.setText(payee.getAccountNo());

            prepaidHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onPayeeSelected(payee);
                }
            });
        }
    }


    /**
     * Receives the payee whose remove icon was tapped. It does nothing here, and being public and
     * non-final, a subclass can override it.
     */
    public void onPayeeSelected(Payee payee) {

    }


    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows instead of throwing.
        return payees == null ? 0 : payees.size();
    }

}
