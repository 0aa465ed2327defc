/*
 * Holds the number text, win/loss icon and rank views of one list row, looked up once when the
 * holder is created so that binding needs no repeated findViewById calls. An id missing from the
 * row layout leaves its field null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class NumberViewHolder extends RecyclerView.ViewHolder {
  public TextView numberText;
  public ImageView winLossIcon;
  public TextView rankText;

  public NumberViewHolder(View itemView) {
    super(itemView);
    numberText = (TextView) itemView.findViewById(R.id.text_view_number);
    winLossIcon = (ImageView) itemView.findViewById(R.id.image_view_win_loss);
    rankText = (TextView) itemView.findViewById(R.id.text_view_rank);
  }
}
