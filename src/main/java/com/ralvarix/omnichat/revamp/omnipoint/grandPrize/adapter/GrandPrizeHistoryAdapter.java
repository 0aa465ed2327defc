/*
 * Binds purchase history rows and a loading footer for the history screen. Each row's type comes
 * from its list entry: a null entry gets the bottom progress bar type, and any other entry gets a
 * history row. The list starts as null, so the adapter reports zero items until AddHistoryRunnable
 * assigns one. That also keeps getItemViewType and onBindViewHolder from ever reading a null list.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.common.viewholder.ProgressViewHolder;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.GrandPrizePurchaseHistory;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.viewholder.ResultRowViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Grand Prize 의 구매 이력을 보여주는 Adapter
 **/
public final class GrandPrizeHistoryAdapter extends RecyclerView.Adapter {
    /**
     * This initial list is discarded because the constructor sets the field to null.
     * AddHistoryRunnable assigns the real list later. A null element marks the loading
     * footer.
     */
    public ArrayList<GrandPrizePurchaseHistory> purchaseHistories = new ArrayList<>();
    public LoadMoreListener listener;
    private Context context;
    /**
     * Read once from the app locale in the constructor and used for the relative time text.
     */
    private Locale locale;

    /**
     * View type codes for rows (1) and the footer (2). onCreateViewHolder compares only against
     * itemViewType, so any other type becomes a footer.
     */
    private int itemViewType = 1;
    private int loadingViewType = 2;

    public GrandPrizeHistoryAdapter(Context context, LoadMoreListener listener) {
        this.context = context;
        this.purchaseHistories = null;
        this.listener = listener;
        this.locale = LocaleUtils.getAppLocale(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == itemViewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_grand_prize_history, parent, false);

            vh = new ResultRowViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.bottom_progress_bar, parent, false);

            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.purchaseHistories.get(position) == null) {
            return loadingViewType;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultRowViewHolder) {

            // Not null here, because null entries get the footer type and a ProgressViewHolder
            // instead.
            GrandPrizePurchaseHistory purchaseHistory = purchaseHistories.get(position);

            ResultRowViewHolder vh = (ResultRowViewHolder) holder;

            vh.idText.setText("#" + purchaseHistory.getPurchasedNumber());

            // A new PrettyTime per bind turns the timestamp, read as milliseconds since the epoch,
            // into relative text such as "3 days ago" in the app locale.
            PrettyTime prettyTime = new PrettyTime(locale);
            vh.timeText.setText(prettyTime.format(new Date(purchaseHistory.getTimestamp())));

            // The same timestamp is also shown as an absolute date in the third localized format,
            // on a label whose background has four radii of 80f and four of 0f.
            vh.dateText.setText(LocalizedDateUtils.formatLocalized(new Date(purchaseHistory.getTimestamp()), LocalizedDateUtils.dateFormats[2]));
            AppUtils.setCornerRadiiBackground(vh.dateText, R.color.grand_prize_date_label, context, 80f, 80f, 80f, 80f, 0f, 0f, 0f, 0f);

            vh.roundText.setText(context.getString(R.string.list_item_round) + purchaseHistory.getRoundNumber());

            // Any result other than WIN or LOSE is shown as not yet announced.
            if (purchaseHistory.getResult() == GrandPrizePurchaseHistory.WIN) {

                vh.statusIcon.setImageResource(R.drawable.prize);
                AppUtils.setRoundedBackground(vh.statusLayout, R.color.grand_prize_ticket_status_win, context, 8);
                vh.statusText.setText(R.string.grand_prize_status_win);

            } else if (purchaseHistory.getResult() == GrandPrizePurchaseHistory.LOSE) {

                vh.statusIcon.setImageResource(R.drawable.ended_icon);
                AppUtils.setRoundedBackground(vh.statusLayout, R.color.grand_prize_ticket_status_lose, context, 8);
                vh.statusText.setText(R.string.grand_prize_status_lose);
            } else {

                vh.statusIcon.setImageResource(R.drawable.waiting_icon);
                AppUtils.setRoundedBackground(vh.statusLayout, R.color.grand_prize_ticket_status_result_not_out, context, 8);
                vh.statusText.setText(R.string.grand_prize_status_result_not_out);
            }

            // Only the final item's row gets the bottom margin, and the else branch resets it to 0
            // because recycled rows may still carry it. While the footer is present it is the last
            // item, so no data row gets the margin until the footer is removed.
            if (position == getItemCount() - 1) {
                ViewGroup.LayoutParams params = vh.rowLayout.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) context.getResources().getDimension(R.dimen.margin_bottom);
                }
            } else {
                ViewGroup.LayoutParams params = vh.rowLayout.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                }
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return purchaseHistories == null ? 0 : purchaseHistories.size();
    }

}
