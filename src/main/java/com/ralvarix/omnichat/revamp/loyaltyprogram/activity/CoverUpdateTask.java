/*
 * Applies one loaded merchant cover to the dashboard screen: it stores the merchant id, fills the
 * totals, name, currency and highlighted today-earn text, and hands the merchant to the grid
 * adapter. It writes straight into the activity's package-visible views and fields, so it must run
 * on the main thread. It then ends whichever loading state loadDashboard started and sets
 * dataLoaded, which switches later loads to the progress-dialog path.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.text.Spannable;
import android.text.SpannableString;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.adapter.MerchantDashboardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCover;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.utils.RoundedBackgroundSpan;

public final class CoverUpdateTask implements Runnable {
    final MerchantDashboardActivity dashboardActivity;
    final MerchantCover merchantCover;

    public CoverUpdateTask(MerchantDashboardActivity merchantDashboard, MerchantCover cover) {
        dashboardActivity = merchantDashboard;
        merchantCover = cover;
    }

    @Override
    public void run() {
        MerchantDashboardActivity activity = dashboardActivity;
        MerchantCover cover = merchantCover;
        // Storing the id here means refresh, retry and the merchant picker's comparison all use
        // the merchant that is actually on screen.
        PrefsUtil.putLong(activity, "KEY_MERCHANT_ID", cover.getMerchant().getId());

        // Prefixing with "" turns the value into text; its length later sets where the highlight
        // span ends.
        final String totalCreditValue = "" + cover.getReport().getDetail().getTotal_transation();
        String totalCredit = activity.getString(R.string.today_earn_total_money, totalCreditValue);
        SpannableString spannable = new SpannableString(totalCredit.toString());

        //Apply span to money value
        int color = activity.getResources().getColor(R.color.colorAccent);
        // The span starts one character after the fixed opening message, which assumes one
        // separator before the value. For example, a 10-character opening and a value of "250"
        // give a span from 11 to 14.
        int start = activity.getString(R.string.today_earn_total_message_start).length() + 1;
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(color);
        spannable.setSpan(span, start, start + totalCreditValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        activity.totalCreditView.setText(cover.getReport().getDetail().getTotal_amount());
        activity.merchantNameView.setText(cover.getMerchant().getCompany().getName());
        activity.todayEarnView.setText(spannable);

        MerchantDashboardAdapter adapter = activity.adapter;
        adapter.merchant = cover.getMerchant();
        adapter.notifyDataSetChanged();

        activity.currencyView.setText(activity.getString(R.string.currency_value, cover.getMerchant().getCurrency()));


        // After an earlier success, loadDashboard showed a progress dialog; on the first load it
        // showed the loading layout instead.
        if (dashboardActivity.dataLoaded) {
            dashboardActivity.dismissProgressDialog();
        } else {
            dashboardActivity.showNoDataLayout(false);
        }
        dashboardActivity.refreshLayout.setRefreshing(false);
        // Set last, so the branch above still sees whether this was the first successful load.
        dashboardActivity.dataLoaded = true;
    }
}
