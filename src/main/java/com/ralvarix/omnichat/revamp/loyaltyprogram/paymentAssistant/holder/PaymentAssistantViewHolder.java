/*
 * Holds the views of one payment assistant row in the chat-style list: amount, currency and
 * company name, a receipt detail area, and two text views that act as buttons for checking the
 * order and the merchant report.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.viewholder.ChatMessageViewHolder;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;

public final class PaymentAssistantViewHolder extends ChatMessageViewHolder
{
    public LinearLayout rootLayout;
    public BoundedLinearLayout chatLayout;
    public TextView amountView;
    public TextView companyNameView;
    public TextView currencyView;

    public LinearLayout receiptDetailLayout;
    public TextView receiptDetailView;

    public TextView checkOrderButton;
    public TextView checkMerchantReportButton;

    /**
     * Looks up each view by id in the row layout, where a missing id leaves its field null. It
     * also fills the context, time, avatar and chat-time fields inherited from
     * ChatMessageViewHolder, found through itemView, which is the view passed to super.
     */
    public PaymentAssistantViewHolder(Context context, View view) {
        super(view);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.root);
        this.chatLayout = (BoundedLinearLayout) view.findViewById(R.id.lvChat);
        this.amountView = (TextView) view.findViewById(R.id.amount);
        this.companyNameView = (TextView) view.findViewById(R.id.company_name);
        this.currencyView = (TextView) view.findViewById(R.id.currency);
        this.receiptDetailLayout = (LinearLayout) view.findViewById(R.id.receipt_detail_layout);
        this.receiptDetailView = (TextView) view.findViewById(R.id.receipt_detail);
        this.checkOrderButton = (TextView) view.findViewById(R.id.check_order_btn);
        this.checkMerchantReportButton = (TextView) view.findViewById(R.id.check_merchant_report_btn);
        this.context = context;
        this.timeView = (TextView) this.itemView.findViewById(R.id.txtTime);
        this.avatarView = (ImageView) this.itemView.findViewById(R.id.imgProfile);
        this.chatTimeView = (TextView) this.itemView.findViewById(R.id.txtChatTime);

    }
}
