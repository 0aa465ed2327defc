/*
 * Binds each BusTrip in the public trips list to a schedule row. The trip's own fields are
 * combined with the from and to places given at construction to build the pickup and drop-off
 * text, the departure time, the meal and seat fields, and the adult and child fares.
 * BusTripRefreshTask refills trips in place and then calls refresh and notifyDataSetChanged.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusTrip;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.viewholder.BusTripViewHolder;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;

public class BusTripAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's list, which may be null.
     */
    public ArrayList<BusTrip> trips = new ArrayList<BusTrip>();
    private Context context;
    private BusPlace fromPlace;
    private BusPlace toPlace;

    public BusTripAdapter(Context context, ArrayList<BusTrip> items, BusPlace fromPlace, BusPlace toPlace) {
        this.context = context;
        trips = items;
        this.fromPlace = fromPlace;
        this.toPlace = toPlace;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if(trips == null) return 0;
        return trips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BusTripViewHolder(LayoutInflater.from(viewGroup.getContext())
    			.inflate(R.layout.item_bus_schedule, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BusTripViewHolder tripHolder = (BusTripViewHolder)holder;
    	// Null entries are not bound, so a recycled holder keeps the text from the trip it last
    	// showed.
    	BusTrip trip = trips.get(position);
        
    	if(trip != null) {
    		tripHolder.busName.setText(trip.getCompanyName() == null ? "-" : trip.getCompanyName());
            ImageUtils.loadImageWithFallback(context, trip.getCompanyLogo(), tripHolder.busImage, true, R.drawable.ic_bus_green);
    		
            // The departure string is parsed with LocalizedDateUtils.dateFormats[12], then shown
            // as 12-hour "hh:mm a" time in the default time zone.
            String departTime = AppDateUtils.formatDate("hh:mm a", AppDateUtils.defaultTimeZone, LocalizedDateUtils.parseDate(trip.getDepartureDate(), LocalizedDateUtils.dateFormats[12]));
    		tripHolder.departAt.setText(context.getString(R.string.depart_at) + "\n" + departTime);
    		
    		// fromPlace must be non-null. A sub-place name "Stop A" with the address "-" gives
    		// "Town - Stop A " with a trailing space, because a missing or "-" address adds " ".
    		String pickUp = fromPlace.getPlaceName() + (!TextUtils.isEmpty(trip.getFromSubPlaceName()) ? " - " + trip.getFromSubPlaceName() : "") + 
                    (!TextUtils.isEmpty(trip.getFromSubPlaceAddr()) && !TextUtils.equals(trip.getFromSubPlaceAddr(), "-") ? " - " + trip.getFromSubPlaceAddr() : " ");
    		tripHolder.pickUp.setText(pickUp);
    		
    		String dropOff = toPlace.getPlaceName() + (!TextUtils.isEmpty(trip.getToSubPlaceName()) ? " - " + trip.getToSubPlaceName() : "") + 
                    (!TextUtils.isEmpty(trip.getToSubPlaceAddr()) && !TextUtils.equals(trip.getToSubPlaceAddr(),"-") ? " - " + trip.getToSubPlaceAddr() : " ");
    		tripHolder.dropOff.setText(dropOff);
    		
    		// An empty meal value shows the localized "no" string.
    		tripHolder.meal.setText(TextUtils.isEmpty(trip.getMealProvided()) ? context.getString(R.string.no) : trip.getMealProvided());
    		tripHolder.seat.setText(trip.getAvailability());
            // Fares are appended as returned by the getters, with no number formatting.
            String childPrice = context.getString(R.string.myr) + " " + trip.getChildFare();
            String adultPrice = context.getString(R.string.myr) + " " + trip.getAdultFare();
            tripHolder.adultPrice.setText(adultPrice);
            tripHolder.childPrice.setText(childPrice);
            
    	}
    }
    
    // Hook called after the trip list is replaced; does nothing here.
    public void refresh(){
    }
}
