/*
 * Caches the containers, text views and status icon of one grand prize result row, looked up once
 * when the holder is created. Each cast assumes the view with that id has the declared type, so a
 * mismatch throws ClassCastException here. An id missing from the inflated layout leaves its field
 * null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class ResultRowViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout rowLayout;
    public TextView dateText;
    public TextView timeText;
    public TextView roundText;
    public TextView idText;
    public ImageView statusIcon;
    public TextView statusText;
    public LinearLayout statusLayout;

    public ResultRowViewHolder(View itemView)
    {
        super(itemView);
        rowLayout = (LinearLayout)itemView.findViewById(R.id.linear_layout_grand_prize_result_row);
        dateText = (TextView)itemView.findViewById(R.id.text_view_date);
        timeText = (TextView)itemView.findViewById(R.id.text_view_time);
        roundText = (TextView)itemView.findViewById(R.id.text_view_round);
        idText = (TextView)itemView.findViewById(R.id.text_view_id);
        statusLayout = (LinearLayout)itemView.findViewById(R.id.linear_layout_status);
        statusIcon = (ImageView)itemView.findViewById(R.id.image_status_icon);
        statusText = (TextView)itemView.findViewById(R.id.text_view_status);
    }
}
