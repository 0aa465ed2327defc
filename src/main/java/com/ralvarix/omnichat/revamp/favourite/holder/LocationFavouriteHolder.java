/*
 * Holds the child views of one location favourite row so a RecyclerView adapter can bind it
 * without repeated lookups. The constructor resolves every field once from the inflated row with
 * findViewById, which yields null for any id the layout lacks.
 */
package com.ralvarix.omnichat.revamp.favourite.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class LocationFavouriteHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView userName;
    public ImageView headerImage;
    public TextView time;
    public ImageView imageIcon;
    /**
     * Private here, so callers cannot set the location name text through this holder.
     */
    private TextView locationName;
    public RelativeLayout showOther;
    public RelativeLayout voiceLayout;
    private TextView voiceTime;

    public LocationFavouriteHolder(View itemView) {
        super(itemView);
        headerImage = itemView.findViewById(R.id.header);
        userName = itemView.findViewById(R.id.user_name);
        time = itemView.findViewById(R.id.time);
        content = itemView.findViewById(R.id.content);
        imageIcon = itemView.findViewById(R.id.image_icon);
        locationName = itemView.findViewById(R.id.text_view_location_name);
        showOther = itemView.findViewById(R.id.show_other);
        voiceLayout =  itemView.findViewById(R.id.voice_layout);
        voiceTime =  itemView.findViewById(R.id.voice_time);
    }
}
