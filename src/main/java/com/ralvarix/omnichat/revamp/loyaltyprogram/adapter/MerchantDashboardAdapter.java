/*
 * Drives a grid of merchant dashboard tiles: each entry of the supplied list becomes a square cell
 * with a title and an icon, and tapping a cell opens one of nine merchant screens chosen by its
 * position, each given the merchant held by the adapter. onBindViewHolder sizes the cell from the
 * screen width and computes one icon size from the first icon it meets. That size is reused for
 * every tile, and each cell is tagged with its position for the single shared click listener. The
 * context must be an Activity, because the size math and two of the screens cast it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CreateNewMemberCardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.JoinMerchantDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantReportActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantTopUpHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditPaymentQRCodeActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransactionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantDashboard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.WithdrawalHistoriesActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.viewholder.DashboardViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public class MerchantDashboardAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Backing list, where a null list gives zero tiles. Its order must match the switch in
     * itemClickListener, because taps are routed by index and not by the item's content.
     */
    private ArrayList<MerchantDashboard> dashboards = new ArrayList<>();
    private Context context;
    /**
     * Icon box in pixels, shared by every tile. Zero means it has not been computed yet, and it is
     * set once on the first non-null bind.
     */
    private int iconWidth, iconHeight;
    private int limit = 1000;
    /**
     * Pixels taken off the usable width before it is split into three columns. The constructor
     * sets it to 0.
     */
    private int extraSpacing;

    /**
     * Passed unchanged as the merchant extra to every screen opened from the grid.
     */
    public Merchant merchant;

    public MerchantDashboardAdapter(Context context, ArrayList<MerchantDashboard> dashboards, Merchant merchant) {
        this.context = context;
        this.dashboards = dashboards;
        this.inflater = LayoutInflater.from(context);
        this.extraSpacing = 0;
        this.merchant = merchant;
    }


    @Override
    public int getItemCount() {
        return dashboards == null ? 0 : dashboards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_dashboard, viewGroup, false);
        return new DashboardViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int Position) {


        DashboardViewHolder holder = (DashboardViewHolder) viewHolder;

        final int position = Position;
        MerchantDashboard dashboard = dashboards.get(position);

        // Cell height is a third of the screen width minus the status bar height and extraSpacing,
        // all in integer division. With a width of 1080, a status bar of 72 and spacing 0, it is
        // 1008 / 3 = 336 px, and the trailing / 1 leaves it unchanged.
        holder.borderLayout.getLayoutParams().height = ((AppUtils.getScreenSize(context).x-AppUtils.getStatusBarHeight((Activity) context)-extraSpacing)/3)/1; //grid category icon square
        // Title and image start hidden so that a recycled cell bound to a null entry shows an
        // empty tile. They are shown again only when the entry exists.
        holder.titleView.setVisibility(View.INVISIBLE);
        holder.titleView.setAllCaps(false);
        holder.imageView.setVisibility(View.INVISIBLE);
        if (dashboard != null) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);

            holder.titleView.setText(dashboard.getTitle());

            holder.imageView.setImageResource(dashboard.getImg());


            // Runs only until both sizes are set. The first non-null entry's drawable therefore
            // fixes the icon box for all tiles, even when later drawables have other proportions.
            if(iconWidth == 0 || iconHeight ==0) {

                Drawable d = context.getResources().getDrawable(dashboard.getImg());
                int intrinsicwidth = d.getIntrinsicWidth();
                int intrinsicheight = d.getIntrinsicHeight();

                MerchantDashboardAdapter.class.getSimpleName();

                MerchantDashboardAdapter.class.getSimpleName();

                // icon is scaled to a third of a grid cell
                float calculatedHeight = ((((AppUtils.getScreenSize(context).x - AppUtils.getStatusBarHeight((Activity) context) - extraSpacing) / 3)) / 3);

                // With the numbers above, calculatedHeight is 336 / 3 = 112. The two ratios scale
                // the drawable's width and height to that target.
                double CorrectRatio = calculatedHeight / intrinsicwidth;
                double CorrectRatioa = calculatedHeight / intrinsicheight;


                // The longer side becomes calculatedHeight and the other side keeps the aspect
                // ratio. A 200 x 100 drawable gives ratios 0.56 and 1.12, so its width is 200 *
                // 0.56 = 112 and its height is 100 * 0.56 = 56. A square drawable gets 112 on both
                // sides.
                double scaledWidth = intrinsicwidth > intrinsicheight ? intrinsicwidth * CorrectRatio : intrinsicwidth * CorrectRatioa;
                // The int cast truncates before Math.round, so fractions are dropped rather than
                // rounded.
                iconWidth = Math.round((int) scaledWidth);

                double scaledHeight = intrinsicwidth < intrinsicheight ? intrinsicheight * CorrectRatioa : intrinsicheight * CorrectRatio;
                iconHeight = Math.round((int) scaledHeight);
            }

            holder.imageView.getLayoutParams().height = iconHeight;
            holder.imageView.getLayoutParams().width = iconWidth;
            // The layout params are changed in place, which does not trigger a layout pass by
            // itself, so this call applies the new size.
            holder.imageView.requestLayout();
        }


        // The shared listener reads this position tag. It is set even for null entries, so an
        // empty tile still opens the screen for its index.
        holder.borderLayout.setTag(position);
        holder.borderLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        holder.borderLayout.setOnClickListener(itemClickListener);

    }


    /**
     * One listener serves every tile. It unboxes the Integer tag and starts the screen fixed for
     * that index, and any position above 8 does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            switch (position) {
                case 0:
                    Intent i = new Intent(context, JoinMerchantDetailsActivity.class);
                    i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    // Opens the merchant details screen with the flag that disables joining as a
                    // member.
                    i.putExtra("com.ralvarix.omnichat.intent.action.INTENT_IS_DISABLE_JOIN_MEMBER", true);
                    context.startActivity(i);
                    break;

                case 1:
                    Intent j = new Intent(context, CreateNewMemberCardActivity.class);
                    j.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(j);
                    break;

                case 2:
                    Intent k = new Intent(context, OmniCreditTransactionActivity.class);
                    k.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(k);
                    break;

                case 3:
                    Intent l = new Intent(context, MerchantTransactionHistoryActivity.class);
                    l.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(l);
                    break;

                case 4:
                    Intent m = new Intent(context, MerchantReportActivity.class);
                    m.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(m);
                    break;

                case 5:
                    Intent n = new Intent(context, OmniCreditPaymentQRCodeActivity.class);
                    n.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(n);
                    break;

                case 6:
                    Intent o = new Intent(context, MerchantTopUpHistoryActivity.class);
                    o.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    context.startActivity(o);
                    break;

                // The cashier list here and the withdrawal history screen in case 8 are both
                // started for a result with request code 138. The hosting Activity therefore
                // receives both results under that one code, and the cast needs an Activity
                // context.
                case 7:
                    Intent cashierIntent = new Intent(context, CashierListActivity.class);
                    cashierIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    ((Activity) context).startActivityForResult(cashierIntent, 138);
                    break;

                case 8:
                    Intent withdrawalHistoriesIntent = new Intent(context, WithdrawalHistoriesActivity.class);
                    withdrawalHistoriesIntent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
                    ((Activity) context).startActivityForResult(withdrawalHistoriesIntent, 138);

            }


        }
    };
}
