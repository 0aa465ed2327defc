/*
 * Screen for buying grand prize tickets. It shows the point balance, the current round, a
 * countdown and an eight-slot ticket card, with buttons to buy or to view results.
 * BuyGrandPrizePresenter does the loading, and the confirmation dialog hands the purchase to
 * PurchaseConfirmListener. onResume rebinds the presenter, fetches the balance behind a progress
 * dialog, loads the result and redraws any known ticket number. onPause stops the timer and the
 * reveal task and re-enables the buttons.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.balance.BalanceFetcher;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.BuyGrandPrizePresenter;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.BalanceCallback;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.controller.PurchaseConfirmListener;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.CountdownTimer;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util.NumberRevealTask;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.view.ResultCardView;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppDateUtils;

public class BuyGrandPrizeTicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by updateBalance; this class never assigns it.
     */
    public int balance;
    public TextView roundView;

    /**
     * When non-null, onResume copies its first digitCount characters into the card slots, so it
     * must be at least that long.
     */
    public String ticketNumber;

    public ResultCardView digitView;

    public NumberRevealTask countdownTask;

    public CountdownTimer timer;
    /**
     * Inserted into the purchase confirmation text through String.format.
     */
    public int ticketCount;

    /**
     * Package-private so CountdownTickRunnable can write the formatted remaining time into it.
     */
    TextView countdownView;

    private LinearLayout cardContainer;

    private Button buyButton;

    private Button resultButton;

    private TextView balanceView;

    private BuyGrandPrizePresenter presenter;

    private String simpleName = BuyGrandPrizeTicketActivity.class.getSimpleName();

    /**
     * Number of slots in the ticket card and of characters read from ticketNumber.
     */
    private int digitCount = 8;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_buy_grand_prize_ticket;
    }

    @Override
    public String getToolbarTitle() {
        String[] dashboardItems = getResources().getStringArray(R.array.dashboard_items);
        // The title is the fourth entry of dashboard_items, so that array needs at least four
        // items.
        return dashboardItems[3];
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_history, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_history);
        menuItem.setIcon(R.drawable.grandprize_results);

        // Returning true shows the menu, whose history item now uses the results icon.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BuyGrandPrizePresenter(this);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        balanceView = (TextView) findViewById(R.id.text_view_balance);
        roundView = (TextView) findViewById(R.id.text_view_round);
        countdownView = (TextView) findViewById(R.id.text_view_countdown_time);

        cardContainer = (LinearLayout) findViewById(R.id.linear_layout_card_container);

        buyButton = (Button) findViewById(R.id.button_buy);
        resultButton = (Button) findViewById(R.id.button_result);

        // Clearing the container first leaves exactly one ResultCardView in it.
        cardContainer.removeAllViews();

        digitView = new ResultCardView(activityContext, digitCount);

        cardContainer.addView(digitView);

        // The countdown reads zero until CountdownTickRunnable writes a value.
        countdownView.setText(AppDateUtils.formatDuration(0L));

        buyButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is rebuilt if missing, or else pointed back at this instance so its
        // callbacks reach the live screen.
        if (presenter == null) {
            presenter = new BuyGrandPrizePresenter(this);
        } else {
            presenter.activity = this;
        }

        BuyGrandPrizePresenter current = presenter;
        // The loading dialog is shown before the balance request. BalanceCallback
        // receives the balance result.
        if (current.activity != null) {
            current.activity.showProgressDialog(current.activity.getString(R.string.loading));
            BalanceFetcher.fetchBalance(current.activity, new BalanceCallback(current));
        }

        presenter.loadResult();

        // Redraws the last known ticket number on resume, one character per slot.
        if (ticketNumber != null) {
            for (int i = 0; i < digitCount; i++) {
                digitView.setSlotText(String.valueOf(ticketNumber.charAt(i)), i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_history: {
                Intent intent = new Intent(BuyGrandPrizeTicketActivity.this, HistoryGrandPrizeActivity.class);
                startActivity(intent);
            }
            break;
            case android.R.id.home:{
                finish();
            }
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_buy:{
                BuyGrandPrizePresenter current = presenter;
                // The confirmation text includes ticketCount. PurchaseConfirmListener runs when
                // the user confirms.
                GeneralDialogFragment.newInstance(current.activity,
                        String.format(current.activity.getString(R.string.grand_prize_confirmation_message), ticketCount),
                        current.activity.getString(R.string.confirm), current.activity.getString(R.string.cancel),
                        new PurchaseConfirmListener(current))
                        .show(current.activity.getSupportFragmentManager(), "GeneralDialogFragment");
            }
            break;
            case R.id.button_result:{
                AnalyticsUtils.logCustomEvent(activityContext.getResources().getString(R.string.event_category_others),
                        activityContext.getResources().getString(R.string.view_result));
                Intent intent = new Intent(BuyGrandPrizeTicketActivity.this, ResultGrandPrizeActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onPause() {
        if (timer != null && timer.timer != null) {
            timer.timer.cancel();
        }

        if (countdownTask != null) {
            // The reference is dropped after cancelling, so a later pause skips it.
            countdownTask.cancel(true);
            countdownTask = null;
        }

        // Re-enabling here means a screen left while the buttons were disabled comes back usable.
        setButtonsEnabled(true);
        super.onPause();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. Disabling the buttons also
     * hides the history menu item, and enabling them shows it again.
     */
    public final void setButtonsEnabled(boolean buttonsEnabled) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                buyButton.setEnabled(buttonsEnabled);
                resultButton.setEnabled(buttonsEnabled);

                if (buttonsEnabled) {
                    showMenuItem(R.id.menu_history);
                } else {
                    hideMenuItem(R.id.menu_history);
                }
            }

        });
    }

    /**
     * Formats balance with the dashboard's shared number format, appends the points suffix, and
     * sets the text on the UI thread.
     */
    public final void updateBalance() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String numberStr = DashboardActivity.numberFormat.format(balance);
                balanceView.setText(numberStr + getString(R.string.pts));
            }
        });
    }
}
