/*
 * Caches the child views of a date-grouped row, each found by id in the constructor. These are
 * separate month, year and day labels, a send-photo button, a nested RecyclerView, content and
 * no-picture texts, and a content layout.
 */
package com.ralvarix.omnichat.revamp.moment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView monthText;
    public TextView yearText;
    public TextView dayText;
    public Button sendPhotoButton;
    public RecyclerView recyclerView;
    public TextView contentText;
    public TextView noPicText;
    public LinearLayout contentLayout;

    private LinearLayout rightLayout;

    public DateHeaderViewHolder(final View itemView) {
        super(itemView);

        monthText = itemView.findViewById(R.id.txtMonth);
        yearText = itemView.findViewById(R.id.txtYear);
        dayText = itemView.findViewById(R.id.txtDay);
        sendPhotoButton = itemView.findViewById(R.id.btnSendPhoto);
        // Nested list inside the row; like any RecyclerView it needs its own layout manager and
        // adapter before it shows anything.
        recyclerView = itemView.findViewById(R.id.recyclerView);
        rightLayout = itemView.findViewById(R.id.lvRight);
        contentText = itemView.findViewById(R.id.txtContent);
        noPicText = itemView.findViewById(R.id.txtNoPic);
        contentLayout = itemView.findViewById(R.id.content_layout);
    }
}
