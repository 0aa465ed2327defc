/*
 * Holds the views of a broadcast voice-message row, looked up once in the constructor on top of
 * the shared row views BaseViewHolder finds.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

/** Broadcast voice row: the play button, the progress and the time. */
public class BroadcastVoiceHolder extends BaseViewHolder {
    public ImageView playButton;
    public SeekBar progressBar;
    public TextView durationText;

    /**
     * Each lookup gives null if the inflated layout lacks that id.
     */
    public BroadcastVoiceHolder(View itemView) {
        super(itemView);
        playButton = itemView.findViewById(R.id.image_view_play);
        progressBar = itemView.findViewById(R.id.seek_bar_voice);
        durationText = itemView.findViewById(R.id.text_view_duration);
    }
}
