/*
 * Feeds the lucky spin history list. Ordinary entries become history cards and null entries become
 * a bottom progress row, chosen by getItemViewType and built in onCreateViewHolder. Callers
 * replace or edit the public spins list directly and send the change notifications themselves.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.common.viewholder.ProgressViewHolder;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.holder.SpinHistoryViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpin;
import com.ralvarix.omnichat.utils.AppDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public final class LuckySpinHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private int viewTypeItem = 1;
    private int viewTypeProgress = 2;
    /**
     * Null entries in this list mark the progress row; HistoryLoadedRunnable removes the last
     * entry before appending a later page.
     */
    public ArrayList<LuckySpin> spins = new ArrayList<>();
    private Locale locale;

    public LoadMoreListener loadMoreListener;

    public LuckySpinHistoryAdapter(Context context, LoadMoreListener loadMoreListener) {
        super();
        this.context = context;
        // The list starts as null, overriding the field initializer, so the adapter shows 0 rows
        // until a caller assigns spins.
        this.spins = null;
        this.loadMoreListener = loadMoreListener;
        locale = LocaleUtils.getAppLocale(context);
    }

    @Override
    public final int getItemCount() {
        return spins == null ? 0 : spins.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // a null entry marks the bottom progress row
        return spins.get(position) == null ? viewTypeProgress : viewTypeItem;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any type other than the item type is built as a progress row.
        if (viewType == viewTypeItem) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lucky_spin_history, parent, false);
            vh = new SpinHistoryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress_bar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpinHistoryViewHolder) {
            LuckySpin spin = spins.get(position);
            SpinHistoryViewHolder vh = (SpinHistoryViewHolder) holder;

            //bind spin time
            vh.dateView.setText(AppDateUtils.formatDateInZone("d/M/yyyy", AppDateUtils.defaultZone,
                    AppDateUtils.defaultZone, spin.getTimestamp()));
            // new Date treats the timestamp as milliseconds since the epoch. PrettyTime then
            // renders it as relative text in the app locale read in the constructor.
            vh.relativeDateView.setText(new PrettyTime(locale).format(new Date(spin.getTimestamp())));

            //bind spin result message
            vh.descView.setText(spin.getResultMessage());

            // Only the last row gets the bottom margin. Other rows reset it to 0 because recycled
            // holders keep the margin from an earlier position.
            if (position == getItemCount() - 1) {
                ViewGroup.LayoutParams params = vh.cardView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params)
                            .bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_bottom);
                }

            } else {
                ViewGroup.LayoutParams params = vh.cardView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params)
                            .bottomMargin = 0;
                }
            }

        } else {
            ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
            // Progress rows carry no data, so binding only makes the bar indeterminate.
            progressHolder.progressBar.setIndeterminate(true);
        }
    }
}
