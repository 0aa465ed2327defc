/*
 * Lists the lucky spin prizes as numbered rows, each number drawn on a colour from the
 * lucky_spin_prize_list array. The prize name is plain text, or a tappable span when the prize has
 * a usable image URL. PrizesLoadedRunnable fills the public prizes list and notifies the adapter.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.holder.PrizeViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpinPrize;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.prize.PrizeClickSpan;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class LuckySpinPrizeAdapter extends RecyclerView.Adapter {

    private Context context;
    public ArrayList<LuckySpinPrize> prizes = new ArrayList<>();

    public LuckySpinPrizeAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return prizes == null ? 0 : prizes.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder vh;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_spin_prize, parent, false);
        vh = new PrizeViewHolder(v);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeViewHolder vh = (PrizeViewHolder) holder;

        LuckySpinPrize prize = prizes.get(position);
        // Numbers start at 1, so position 0 shows 1.
        vh.indexView.setText(String.valueOf(position + 1));
        vh.indexView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        // Colours are indexed by position, so the array needs at least as many entries as there
        // are prizes. For example, 10 rows need 10 entries, or binding throws.
        int[] colors = context.getResources().getIntArray(R.array.lucky_spin_prize_list);
        AppUtils.setSolidBackground(vh.indexView, colors[position]);

        // prizes with an image get a clickable name
        if (TextUtils.isEmpty(prize.getImageUrl()) || prize.getImageUrl().contains("noimage")) {
            // An empty URL, or one containing noimage, leaves the name as plain text.
            vh.prizeNameView.setText(String.valueOf(prize.getPrizeName()));
        } else {
            SpannableString spannableString = new SpannableString(prize.getPrizeName());
            spannableString.setSpan(new PrizeClickSpan(context, prize), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.prizeNameView.setText(spannableString);
            // LinkMovementMethod is what routes taps on the text to the PrizeClickSpan.
            vh.prizeNameView.setMovementMethod(LinkMovementMethod.getInstance());
            vh.prizeNameView.setHighlightColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }
}
