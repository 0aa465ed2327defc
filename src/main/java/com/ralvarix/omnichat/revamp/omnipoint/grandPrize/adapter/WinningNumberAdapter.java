/*
 * Shows ranked winning numbers for the grand prize results, one row per WinningNumber, with the
 * rank shown as position plus one. The list is null after construction, so the adapter stays empty
 * until a list is assigned to winningNumbers.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.WinningNumber;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.viewholder.NumberViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class WinningNumberAdapter extends RecyclerView.Adapter {

    public ArrayList<WinningNumber> winningNumbers = new ArrayList<>();
    private Context context;

    public WinningNumberAdapter(Context context) {
        this.context = context;
        this.winningNumbers = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_result_grand_prize, parent, false);
        RecyclerView.ViewHolder vh = new NumberViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every item uses NumberViewHolder, since there is only one view type.
        NumberViewHolder vh = (NumberViewHolder) holder;

        WinningNumber winningNumber = winningNumbers.get(position);

        vh.numberText.setText(String.valueOf(winningNumber.getWinningNumber()));
        vh.numberText.setTextColor(ContextCompat.getColor(context, android.R.color.black));

        vh.rankText.setText(String.valueOf(position+1));
        vh.rankText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        vh.winLossIcon.setImageDrawable(new IconDrawable(context, MaterialCommunityIcons.mdi_trophy_award));

        // Status 0 tints the trophy dark red and any other status light grey. Both branches set a
        // tint, so a recycled row never keeps the previous one.
        if (winningNumber.getStatus() == 0) {
            vh.winLossIcon.setColorFilter(ContextCompat.getColor(context, R.color.md_red_900));
        } else {
            vh.winLossIcon.setColorFilter(ContextCompat.getColor(context, R.color.md_grey_300));
        }

        // Positions 0, 1 and 2 get red, yellow and green rank badges; for example, position 2
        // shows "3" on green. Later ranks get grey text with no background, which also clears a
        // badge left on a recycled top-three row.
        if (position == 0) {
            AppUtils.setRoundedBackground(vh.rankText, R.color.md_red_700, context, 6);
        } else if (position == 1) {
            AppUtils.setRoundedBackground(vh.rankText, R.color.md_yellow_700, context, 6);
        } else if (position == 2) {
            AppUtils.setRoundedBackground(vh.rankText, R.color.md_green_500, context, 6);
        } else {
            vh.rankText.setTextColor(ContextCompat.getColor(context, R.color.md_grey_700));
            vh.rankText.setBackground(null);
        }
    }


    @Override
    public int getItemCount() {
        return winningNumbers == null ? 0 : winningNumbers.size();
    }

}
