package com.ralvarix.omnichat.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvarix.omnichat.R;

/**
 * The "loading more" row at the bottom of a paged list (layout bottom_progress_bar).
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View view) {
        super(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }
}
