/*
 * Adapter that fills a RecyclerView with an OmniPay dashboard made of a credit balance card,
 * section headers, service tiles and blank placeholder tiles, and opens the matching screen when a
 * tile is tapped. The constructor and update() take a list, read the selected currency, then pass
 * the list through applyDisabledFlags, which turns services switched off by integer resources into
 * placeholders. getItemViewType classifies each item and onCreateViewHolder picks a holder class
 * from that. onBindViewHolder styles the row and stores its position as the view tag, which the
 * shared clickListener uses to look the item up and route by its title. The context is cast to
 * Activity in several places, so it must be an Activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.adapter;

import android.support.v7.widget.RecyclerView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillCategoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusTicketInquiryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightTicketInquiryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.activity.TopUpActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.viewholder.DashboardBalanceViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.viewholder.DashboardHeaderViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.model.OmniPayDashboard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity.GasCardListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity.PhoneBillActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketInquiryActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

public final class DashboardAdapter extends RecyclerView.Adapter
{
    /**
     * View type codes returned by getItemViewType; only typeCard gets its own holder class, and
     * the other three all share DashboardHeaderViewHolder.
     */
    private int typeCard = 1;
    private int typeList = 2;
    private int typeHeader = 3;
    private int typeEmpty = 4;
    /**
     * Copies of the integer resources read on every applyDisabledFlags call; a value of exactly 1
     * switches the matching service off.
     */
    int disableTopUp, disableBills, disablePetrol, disableTrain, disableFlight, disablePrepaidTopUp, disableBus, disableBillPayment, disablePhoneBill;

    /**
     * Must be set before applyDisabledFlags runs, because that method compares it for the two bill
     * payment checks.
     */
    public java.lang.String currencyCode;

    /**
     * Icon size shared by all rows, computed from the first drawable bound and kept for the
     * adapter's lifetime; a zero in either field makes the next bind compute it again.
     */
    private int cachedIconWidth;

    private int cachedIconHeight;

    /**
     * Backing list indexed by adapter position, both in onBindViewHolder and through the view tag
     * in clickListener.
     */
    public java.util.ArrayList<OmniPayDashboard> dashboards = new java.util.ArrayList<OmniPayDashboard>();

    public android.content.Context context;

    /**
     * May be null; the credit card then shows "-" in place of both amounts.
     */
    public com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance creditBalance;

    private android.view.LayoutInflater inflater;

    /**
     * Height in pixels subtracted from the usable screen height before it is split into the five
     * tile rows.
     */
    public int reservedHeight;

   /**
    * Single listener shared by every row; it resolves the tapped item from the Integer position
    * tag set during binding, so a view clicked before it is bound would fail on the cast.
    */
   private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(android.view.View view)
        {
            int tag = (int) view.getTag();
            OmniPayDashboard omniPayDashboard = dashboards.get(tag);
            // Placeholders, headers and the credit card are ignored, so only ordinary service
            // tiles reach the title routing below.
            if (!omniPayDashboard.getType().equals(context.getString(R.string.empty_dashboard)) &&
                    !omniPayDashboard.getType().contains(context.getString(R.string.header_dashboard)) && !omniPayDashboard.isShowCredit())
            {

                android.content.Intent intent;
                // Routing compares the displayed title with localized strings, so a tile opens a
                // screen only when its title equals one of these resources exactly; an unmatched
                // title does nothing.
                if (omniPayDashboard.getTitle().equals(context.getString(R.string.omnipoint_transaction_history)))
                {
                    intent = new android.content.Intent(context, OmniPayHistoryActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.bill_payment))
                        && currencyCode.equals("CNY"))
                {
                    // For CNY the bill payment tile opens the bill categories; the result returns
                    // to the hosting Activity's onActivityResult under request code 190.
                    intent = new android.content.Intent(context, BillCategoryActivity.class);
                    ((android.app.Activity) context).startActivityForResult(intent, 190);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.petrol)))
                {
                    // Also started for a result, so the context must be an Activity here.
                    intent = new android.content.Intent(context, GasCardListActivity.class);
                    ((android.app.Activity) context).startActivityForResult(intent, 3570);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.train)))
                {
                    intent = new android.content.Intent(context, TicketInquiryActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.prepaid_top_up)))
                {
                    // The same list screen serves prepaid top up and postpaid bills, told apart by
                    // the "type" extra.
                    String type = "prepaid";
                    intent = new android.content.Intent(context, PrepaidCategoryListActivity.class);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.bus_ticket)))
                {
                    intent = new android.content.Intent(context, BusTicketInquiryActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.bill_payment))
                        && currencyCode.equals("MYR"))
                {
                    // For MYR the bill payment tile reuses the prepaid list with the "postpaid"
                    // type; with any other currency this tile matches no branch.
                    String type = "postpaid";
                    intent = new android.content.Intent(context, PrepaidCategoryListActivity.class);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.flight)))
                {
                    intent = new android.content.Intent(context, FlightTicketInquiryActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.top_up)))
                {
                    intent = new android.content.Intent(context, TopUpActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.cash_voucher)))
                {
                    intent = new android.content.Intent(context, CashVoucherActivity.class);
                    context.startActivity(intent);
                }
                else if (omniPayDashboard.getTitle().equals(context.getString(R.string.phone_bill)))
                {
                    intent = new android.content.Intent(context, PhoneBillActivity.class);
                    context.startActivity(intent);
                }

            }
        }};

    /**
     * Keeps the given list itself (mutated in place by applyDisabledFlags) rather than a copy.
     */
    public DashboardAdapter(android.content.Context context,
            com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance creditBalance,
            java.util.ArrayList<OmniPayDashboard> dashboards, int reservedHeight)
    {
        this.context = context;
        this.creditBalance = creditBalance;
        // The currency is read here and again in update(), which follows a change of the selected currency.
        this.currencyCode = CurrencyPrefs.getSelectedCurrency(context);

        // Must follow the currency read above; with a null currencyCode, a list holding a bill
        // payment item would throw in the CNY check.
        this.dashboards = applyDisabledFlags(dashboards);
        this.inflater = android.view.LayoutInflater.from(context);
        this.reservedHeight=reservedHeight;
    }

    /** Shows a newly loaded balance and item list under the currency selected now. */
    public void update(com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance creditBalance,
            java.util.ArrayList<OmniPayDashboard> dashboards, int reservedHeight)
    {
        this.creditBalance = creditBalance;
        this.currencyCode = CurrencyPrefs.getSelectedCurrency(context);
        this.dashboards = applyDisabledFlags(dashboards);
        this.reservedHeight = reservedHeight;
        notifyDataSetChanged();
    }

    // Turns items switched off by resource flags into empty placeholders.
    public java.util.ArrayList<OmniPayDashboard> applyDisabledFlags(java.util.ArrayList<OmniPayDashboard> dashboardList)
    {
        // The flags are read again on each call, so a resource change takes effect on the next
        // update().
        disableTopUp =  context.getResources().getInteger(R.integer.disable_omnicredit_topup);
        disableBills =  context.getResources().getInteger(R.integer.disable_omnicredit_bills);
        disablePetrol =  context.getResources().getInteger(R.integer.disable_omnicredit_petrol);
        disableTrain =  context.getResources().getInteger(R.integer.disable_omnicredit_train);
        disableFlight =  context.getResources().getInteger(R.integer.disable_omnicredit_flight);
        disablePrepaidTopUp =  context.getResources().getInteger(R.integer.disable_omnicredit_prepaid_topup);
        disableBus =  context.getResources().getInteger(R.integer.disable_omnicredit_bus);
        disableBillPayment =  context.getResources().getInteger(R.integer.disable_omnicredit_bill_payment);
        disablePhoneBill =  context.getResources().getInteger(R.integer.disable_omnicredit_phone_bill);

        if (disableTopUp == 1)
        {
            // Probe item with only its title set; contains and indexOf find a match through
            // OmniPayDashboard.equals, so whether the probe matches depends on how that method
            // compares titles.
            OmniPayDashboard topUpDashboard = new OmniPayDashboard();
            topUpDashboard.setTitle(context.getString(R.string.top_up));
            // Only the first item equal to the probe is changed, and only its type, so it keeps
            // its position in the grid and becomes a blank tile.
            if (dashboardList.contains(topUpDashboard))
                dashboardList.get(dashboardList.indexOf(topUpDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disableBills == 1)
        {
            OmniPayDashboard billsDashboard = new OmniPayDashboard();
            billsDashboard.setTitle(context.getString(R.string.bill_payment));
            // The bills flag applies only under CNY, and the separate bill payment flag below only
            // under MYR, so the same bill payment item can be blanked by either, depending on
            // currency.
            if (dashboardList.contains(billsDashboard) && currencyCode.equals("CNY"))
                dashboardList.get(dashboardList.indexOf(billsDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disablePetrol == 1)
        {
            OmniPayDashboard petrolDashboard = new OmniPayDashboard();
            petrolDashboard.setTitle(context.getString(R.string.petrol));
            if (dashboardList.contains(petrolDashboard))
                dashboardList.get(dashboardList.indexOf(petrolDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disableTrain == 1)
        {
            OmniPayDashboard trainDashboard = new OmniPayDashboard();
            trainDashboard.setTitle(context.getString(R.string.train));
            if (dashboardList.contains(trainDashboard))
                dashboardList.get(dashboardList.indexOf(trainDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disableFlight == 1)
        {
            OmniPayDashboard flightDashboard = new OmniPayDashboard();
            flightDashboard.setTitle(context.getString(R.string.flight));
            if (dashboardList.contains(flightDashboard))
                dashboardList.get(dashboardList.indexOf(flightDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disablePrepaidTopUp == 1)
        {
            OmniPayDashboard prepaidTopUpDashboard = new OmniPayDashboard();
            prepaidTopUpDashboard.setTitle(context.getString(R.string.prepaid_top_up));
            if (dashboardList.contains(prepaidTopUpDashboard))
                dashboardList.get(dashboardList.indexOf(prepaidTopUpDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disableBus == 1)
        {
            OmniPayDashboard busDashboard = new OmniPayDashboard();
            busDashboard.setTitle(context.getString(R.string.bus_ticket));
            if (dashboardList.contains(busDashboard))
                dashboardList.get(dashboardList.indexOf(busDashboard)).setType( context.getString(R.string.empty_dashboard));
        }

        if (disableBillPayment == 1)
        {
            OmniPayDashboard billPaymentDashboard = new OmniPayDashboard();
            billPaymentDashboard.setTitle(context.getString(R.string.bill_payment));
            if (dashboardList.contains(billPaymentDashboard) && currencyCode.equals("MYR"))
                dashboardList.get(dashboardList.indexOf(billPaymentDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        if (disablePhoneBill == 1)
        {
            OmniPayDashboard phoneBillDashboard = new OmniPayDashboard();
            phoneBillDashboard.setTitle(context.getString(R.string.phone_bill));
            if (dashboardList.contains(phoneBillDashboard))
                dashboardList.get(dashboardList.indexOf(phoneBillDashboard)).setType(context.getString(R.string.empty_dashboard));
        }

        // Returns the same list it was given after changing it in place.
        return dashboardList;
    }

    /**
     * Both holder types inflate the same item layout and differ only in how they are bound.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType)
    {
        if (viewType == typeCard)
            return new DashboardBalanceViewHolder(inflater.inflate(R.layout.item_dashboard, parent, false));
        else
            return new DashboardHeaderViewHolder(inflater.inflate(R.layout.item_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position)
    {
        // Credit card branch; every view property is reset first because recycled holders keep the
        // state of the item they showed before.
        if (holder instanceof DashboardBalanceViewHolder)
        {
            DashboardBalanceViewHolder balanceHolder = (DashboardBalanceViewHolder) holder;
            OmniPayDashboard dashboard = dashboards.get(position);

            balanceHolder.borderLayout.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
            balanceHolder.borderLayout.setPadding(0, AppUtils.dpToPx(context, 16), 0, 0);
            balanceHolder.balanceView.setVisibility(android.view.View.VISIBLE);
            balanceHolder.currencyView.setVisibility(android.view.View.VISIBLE);
            balanceHolder.balanceView.setText("");
            balanceHolder.currencyView.setText("");
            balanceHolder.borderLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
            balanceHolder.titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.white));
            // Re-enabled here because a recycled holder may last have shown the disabled credit
            // item.
            balanceHolder.borderLayout.setEnabled(true);
            balanceHolder.titleView.setText(dashboard.getTitle());
            balanceHolder.imageView.setImageResource(dashboard.getImg());
            if (dashboard.isShowCredit())
            {
                balanceHolder.borderLayout.setEnabled(false);
                // The balance is shown with two decimals plus the credit suffix, e.g. 12.5 becomes
                // "12.50" followed by the R.string.crs text; the converted amount is shown in
                // parentheses.
                balanceHolder.balanceView.setText(creditBalance == null ? "-"
                        : (new java.text.DecimalFormat("0.00")).format(creditBalance.getBalance()) + context.getString(R.string.crs));
                String creditBalStr = "-";
                if (creditBalance != null) {
                    creditBalStr = "(" + creditBalance.getConvertedBalance() + ")";
                }
                balanceHolder.currencyView.setText(creditBalStr);
            }

            // Scale the icon to a ninth of the usable screen width, keeping its aspect ratio.
            if (cachedIconWidth == 0 || cachedIconHeight == 0)
            {
                android.graphics.drawable.Drawable d = context.getResources().getDrawable(dashboard.getImg());
                int originalWidth = d.getIntrinsicWidth();
                int originalHeight = d.getIntrinsicHeight();
                // Worked example: screen width 1080 and bar height 72 give (1080 - 72) / 3 = 336,
                // then 336 / 3 = 112 as the target for the icon's longer side.
                float width = (AppUtils.getScreenSize(context).x - AppUtils.getStatusBarHeight((android.app.Activity) context)) / 3;
                float desiredWidth = (int) width / 3;
                double widthRatio = desiredWidth / originalWidth;
                double heightRatio = desiredWidth / originalHeight;
                // For a 96x48 icon, widthRatio is 112/96 and heightRatio is 112/48; the wider side
                // picks widthRatio, so the width becomes 112 and the height 56, keeping the aspect
                // ratio; the int cast truncates before Math.round sees the value.
                double scale = (originalWidth > originalHeight) ? widthRatio : heightRatio;
                cachedIconWidth = Math.round((int) (originalWidth * scale));
                scale = (originalWidth < originalHeight) ? heightRatio : widthRatio;
                cachedIconHeight = Math.round((int) (originalHeight * scale));
            }

            // The card icon is drawn a fifth larger than the cached size, e.g. 112x56 becomes
            // 134x67, while service tiles use a fifth less.
            balanceHolder.imageView.getLayoutParams().height = cachedIconHeight + cachedIconHeight / 5;
            balanceHolder.imageView.getLayoutParams().width = cachedIconWidth + cachedIconWidth / 5;
            balanceHolder.imageView.requestLayout();
            // The position tag is what clickListener uses to index dashboards.
            balanceHolder.borderLayout.setTag(position);
            balanceHolder.borderLayout.setOnClickListener(clickListener);

        }
        else if (holder instanceof DashboardHeaderViewHolder)
        {
            DashboardHeaderViewHolder listHolder = (DashboardHeaderViewHolder) holder;
            OmniPayDashboard dashboard = dashboards.get(position);
            // New layout params on every bind, so a margin given to a member benefit header never
            // carries over to a recycled holder.
            android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

            if (dashboard.getType().contains(context.getString(R.string.header_dashboard)))
            {
                ll.gravity = android.view.Gravity.LEFT;
                // Only member benefit headers get the extra 16dp top margin that separates them
                // from the rows above.
                if(dashboard.getType().contains(context.getString(R.string.member_benefit_header_dashboard)))
                    ll.setMargins(0, AppUtils.dpToPx(context, 16), 0, 0);

                AppUtils.setInsetStrokeBackground(listHolder.borderLayout, context, 1, -1, -1, -1, 0);
                listHolder.borderLayout.setLayoutParams(ll);
                listHolder.borderLayout.setPadding(AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 8), AppUtils.dpToPx(context, 16), AppUtils.dpToPx(context, 8));
                // Headers are disabled and clickListener skips them by type as well.
                listHolder.borderLayout.setEnabled(false);
                listHolder.titleView.setVisibility(android.view.View.VISIBLE);
                listHolder.titleView.setGravity(android.view.Gravity.LEFT);
                listHolder.titleView.setText(dashboard.getTitle());
                listHolder.titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.black));
                listHolder.imageView.setVisibility(android.view.View.GONE);

            }
            else if (dashboard.getType().equals(context.getString(R.string.empty_dashboard)))
            {
               // Each blank tile gets a fifth of the usable height, e.g. (1920 - 72 - 348) / 5 =
               // 300 px, so it occupies the same space as a service tile.
               ll.height = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((android.app.Activity) context) - reservedHeight) / 5;
                listHolder.borderLayout.setLayoutParams(ll);
                AppUtils.setInsetStrokeBackground(listHolder.borderLayout, context, 1, -1, -1, -1, 0);
                listHolder.borderLayout.setEnabled(false);
                // INVISIBLE rather than GONE keeps the blank tile's views occupying layout space.
                listHolder.titleView.setVisibility(android.view.View.INVISIBLE);
                listHolder.imageView.setVisibility(android.view.View.INVISIBLE);
            }
            else
            {
                ll.height = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((android.app.Activity) context) - reservedHeight) / 5;
                listHolder.borderLayout.setLayoutParams(ll);
                // Same inset stroke call as the other two branches except for the fourth argument.
                AppUtils.setInsetStrokeBackground(listHolder.borderLayout, context, 1, -1, -1, 0, 0);
                listHolder.borderLayout.setEnabled(true);
                listHolder.titleView.setVisibility(android.view.View.VISIBLE);
                // Visibility is set back explicitly because a recycled holder may have hidden
                // these views as a header or placeholder.
                listHolder.imageView.setVisibility(android.view.View.VISIBLE);
                listHolder.titleView.setText(dashboard.getTitle());
                listHolder.imageView.setImageResource(dashboard.getImg());
                // The same cached size is shared with the credit card, so whichever row binds
                // first decides the icon size for all.
                if (cachedIconWidth == 0 || cachedIconHeight == 0)
                {
                    android.graphics.drawable.Drawable d = context.getResources().getDrawable(dashboard.getImg());
                    int originalWidth = d.getIntrinsicWidth();
                    int originalHeight = d.getIntrinsicHeight();
                    float width = (AppUtils.getScreenSize(context).x - AppUtils.getStatusBarHeight((android.app.Activity) context)) / 3;
                    float desiredWidth = (int) width / 3;
                    double widthRatio = desiredWidth / originalWidth;
                    double heightRatio = desiredWidth / originalHeight;
                    double scale = (originalWidth > originalHeight) ? widthRatio : heightRatio;
                    cachedIconWidth = Math.round((int) (originalWidth * scale));
                    scale = (originalWidth < originalHeight) ? heightRatio : widthRatio;
                    cachedIconHeight = Math.round((int) (originalHeight * scale));
                }
                // Tiles shrink the cached size by a fifth, e.g. 112x56 becomes 90x45.
                listHolder.imageView.getLayoutParams().height = cachedIconHeight - cachedIconHeight / 5;
                listHolder.imageView.getLayoutParams().width = cachedIconWidth - cachedIconWidth / 5;
                listHolder.imageView.requestLayout();
            }
            // Placeholders and headers get the listener too; clickListener then drops their taps
            // by type.
            listHolder.borderLayout.setTag(position);
            listHolder.borderLayout.setOnClickListener(clickListener);
        }

    }

    @Override
    public int getItemCount()
    {
        // A null list yields an empty dashboard.
        return dashboards == null ? 0 : dashboards.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // An item marked isHeader gets the credit card layout even if applyDisabledFlags blanked
        // its type, and header types are matched with contains, so any type containing the header
        // string counts.
        if (dashboards.get(position).isHeader())
            return typeCard;
        else if(dashboards.get(position).getType().contains(context.getString(R.string.header_dashboard)))
            return typeHeader;
        else if(dashboards.get(position).getType().equals(context.getString(R.string.empty_dashboard)))
            return typeEmpty;
        else
            return typeList;
    }
}
