/*
 * A RecyclerView adapter over log entries plus an optional trailing footer row. getItemCount adds
 * one row whenever footerText is non-empty, and getItemViewType treats each position past the data
 * as the footer. onBindViewHolder either writes footerText into the footer or fills an entry's
 * avatar, name, content and time. The footer helpers only change footerText and do not notify, so
 * the footer appears or goes away on the next setData or other notify call.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.model.MomentActivityLog;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the moment activity log, then a footer row while footerText is set (more loading, or
 * the end of the log). A tap on an entry goes to onItemClick with its index in the data.
 */
public abstract class MomentActivityLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private ArrayList<MomentActivityLog> data = new ArrayList<>();
    public String footerText = "";

    public MomentActivityLogAdapter(Context context) {
        this.context = context;
    }

    public abstract void onItemClick(int position);

    public void setData(ArrayList<MomentActivityLog> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** A page came in: the footer goes until the next page is asked for. */
    public void onLoadMoreComplete() {
        footerText = "";
    }

    /** The last page was empty: the footer says the log ends here. */
    public void onLoadMoreEnd() {
        footerText = context.getString(R.string.no_record_found);
    }

    public void removeLoadingItem() {
        footerText = "";
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries and a footer, positions 0 to 2 are entries and position 3 is the footer.
        return position < data.size() ? TYPE_ENTRY : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // TextUtils.isEmpty also counts null as empty, so a null footerText hides the footer too.
        return data.size() + (TextUtils.isEmpty(footerText) ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ENTRY ? R.layout.item_moment_activity_log : R.layout.item_moment_activity_log_footer;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. Child views
        // are looked up by id at each bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(footerText);
            return;
        }
        MomentActivityLog log = data.get(position);
        ImageUtils.loadAvatar(context, log.getHeadsmall(), (ImageView) holder.itemView.findViewById(R.id.image_view_profile),
                true, AppUtils.getInitials(log.getNickname()), log.getUid());
        ((TextView) holder.itemView.findViewById(R.id.text_view_nickname)).setText(log.getNickname());
        ((TextView) holder.itemView.findViewById(R.id.text_view_content)).setText(log.getContent());
        ((TextView) holder.itemView.findViewById(R.id.text_view_datetime)).setText(
                AppUtils2.formatChatTime(context, new Date(log.getCreatetime() * 1000L), log.getCreatetime() * 1000L));
        // A new listener is set on every bind. It reads the holder's position at tap time instead
        // of capturing position, so it stays right after rows shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed on unchanged.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
