/*
 * Shows the OmniPay dashboard as a three-column grid and fills it with the user's credit balance.
 * onCreate builds the grid with no balance and asks CreditApi for the balance in the stored
 * currency. onResume repeats the request without a progress dialog, and picking a currency from
 * the toolbar filter requests it again in that currency. Each successful reply stores the
 * supported currencies and the selected currency in CurrencyPrefs, then rebuilds the item list and
 * pushes it with the balance into the adapter. The filter menu item appears when a stored currency
 * list is found or after the first successful load.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport.CurrencyPickerDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.adapter.DashboardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.model.OmniPayDashboard;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.PrefsUtil;

import java.util.ArrayList;

public class OmniPayDashboardActivity extends BaseActivity {
    DashboardAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Read by the span lookup on every layout pass, so it is reassigned after each successful load
     * to match the rows the adapter gets.
     */
    ArrayList<OmniPayDashboard> dashboardItems = new ArrayList<>();
    /**
     * Kept from onCreateOptionsMenu so a later balance reply can rebuild the menu; it stays null
     * until the menu is first created.
     */
    Menu menu;
    /**
     * Taken from the action bar height in onCreate and passed to every adapter construction and
     * update.
     */
    int itemWidth;
    /**
     * Created on the first filter tap and reused by later taps.
     */
    private CurrencyPickerDialog currencyDialog;
    private LinearLayout totalPointLayout;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public final String getToolbarTitle() {
        return getResources().getString(R.string.drawer_omnipay);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalPointLayout = findViewById(R.id.linear_layout_total_point);
        // The total-point strip from the shared layout is hidden on this screen.
        totalPointLayout.setVisibility(View.GONE);
        dashboardItems = OmniPayDashboard.getOmniCreditDashboard(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A position whose item type contains the header string takes all three spans, and any
        // other item takes one; for example, a header followed by five tiles lays out as one full
        // row, then a row of three and a row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    return dashboardItems.get(position).getType()
                            .contains(getString(R.string.header_dashboard)) ? 3 : 1;
                } catch (Exception e) {
                    // An out-of-range position or a null type falls back to a single column
                    // instead of failing the layout pass.
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        itemWidth = AppUtils.getActionBarHeight(this);
        // The adapter starts with a null balance, so the grid draws before the first reply
        // arrives.
        adapter = new DashboardAdapter(this, null, dashboardItems, itemWidth);
        recyclerView.setAdapter(adapter);
        // onResume also runs right after onCreate, so start-up sends this blocking request and
        // then a second, silent one.
        loadCreditBalance(null, false);
        // The currency-change notice is shown once per user
        final String uid = UserApi.getUid(OmniPayDashboardActivity.this);
        // The key is suffixed with the uid so each account on the device gets its own flag. The
        // flag is written only when OK is pressed, and the dialog cannot be cancelled, so leaving
        // the screen before pressing OK brings the notice back next time.
        if (!PrefsUtil.getBoolean(OmniPayDashboardActivity.this,
                "KEY_OMNIPAY_CURRENCY_CHANGED_NOTICE_DISPLAYED_" + uid)) {
            try {
                if (!isFinishing()) {
                    new MaterialDialog.Builder(OmniPayDashboardActivity.this)
                            .title(R.string.dialog_omnipay_notice_title)
                            .content(R.string.dialog_omnipay_notice_message)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog,
                                                    DialogAction which) {
                                    PrefsUtil.putBoolean(OmniPayDashboardActivity.this,
                                            "KEY_OMNIPAY_CURRENCY_CHANGED_NOTICE_DISPLAYED_"
                                                    + uid, true);
                                    dialog.dismiss();
                                }
                            }).cancelable(false)
                            .show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Uses currencyCode, or the stored selected currency when currencyCode is null or empty, and
     * applies the reply on the UI thread. When silently is true no progress dialog is opened, and
     * each callback path ends by calling dismissProgressDialog.
     */
    public final void loadCreditBalance(final String currencyCode, boolean silently) {
        String currencyToLoad = currencyCode;
        if (TextUtils.isEmpty(currencyToLoad)) {
            currencyToLoad = CurrencyPrefs.getSelectedCurrency(this);
        }
        if (!silently) {
            showProgressDialogNotCancelable(getString(R.string.loading));
        }
        CreditApi.getCreditBalance(this, currencyToLoad,
                new LoadCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Gson gson = new Gson();
                            // Parsing runs before the post; only the prefs, menu and adapter work
                            // is posted to the UI thread.
                            final CreditBalance creditBalance = gson.fromJson(json, CreditBalance.class);
                            OmniPayDashboardActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A reply with no balance or no currency list leaves the
                                        // screen and the stored prefs unchanged.
                                        if (creditBalance == null || creditBalance.getCurrencies() == null) {
                                            return;
                                        }
                                        try {
                                            CurrencyPrefs.setSupportedCurrencies(
                                                    OmniPayDashboardActivity.this,
                                                    creditBalance.getCurrencies());
                                            // An empty selection at this point means this is the
                                            // first successful load. The menu is inflated again so
                                            // the filter item appears once currencies are known. A
                                            // reply that comes before the menu is created leaves it to
                                            // onCreateOptionsMenu, which reads the stored list.
                                            if (menu != null && TextUtils.isEmpty(CurrencyPrefs.getSelectedCurrency(OmniPayDashboardActivity.this))) {
                                                menu.clear();
                                                getMenuInflater().inflate(R.menu.menu_omnipay_dashboard, menu);
                                            }
                                            // The selection is taken from the reply rather than
                                            // the request, so the stored choice follows the
                                            // currency the server answered with.
                                            CurrencyPrefs.setSelectedCurrency(
                                                    OmniPayDashboardActivity.this,
                                                    creditBalance.getCurrency().getCode());
                                            // Reassigning the field keeps the span lookup reading
                                            // the same list that the adapter receives.
                                            dashboardItems = OmniPayDashboard
                                                    .getOmniCreditDashboard(OmniPayDashboardActivity.this);
                                            if (adapter == null) {
                                                adapter = new DashboardAdapter(
                                                        OmniPayDashboardActivity.this, creditBalance,
                                                        dashboardItems, itemWidth);
                                                recyclerView.setAdapter(adapter);
                                            } else {
                                                adapter.update(creditBalance, dashboardItems, itemWidth);
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A parse failure shows a generic error, and the progress dialog is
                            // still dismissed below.
                            showToast(getString(R.string.multi_usage_error));
                        }
                        // This runs as soon as the update is posted, before the posted work has
                        // run.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // Failure, exception and message callbacks each show their text as a
                        // toast, close the progress dialog and leave the grid as it was.
                        showToast(error);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onException(String message, Exception exception, int code) {
                        showToast(message);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onMessage(String message) {
                        showToast(message);
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance on every return to the screen without blocking input.
        loadCreditBalance(null, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        // With no stored currency list the menu stays empty, which hides the filter; a later
        // successful reply inflates it through the saved menu reference.
        String currenciesJson = PrefsUtil.getString(this, "KEY_CURRENCIES_LIST");
        if (TextUtils.isEmpty(TextUtils.isEmpty(currenciesJson) ? "" : currenciesJson)) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_omnipay_dashboard, menu);
        // The filter icon is a white chevron from the icon font, sized for the action bar.
        setMenuItemIcon(R.id.menu_filter, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_chevron_down)
                .actionBarSize()
                .colorRes(android.R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            if (currencyDialog == null) {
                // The listener is built once but reads the stored selection each time a currency
                // is picked.
                currencyDialog = CurrencyPickerDialog.newInstance(new CurrencyPickerDialog.OnCurrencySelectedListener() {
                    @Override
                    public void onCurrencySelected(Currency currency) {
                        currencyDialog.dismiss();
                        // Picking the currency that is already selected only closes the dialog and
                        // sends no request.
                        if (CurrencyPrefs.getSelectedCurrency(OmniPayDashboardActivity.this).equals(currency.getCode())) {
                            return;
                        }
                        loadCreditBalance(currency.getCode(), false);
                    }
                });
            }
            // isAdded keeps a second tap from showing the same dialog fragment while it is already
            // attached.
            if (!currencyDialog.isAdded()) {
                currencyDialog.show(getSupportFragmentManager(), CurrencyPickerDialog.class.getSimpleName());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
