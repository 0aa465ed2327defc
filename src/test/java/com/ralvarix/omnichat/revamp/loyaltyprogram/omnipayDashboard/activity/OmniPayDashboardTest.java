/*
 * Opens the OmniPay dashboard against a local BackendServer for a logged-in user. open waits for
 * the balance card's data and lays out the list, and indexOf finds a tile's position by its title.
 * The tests check the balance card, the history tile, and switching currency through the picker
 * dialog. After the switch, the card shows the new currency's balance and the bill tile starts the
 * category list in postpaid mode.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport.CurrencyPickerDialog;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omniPayHistory.activity.OmniPayHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.utils.CurrencyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The OmniPay dashboard: the credit balance of the chosen currency and the service tiles. */
@RunWith(RobolectricTestRunner.class)
public class OmniPayDashboardTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+86 138 0013 8000", "secret", "Li");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = me.uid;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the credit balance, then measures and lays out the list so the view holders exist
     * for the lookups by position.
     */
    private OmniPayDashboardActivity open() throws Exception {
        final OmniPayDashboardActivity screen = AppDriver.launch(OmniPayDashboardActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.adapter.creditBalance != null;
            }
        });
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 480, 4000);
        return screen;
    }

    /**
     * The index in dashboardItems is used as the adapter position. A missing title throws an
     * AssertionError that names the tile.
     */
    private static int indexOf(OmniPayDashboardActivity screen, String title) {
        for (int i = 0; i < screen.dashboardItems.size(); i++) {
            if (title.equals(screen.dashboardItems.get(i).getTitle())) return i;
        }
        throw new AssertionError(title);
    }

    @Test
    public void showsTheBalanceAndOpensTheHistoryTile() throws Exception {
        // 125.5 is expected as "125.50" followed by the credits suffix string.
        server.loyaltyB.addCredits(me.uid, 125.5, "Top up");
        OmniPayDashboardActivity screen = open();
        // With no currency picked, the saved selection is expected to be CNY.
        assertEquals("CNY", CurrencyPrefs.getSelectedCurrency(app));
        RecyclerView.ViewHolder card = screen.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("125.50" + app.getString(R.string.crs),
                ((TextView) card.itemView.findViewById(R.id.text_view_balance)).getText().toString());
        int history = indexOf(screen, app.getString(R.string.omnipoint_transaction_history));
        // The click goes to the tile's border layout, which starts the tile's screen.
        screen.recyclerView.findViewHolderForAdapterPosition(history).itemView
                .findViewById(R.id.linear_layout_dashboard_border).performClick();
        assertEquals(OmniPayHistoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickedCurrencyShowsItsBalanceAndItsTilesOpenItsScreens() throws Exception {
        final OmniPayDashboardActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        // Runs pending work so the CurrencyPickerDialog fragment is attached before it is looked
        // up by tag.
        AppDriver.idle();
        ListView currencies = (ListView) ((CurrencyPickerDialog) screen.getSupportFragmentManager()
                .findFragmentByTag("CurrencyPickerDialog")).getDialog().findViewById(R.id.listView);
        // The ListView needs measure and layout before getChildAt(1) returns a row.
        currencies.measure(0, 0);
        currencies.layout(0, 0, 480, 800);
        // Clicks the second row, which the wait below expects to be MYR.
        currencies.performItemClick(currencies.getChildAt(1), 1, 1);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the balance has been fetched again in the new currency.
                return "MYR".equals(screen.adapter.creditBalance.getCurrency().getCode());
            }
        });
        // Laying out again rebinds the view holders to the MYR data.
        screen.recyclerView.layout(0, 0, 480, 4000);
        // No MYR credits were added, so the balance is 0.00.
        assertEquals("(MYR 0.00)", ((TextView) screen.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_view_balance_currency)).getText().toString());
        int bills = indexOf(screen, app.getString(R.string.bill_payment));
        screen.recyclerView.findViewHolderForAdapterPosition(bills).itemView
                .findViewById(R.id.linear_layout_dashboard_border).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrepaidCategoryListActivity.class.getName(), started.getComponent().getClassName());
        // The bill payment tile opens the category list with the type extra set to postpaid.
        assertEquals("postpaid", started.getStringExtra("type"));
    }
}
