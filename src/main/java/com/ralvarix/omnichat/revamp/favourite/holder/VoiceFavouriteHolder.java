/*
 * Holds the child views of one voice favourite row so a RecyclerView adapter can bind it without
 * repeated lookups. The constructor resolves each field once with findViewById, which yields null
 * for any id the layout lacks.
 */
package com.ralvarix.omnichat.revamp.favourite.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class VoiceFavouriteHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView userName;
    public ImageView headerImage;
    public TextView time;
    /**
     * The icon, location name and duration views stay private here, so callers bind only the
     * public header, name, time, content and layout fields.
     */
    private ImageView imageIcon;
    private TextView locationName;
    public RelativeLayout showOther;
    public RelativeLayout voiceLayout;
    private TextView voiceTime;

    public VoiceFavouriteHolder(View itemView) {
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
