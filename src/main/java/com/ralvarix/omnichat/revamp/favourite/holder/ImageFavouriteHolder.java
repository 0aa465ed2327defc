/*
 * Holds the child views of one image favourite row so a RecyclerView adapter can bind it without
 * repeated lookups. The constructor resolves every field once from the inflated row with
 * findViewById, which yields null for any id the row's layout lacks. The public fields are the
 * ones callers bind.
 */
package com.ralvarix.omnichat.revamp.favourite.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class ImageFavouriteHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView userName;
    public ImageView headerImage;
    public TextView time;
    public ImageView imageIcon;
    public TextView locationName;
    public RelativeLayout showOther;
    public RelativeLayout voiceLayout;
    /**
     * Kept private, so only this class can reach the voice duration view.
     */
    private TextView voiceTime;

    public ImageFavouriteHolder(View itemView) {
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
