/*
 * Backs a RecyclerView of place suggestions from the Baidu search SDK, one row per suggestion,
 * showing its key as the name and its district and city as the address line. The row whose uid
 * equals selectedItem's is highlighted. New results arrive through updateList, which runs a
 * SuggestionUpdater on the main thread, directly when already there and otherwise posted, so the
 * list is replaced and the adapter notified from that thread.
 */
package com.ralvarix.omnichat.revamp.location.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.location.viewholder.LocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlaceSuggestionAdapter extends RecyclerView.Adapter
{
    private ArrayList<SuggestionResult.SuggestionInfo> items = new ArrayList<>();
    public Context context;
    /**
     * Compared by uid in onBindViewHolder; it must have a non-null uid, and assigning it does not
     * repaint rows by itself.
     */
    public SuggestionResult.SuggestionInfo selectedItem;
    
    
    public PlaceSuggestionAdapter(Context context)
    {
        this.context = context;
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baidu_place_picker, parent, false);
        return new LocationViewHolder(layout);
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        SuggestionResult.SuggestionInfo item = this.items.get(position);
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        viewHolder.nameView.setText(item.key);
        // Address cases: both parts empty gives a blank line, only district gives district, only
        // city gives city, and both give "district , city", e.g. "D , C".
        if (TextUtils.isEmpty(item.city) && TextUtils.isEmpty(item.district))
        {
            viewHolder.addressView.setText("");
        }
        else if (TextUtils.isEmpty(item.city))
        {
            viewHolder.addressView.setText(item.district);
        }
        else
        {
            viewHolder.addressView.setText(TextUtils.isEmpty(item.district) ? item.city : item.district+" , "+item.city);
        }
    
        if (selectedItem !=null &&selectedItem.uid.equals(item.uid))
        {
            viewHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentLight));
        }
        else
        {
            // Clears the highlight, because a recycled holder may still carry it from an earlier
            // row.
            viewHolder.rootView.setBackground(null);
        }
    }
    
    
    @Override
    public int getItemViewType(int position)
    {
        // One row type only, matching the single layout inflated in onCreateViewHolder.
        return 0;
    }
    
    
    @Override
    public int getItemCount()
    {
        if (items == null)
            return 0;
        return items.size();
    }
    
    
    /** Shows these suggestions in place of the current ones, on the main thread. */
    public void updateList(List<SuggestionResult.SuggestionInfo> results)
    {
        SuggestionUpdater updater = new SuggestionUpdater(this, results);
        // Runs at once on the main thread, otherwise posts to it so list changes and notifications
        // stay on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            updater.run();
        else
            new Handler(Looper.getMainLooper()).post(updater);
    }
    
    
    // Replaces the current suggestions with the given results and refreshes the list.
    static final class SuggestionUpdater implements Runnable
    {
        final PlaceSuggestionAdapter adapter;
        final List                   results;
        
        
        SuggestionUpdater(PlaceSuggestionAdapter adapter, List results)
        {
            this.adapter = adapter;
            this.results = results;
        }
        
        
        @Override
        public final void run()
        {
            // Clears and then copies the results into the adapter's own list; null results leave
            // the list empty.
            adapter.items.clear();
            if (results != null)
            {
                adapter.items.addAll(results);
            }
            // A full refresh, since the whole list may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
