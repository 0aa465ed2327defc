/*
 * Fills the dashboard grid from a list of Dashboard items. Each cell is one third of the screen
 * height left after the status bar and the header, and its icon is scaled so its longer side is a
 * third of that cell height, keeping the aspect ratio. Each cell's root is tagged with its
 * position and shares one click listener. That listener maps positions 0 to 8 to screens to open,
 * or at position 7 to a support id request through the SupportLoginHelper built in the
 * constructor. Border backgrounds differ for the right column and the bottom row.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.model.Dashboard;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.viewholder.DashboardViewHolder;
import com.ralvarix.omnichat.revamp.omnipoint.faq.activity.FAQsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;
import com.ralvarix.omnichat.revamp.omnipoint.history.activity.OmniPointTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivity;
import com.ralvarix.omnichat.revamp.omnipoint.support.login.SupportFetchCallback;
import com.ralvarix.omnichat.revamp.omnipoint.support.login.SupportLoginHelper;
import com.ralvarix.omnichat.revamp.omnipoint.termsAndConditions.OmniPointTermsAndConditionsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVoucherActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Dashboard> items = new ArrayList<>();
    private LayoutInflater inflater;
    private SupportLoginHelper supportHelper;
    private int headerHeight;
    /**
     * One listener serves all cells and switches on the position stored as the cell tag, so the
     * cases depend on the order of the list passed in; any position above 8 does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            switch ((int) v.getTag()) {
                case 0:
                    AnalyticsUtils.logCustomEvent(context.getResources().getString(R.string.event_category_others), context.getResources().getString(R.string.view_history));
                    Intent historyIntent = new Intent(context, OmniPointTransactionHistoryActivity.class);
                    context.startActivity(historyIntent);
                    break;
                case 1:
                    AnalyticsUtils.logCustomEvent(context.getResources().getString(R.string.event_category_others), context.getResources().getString(R.string.view_daily_task));
                    Intent taskIntent = new Intent(context, TaskActivity.class);
                    context.startActivity(taskIntent);
                    break;
                case 2:
                    Intent luckySpinIntent = new Intent(context, LuckySpinActivity.class);
                    context.startActivity(luckySpinIntent);
                    break;
                case 3:
                    Intent buyTicketIntent = new Intent(context, BuyGrandPrizeTicketActivity.class);
                    context.startActivity(buyTicketIntent);
                    break;
                case 4:
                    Intent redeemIntent = new Intent(context, RedeemActivity.class);
                    context.startActivity(redeemIntent);
                    break;
                case 5:
                    Intent myVoucherIntent = new Intent(context, MyVoucherActivity.class);
                    context.startActivity(myVoucherIntent);
                    break;
                case 6:
                    Intent faqIntent = new Intent(context, FAQsActivity.class);
                    context.startActivity(faqIntent);
                    break;
                case 7:
                    // Request the support id for the current user
                    SupportLoginHelper helper = supportHelper;
                    // Runs only while the helper still holds an activity; the progress dialog is
                    // shown first, then a GET form request carrying the userId from UserApi.getUid
                    // is sent with SupportFetchCallback as its callback.
                    if (helper.activity != null) {
                        helper.activity.showProgressDialog(helper.activity.getString(R.string.loading));
                        DashboardActivity activity = helper.activity;
                        SupportFetchCallback callback = new SupportFetchCallback(helper);
                        Parameter parameter = new Parameter();
                        parameter.add("userId", UserApi.getUid(activity));
                        ApiRequest.execute(new ApiRequest.Builder(activity, ApiRequest.omnipointUrl)
                                .params(parameter)
                                .path("/VacGetSupportId")
                                .method(ApiRequest.RequestMethod.GET)
                                .contentType(ApiRequest.BodyType.FORM)
                                .callback(callback)
                                .request);
                    }
                    break;
                case 8:
                    context.startActivity(new Intent(context, OmniPointTermsAndConditionsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };
    
    public DashboardAdapter(Context con, ArrayList<Dashboard> obj, int headerHeight) {
        context = con;
        items = obj;
        inflater = LayoutInflater.from(con);
        this.headerHeight = headerHeight;
        // The context is cast to DashboardActivity, so the adapter can only be built from that
        // activity; any other Context throws ClassCastException.
        supportHelper = new SupportLoginHelper((DashboardActivity) context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.item_dashboard, parent, false);
        return new DashboardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DashboardViewHolder viewHolder = (DashboardViewHolder) holder;
        Dashboard object;

        // Three rows share the height below the status bar and header, using integer division: a
        // 1920 px screen, a 72 px status bar and a 400 px header give (1920 - 72 - 400) / 3 = 482
        // px.
        viewHolder.borderLayout.getLayoutParams().height = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((Activity) context) - headerHeight) / 3;

        // Hidden first so that a recycled holder shows nothing stale when the item at this
        // position is null.
        viewHolder.titleView.setVisibility(View.INVISIBLE);
        viewHolder.imageView.setVisibility(View.INVISIBLE);

        object = items.get(position);

        if (object != null) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.VISIBLE);

            viewHolder.titleView.setText(object.getTitle());
            viewHolder.imageView.setImageResource(object.getImg());


            // Loaded only to read the icon's intrinsic size.
            Drawable drawable = context.getResources().getDrawable(object.getImg());

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            double wd, hd;

            String tag4 = DashboardAdapter.class.getSimpleName();
            String tag = DashboardAdapter.class.getSimpleName();

            // The icon is scaled to a third of the cell height
            float itemHeight = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((Activity) context) - headerHeight) / 3;
            // Integer division again: 482 / 3 gives 160, the target length for the icon's longer
            // side.
            float scaledSize = (int) itemHeight / 3;
            wd = scaledSize / intrinsicWidth;
            hd = scaledSize / intrinsicHeight;

            // Both sides use the scale factor of the longer side, so the ratio is kept; a 200 x
            // 100 icon gets wd = 0.8 and becomes 160 x 80, and a square icon becomes 160 x 160.
            double width = intrinsicWidth > intrinsicHeight ? intrinsicWidth * (wd) : intrinsicWidth * (hd);
            // The cast truncates before rounding, so 159.9 becomes 159.
            int vWidth = Math.round((int) width);

            double height = intrinsicWidth < intrinsicHeight ? intrinsicHeight * (hd) : intrinsicHeight * (wd);
            int vHeight = Math.round((int) height);
            viewHolder.imageView.getLayoutParams().height = vHeight;
            viewHolder.imageView.getLayoutParams().width = vWidth;
            // Needed so the changed layout params take effect on a view that may already be laid
            // out.
            viewHolder.imageView.requestLayout();

        }

        // itemClickListener switches on this position tag.
        viewHolder.borderLayout.setTag(position);
        viewHolder.borderLayout.setOnClickListener(itemClickListener);
        AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, -2, -2, 1, 1);
        // With three columns, (position + 1) % 3 == 0 selects the right-hand column, positions 2,
        // 5 and 8, which get -2 instead of 1 as the fourth argument.
        if ((position + 1) % 3 == 0) {
            AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, -2, -2, -2, 1);
        }

        // Positions 6 to 8 form the bottom row of a nine-cell grid and get -2 as the fifth
        // argument; position 8 falls in both groups, so the nested call is the last one made for
        // it.
        if (position == 6 || position == 7 || position == 8) {
            AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, -2, -2, 1, -2);
            if ((position + 1) % 3 == 0) {
                AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, -2, -2, -2, -2);
            }
        }
    }
}
