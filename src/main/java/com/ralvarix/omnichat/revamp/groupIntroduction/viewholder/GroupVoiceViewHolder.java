/*
 * Holds the views of a group voice message row: a play image, a seek bar for the waveform, a
 * recording text and icon, and a donut progress inside a bounded linear bubble, with date/time
 * text and a delete image. It sits in the viewholder package rather than with the other row
 * holders, but follows the same pattern of one lookup per view at construction.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class GroupVoiceViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rootLayout;
    public ImageView playButton;
    public SeekBar waveSeekBar;
    public TextView recordTextView;
    public ImageView recordingIcon;
    public BoundedLinearLayout bubbleLayout;
    public DonutProgress progress;
    public TextView dateTimeText;
    public ImageView deleteImage;

    public GroupVoiceViewHolder(View itemView) {
        super(itemView);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        playButton = (ImageView) itemView.findViewById(R.id.imgPlay);
        // The seek bar is found at the wave id and held as a plain SeekBar, so any SeekBar
        // subclass in the layout fits.
        waveSeekBar = (SeekBar) itemView.findViewById(R.id.wave);
        recordTextView = (TextView) itemView.findViewById(R.id.txtRec);
        recordingIcon = (ImageView) itemView.findViewById(R.id.imgRec);
        bubbleLayout = (BoundedLinearLayout) itemView.findViewById(R.id.lvChat);
        progress = (DonutProgress) itemView.findViewById(R.id.progress);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }
}
