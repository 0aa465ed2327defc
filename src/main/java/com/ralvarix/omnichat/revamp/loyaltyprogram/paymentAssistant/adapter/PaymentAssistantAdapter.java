/*
 * Feeds a RecyclerView with merchant transaction rows shown as incoming chat bubbles, and uses
 * null list entries as loading rows. The list is shared with the adapter's callers and is
 * rewritten in place: assignTimeHeaders removes nulls and sets a date label on the first item of
 * each day, and updateItems replaces the contents on the UI thread before rerunning it.
 * ShowLoadingRunnable and removeLoadingItem add or remove a placeholder at position 0.
 * onBindViewHolder fills a PaymentAssistantViewHolder and wires its buttons to open detail screens
 * for the item's merchant and date.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.holder.ProfileViewHolder;
import com.ralvarix.omnichat.revamp.chat.adapter.AbstractMessageAdapter;
import com.ralvarix.omnichat.revamp.chat.viewholder.MerchantDetailClickListener;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantReportActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.PaymentAssistantListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.activity.TransactionHistoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder.PaymentAssistantViewHolder;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


public class PaymentAssistantAdapter extends AbstractMessageAdapter {

    public PaymentAssistantListActivity activity;
    LayoutInflater inflater;

    /**
     * View type codes: getItemViewType returns loadingViewType for null entries and itemViewType
     * for everything else.
     */
    private int itemViewType = 0;
    private int loadingViewType = 1;
    ArrayList<MerchantTransactionHistory> transactions = new ArrayList<>();
    private String dateFormat = AppDateUtils.dateFormats[0];
    /**
     * Label of the most recent day seen during assignTimeHeaders. It is reset at the start of each
     * pass.
     */
    public String lastDate = "";

    public PaymentAssistantAdapter(PaymentAssistantListActivity activity, ArrayList<MerchantTransactionHistory> transactions) {
        super();
        // Keep a reference to the activity and the transactions
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.transactions = transactions;
        // Labels are computed once here, so callers that later change the list directly must go
        // through updateItems for the labels to be recomputed.
        assignTimeHeaders();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(i == itemViewType) {
            View view = inflater.inflate(R.layout.custom_chat_payment_assistant, viewGroup, false);
            return new PaymentAssistantViewHolder(activity, view);
        }
        else{
            // Any view type other than itemViewType, in practice the null placeholder rows, gets
            // the progress holder from the parent class.
            return createProgressViewHolder(viewGroup);
        }
    }

    // Puts a date header on the first transaction of each day and drops null entries
    private void assignTimeHeaders() {
        lastDate = "";
        String today = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date());
        String dayLabel;
        // Because items are labelled whenever the day changes from the previous item, the list is
        // expected to be grouped by day. For example, dates A, A, B, A would give labels A, none,
        // B, A.
        for (int i = 0; i < transactions.size(); i++) {
            MerchantTransactionHistory item = transactions.get(i);
            if (transactions.get(i) != null) {
                // The label is cleared first so that an item which previously headed a day, but no
                // longer does, loses its stale header.
                transactions.get(i).time = "";
                dayLabel = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date(item.getUpdatedAt()));
                // A label that equals today's formatted date is replaced by the localized word for
                // today.
                if (dayLabel.equals(today)) {
                    dayLabel = activity.getString(R.string.album_today);
                }
                if (!TextUtils.equals(lastDate, dayLabel)) {
                    transactions.get(i).time = dayLabel;
                    lastDate = dayLabel;
                }
            } else {
                transactions.remove(i);
                // Removing index i moves the next entry into slot i, so the index is stepped back
                // to examine that slot on the next pass.
                i--;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PaymentAssistantViewHolder) {
            PaymentAssistantViewHolder holder = (PaymentAssistantViewHolder) viewHolder;

            final MerchantTransactionHistory item = transactions.get(position);

            String time = item.time;

            // The header is hidden by default because holders are recycled and may still show
            // another item's label.
            holder.chatTimeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(time)) {
                holder.chatTimeView.setVisibility(View.VISIBLE);
                holder.chatTimeView.setText(time);
            }
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageUtils.applyCircleBorder(holder.context, holder.avatarView);
            // Falls back to "#" when the company has no usable first image, so Picasso always
            // receives a non-empty path and its placeholder or error drawable covers the missing
            // image.
            String path = "#";
            if (item.getMerchant().getCompany().getImages() != null &&
                    item.getMerchant().getCompany().getImages().size() != 0 &&
                    !TextUtils.isEmpty(item.getMerchant().getCompany().getImages().get(0))) {
                path = item.getMerchant().getCompany().getImages().get(0);
            }

            Picasso.with(holder.context)
                    .load(path)
                    .transform(new jp.wasabeef.picasso.transformations.CropCircleTransformation())
                    .error(R.drawable.placeholder_merchant)
                    .placeholder(R.drawable.placeholder_merchant)
                    .into(holder.avatarView, null);


            holder.avatarView.setOnClickListener(
                    new MerchantDetailClickListener(holder, item)
            );
            holder.timeView.setText(LocalizedDateUtils.formatLocalized(new Date(item.getUpdatedAt()), LocalizedDateUtils.dateFormats[13]));

            final BoundedLinearLayout bubbleLayout = holder.chatLayout;
            bubbleLayout.setPressed(false);

            // The state drawable is built once per item and cached on the item, so later binds
            // reuse it instead of creating a new one.
            if (transactions.get(position).bubbles == null) {
                int normalColor = ContextCompat.getColor(activity, R.color.left_bubble_normal);
                int pressedColor = ContextCompat.getColor(activity, R.color.bubble_click);
                transactions.get(position).bubbles = AppUtils.createStateDrawable(activity, R.drawable.msg_in, normalColor, pressedColor);
            }
            // setBackground only exists from API 16 (Jelly Bean), so older devices use the
            // deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bubbleLayout.setBackground(transactions.get(position).bubbles);
            } else {
                //noinspection deprecation
                bubbleLayout.setBackgroundDrawable(transactions.get(position).bubbles);
            }

            // Fixes the bubble width at five-sevenths of the screen width using integer division:
            // a 1080-pixel screen gives 1080 / 7 = 154, then 154 * 5 = 770.
            bubbleLayout.setMinimumWidth((AppUtils.getScreenSize(activity).x / 7) * 5);
            bubbleLayout.setMaxWidth((AppUtils.getScreenSize(activity).x / 7) * 5);

            holder.amountView.setText(item.getAmount());
            holder.companyNameView.setText(item.getMerchant().getCompany().getName());
            holder.currencyView.setText(activity.getString(R.string.receipt_currency, item.getMerchant().getCurrency()));
            // The receipt summary is shown only when the item has at least one order, and is
            // filled with the order count and today's profits.
            if (item.getOrderCount() == 0) {
                holder.receiptDetailLayout.setVisibility(View.GONE);
            } else {
                holder.receiptDetailLayout.setVisibility(View.VISIBLE);
                holder.receiptDetailView.setText(Html.fromHtml(activity.getString(R.string.receipt_detail, item.getOrderCount()+"" , item.getTodayProfits())));
            }

            holder.checkOrderButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(final View v) {
                    if (activity == null) {
                        return;
                    }
                    // The item's update time becomes a Calendar extra, so the opened screen
                    // receives the day of this transaction together with its merchant.
                    Date date = new Date(item.getUpdatedAt());

                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    Intent intent = new Intent(activity, TransactionHistoryListActivity.class);
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", item.getMerchant());
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_SELECTED_DATE", calendar);
                    activity.startActivity(intent);
                }
            });

            // Uses the same merchant and date extras as the order button, but opens the merchant
            // report screen instead.
            holder.checkMerchantReportButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(final View v) {
                    if (activity == null) {
                        return;
                    }
                    Date date = new Date(item.getUpdatedAt());

                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    Intent intent = new Intent(activity, MerchantReportActivity.class);
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", item.getMerchant());
                    intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_SELECTED_DATE", calendar);
                    activity.startActivity(intent);
                }
            });

        }
    }

    public final void updateItems(ArrayList<MerchantTransactionHistory> newItems, int position) {
        // The list replacement, the relabelling and the change notification all run on the UI
        // thread, so the RecyclerView never sees a half-updated list.
        activity.runOnUiThread(
                new Runnable()
                {
                    public final void run() {
                        if (transactions.size() > 0) {
                            transactions.clear();
                        }
                        transactions.addAll(newItems);
                        assignTimeHeaders();
                        notifyDataSetChanged();
                        // Runs after the data change has been notified, passing through the
                        // caller's position.
                        onItemsUpdated(position);
                    }
                }
        );
    }

    /**
     * Intentionally empty hook that subclasses can override to react once new items are in place,
     * for example to scroll to position.
     */
    public void onItemsUpdated(int position) {

    }

    public final void removeLoadingItem()
    {
        // Posted to the main looper so the removal and the notification happen on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable()
                {
                    public final void run() {
                        if (activity.recyclerView != null) {
                            RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(0);
                            // The first entry is removed only when the holder currently bound at
                            // adapter position 0 is a ProfileViewHolder; if that row is not laid
                            // out, nothing is removed.
                            if (holder != null && holder instanceof ProfileViewHolder) {
                                transactions.remove(0);
                                notifyItemRemoved(0);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        if(transactions == null){
            return 0;
        }
        return transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(transactions.get(position)==null){
            return loadingViewType;
        }
        return itemViewType;
    }

    /**
     * Adds a loading placeholder at the top of the list, or ends loading when the device has no
     * network.
     */
    public static final class ShowLoadingRunnable implements Runnable {

        public ShowLoadingRunnable(PaymentAssistantAdapter paymentAssistantAdapter) {
            this.adapter = paymentAssistantAdapter;
            // The field is final and set to null here, so in practice run() inserts only when the
            // network is available.
            this.transaction = null;
        }

        final MerchantTransactionHistory transaction;
        final PaymentAssistantAdapter adapter;

        public final void run() {
            if (this.transaction != null || UserUtils.isNetworkAvailable(adapter.inflater.getContext())) {
                // The inserted null entry is reported as loadingViewType by getItemViewType and is
                // bound with the progress holder.
                adapter.transactions.add(0, this.transaction);
                adapter.notifyItemInserted(0);
                return;
            }
            // Without network, no placeholder is added and the adapter's loading state is switched
            // off instead.
            adapter.setLoading(false);
            return;
        }
    }
}
