/*
 * Holds the child views of one mixed-content favourite row so a RecyclerView adapter can bind it
 * without repeated lookups. The constructor resolves every field once with findViewById, which
 * yields null for any id the row's layout lacks.
 */
package com.ralvarix.omnichat.revamp.favourite.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class MixedFavouriteHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView userName;
    public ImageView headerImage;
    public TextView time;
    /**
     * The image icon and location name are private in this holder, while voiceTime is public for
     * binding.
     */
    private ImageView imageIcon;
    private TextView locationName;
    public RelativeLayout showOther;
    public RelativeLayout voiceLayout;
    public TextView voiceTime;

    public MixedFavouriteHolder(View itemView) {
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
