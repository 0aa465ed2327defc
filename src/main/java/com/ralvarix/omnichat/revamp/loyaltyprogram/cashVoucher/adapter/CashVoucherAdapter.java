/*
 * Adapter for the cash voucher list, where position 0 is a balance header and every other position
 * is a transaction row. Both kinds use the same item layout. Each holder keeps the view type it
 * was created with and shows either the header block or the transaction block. Amounts and the
 * balance use a two-decimal pattern, and an empty currency falls back to the saved currency
 * preference.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.OmniCreditTransaction;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class CashVoucherAdapter extends RecyclerArrayAdapter<OmniCreditTransaction> {
  private int headerViewType = 0;
  private int itemViewType = 1;
  /**
   * Always prints two decimals with a leading zero: 3.5 prints as 3.50 and 0.5 as 0.50.
   */
  NumberFormat amountFormat = new DecimalFormat("0.00");
  Context context;
  String currency;
  /**
   * Integer resource read once; a value of 1 always selects the wider -130dp header margins.
   */
  int topupDisabledFlag;

  public CashVoucherAdapter(Context context, String currency) {
    super(context);
    this.context = context;
    this.currency = currency;
    this.topupDisabledFlag = context.getResources().getInteger(R.integer.disable_omnicredit_topup);
  }

  @Override
  public final com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new TransactionViewHolder(viewGroup, viewType);
  }

  @Override
  public final int getViewType(int position) {
    // Only the first row is the header, so the header item must stay at index 0 of the adapter's
    // data.
    return position == 0 ? this.headerViewType : this.itemViewType;
  }

  final class TransactionViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {
    private int viewType = 1;
    private RelativeLayout headerLayout = (RelativeLayout) this.$(R.id.temp);
    private TextView nameText = (TextView) this.$(R.id.txtName);
    private TextView amountText = (TextView) this.$(R.id.txtAmt);
    private TextView timeText = (TextView) this.$(R.id.txtTime);
    private TextView totalBalanceText = (TextView) this.$(R.id.txtTotalBalance);
    private TextView balanceInCreditsText = (TextView) this.$(R.id.txtBalanceInCredits);
    private ImageView headerBackground = (ImageView) this.$(R.id.headerBg);
    private LinearLayout transactionLayout = (LinearLayout) this.$(R.id.transactionLayout);
    private TextView descText = (TextView) this.$(R.id.desc);

    @Override
    public final void setData(Object data) {
      OmniCreditTransaction omniCreditTransaction = (OmniCreditTransaction) data;
      if (this.viewType == 0) {
        if (TextUtils.isEmpty(currency)) {
          // Writes the fallback to the adapter's own field, so later binds reuse it.
          currency = CurrencyPrefs.getSelectedCurrency(context);
        }
        // Only one of the two layouts is ever shown.
        this.headerLayout.setVisibility(View.VISIBLE);
        this.transactionLayout.setVisibility(View.GONE);
        this.totalBalanceText.setText(amountFormat.format(omniCreditTransaction.getBalance()));
        // The label is total_balance, a space, then in_param_credits filled with the currency, or
        // CNY when none is known.
        this.balanceInCreditsText.setText(new StringBuilder().append(this.itemView.getContext().getResources().getString(R.string.total_balance)).append(" ").append(this.itemView.getContext().getResources().getString(R.string.in_param_credits, (!TextUtils.isEmpty(currency) ? currency : "CNY"))).toString());
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.headerBackground.getLayoutParams();
        // Uses -100dp margins only when top-up is not disabled (flag not 1) and the currency is
        // MYR; for example, flag 0 with CNY gives -130dp.
        if (topupDisabledFlag != 1 && currency.equals("MYR")) {
          layoutParams.setMargins(AppUtils.dpToPx(context, -100), AppUtils.dpToPx(context, -100), AppUtils.dpToPx(context, -100), 0);
        } else {
          layoutParams.setMargins(AppUtils.dpToPx(context, -130), AppUtils.dpToPx(context, -130), AppUtils.dpToPx(context, -130), 0);
        }
        this.headerBackground.setLayoutParams(layoutParams);
      } else {
        this.headerLayout.setVisibility(View.GONE);
        this.transactionLayout.setVisibility(View.VISIBLE);
      }
      // The fields below are filled for header rows too, even though their block is hidden there.
      if (omniCreditTransaction.isEarnTransaction()) {
        this.amountText.setTextColor(ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal));
      }
      else {
        this.amountText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
      }
      this.nameText.setText(omniCreditTransaction.getCompanyName());
      this.descText.setText(omniCreditTransaction.getTitle());
      // The sign comes from the earn flag, not from the amount: an earned 12.5 shows as +12.50 and
      // a spent 3 as -3.00.
      String point = (omniCreditTransaction.isEarnTransaction() ? "+" : "-") + amountFormat.format(omniCreditTransaction.getAmount());
      this.amountText.setText(point);
      this.timeText.setText(omniCreditTransaction.getDateInString());
    }

    TransactionViewHolder(ViewGroup viewGroup, int viewType) {
      super(viewGroup, R.layout.item_cash_voucher);
      // The view type handed in by the adapter decides, at bind time, which block this holder
      // shows.
      this.viewType = viewType;
    }
  }
}
