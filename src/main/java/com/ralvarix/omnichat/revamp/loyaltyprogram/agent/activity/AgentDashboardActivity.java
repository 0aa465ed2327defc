/*
 * Shows the agent dashboard as a three-column grid of AgentDashboard entries and lets an agent
 * switch the active currency from a bottom sheet opened by a toolbar item. onCreate reads the
 * saved Login, takes the first of the agent's currencies as the default, builds the grid, then
 * calls updateCurrencyTitle, which passes the currency code to the DashboardAdapter and sets the
 * heading text. updateFilterMenu sets up the toolbar item, but it only acts once
 * onCreateOptionsMenu has stored the menu. Picking a different currency in the sheet replaces the
 * currency field and runs updateCurrencyTitle again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter.CurrencyBottomSheet;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter.DashboardAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.Agent;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.AgentDashboard;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public class AgentDashboardActivity extends BaseActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_agent_access;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.drawer_agent_access);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * Code of the selected currency, copied from currency inside updateCurrencyTitle; stays null
     * while no currency is chosen.
     */
    private String currencyCode;
    private TextView titleView;

    private Agent agent;
    /**
     * Active currency: first the agent's first listed currency, later whatever the bottom sheet
     * callback picks; stays null when the agent has no currencies.
     */
    private Currency currency;
    /**
     * Created on the first filter tap and reused afterwards, so it keeps the currency list it was
     * built with on that tap.
     */
    private CurrencyBottomSheet currencyDialog;

    private RecyclerView recyclerView;
    private DashboardAdapter dashboardAdapter;

    private ArrayList<AgentDashboard> dashboards = new ArrayList<>();
    /**
     * Size handed to DashboardAdapter, taken from the action bar height rather than from the
     * screen width.
     */
    private int itemWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Login login = UserApi.loadLogin(activityContext);

        // Either the login or its agent may be missing; then agent and currency stay null, the
        // title text is left as laid out and updateFilterMenu returns early.
        if ((login != null) && (login.agent != null)) {
            this.agent = login.agent;
            if ((this.agent.getCurrencies() != null) && (this.agent.getCurrencies().size() > 0)) {
                this.currency = this.agent.getCurrencies().get(0);
            }
        }

        this.titleView = (TextView) findViewById(R.id.text_view_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Nested scrolling is off so the grid moves with its scrolling parent instead of scrolling
        // on its own.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        this.dashboards = AgentDashboard.getAgentDashboard(AgentDashboardActivity.this);
        this.itemWidth = AppUtils.getActionBarHeight(this);
        this.dashboardAdapter = new DashboardAdapter(this, dashboards, itemWidth);
        this.recyclerView.setAdapter(dashboardAdapter);

        this.updateCurrencyTitle();
        // optionsMenu is still null until onCreateOptionsMenu runs. That method calls this again,
        // so the early return here is expected.
        this.updateFilterMenu();
    }

    private void updateCurrencyTitle() {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so callers on any thread update the views safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currency != null) {
                    currencyCode = currency.getCode();
                    // The adapter gets the plain code string, not the Currency object.
                    dashboardAdapter.currency = currencyCode;
                    // Only CNY and MYR change the heading, compared ignoring case; any other code
                    // keeps the previous title text.
                    if (currencyCode.equalsIgnoreCase("CNY")) {
                        titleView.setText(getString(R.string.agent_china));
                    } else if (currencyCode.equalsIgnoreCase("MYR")) {
                        titleView.setText(getString(R.string.agent_malaysia));
                    }
                }
            }
        });
    }

    /**
     * Null until onCreateOptionsMenu runs; updateFilterMenu treats null as "toolbar not built
     * yet".
     */
    private Menu optionsMenu;

    private void updateFilterMenu() {
        if ((this.optionsMenu == null) ||
            (this.optionsMenu.getItem(0) == null) ||
            (this.agent == null)) {
            return;
        }

        // The chevron item shows only when the agent has at least one currency; an empty or null
        // list hides it.
        if ((this.agent.getCurrencies() != null) && (this.agent.getCurrencies().size() > 0)) {
            this.optionsMenu.getItem(0).setIcon(new IconDrawable(activityContext, MaterialCommunityIcons.mdi_chevron_down)
                .actionBarSize()
                .colorRes(android.R.color.white));
            this.optionsMenu.getItem(0).setVisible(true);
        } else {
            this.optionsMenu.getItem(0).setVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        // updateFilterMenu works on the menu's first item, so it has to run after this inflation.
        getMenuInflater().inflate(R.menu.menu_omnipay_dashboard, menu);
        setMenuItemIcon(R.id.menu_filter, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_chevron_down).actionBarSize().colorRes(android.R.color.white));
        this.updateFilterMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_filter) {
            if (this.agent == null) {
                return true;
            }
            // Built once with the agent's currency list; the listener closes the sheet before it
            // compares or applies the choice.
            if (currencyDialog == null) {
                currencyDialog = CurrencyBottomSheet.newInstance(this.agent.getCurrencies(), new CurrencyBottomSheet.OnCurrencySelectedListener() {
                    @Override
                    public void onCurrencySelected(Currency currency) {
                        currencyDialog.dismiss();
                        // Picking the code already active only closes the sheet; this check uses
                        // equals, so case matters here, unlike the title check.
                        if (AgentDashboardActivity.this.currency.getCode().equals(currency.getCode())) {
                            return;
                        }

                        AgentDashboardActivity.this.currency = currency;
                        AgentDashboardActivity.this.updateCurrencyTitle();
                    }
                });
            }
            // isAdded stops the same fragment from being shown twice when the item is tapped again
            // while the sheet is open.
            if (currencyDialog.isAdded()) {
                return true;
            }
            currencyDialog.show(getSupportFragmentManager(), CurrencyBottomSheet.class.getSimpleName());
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
