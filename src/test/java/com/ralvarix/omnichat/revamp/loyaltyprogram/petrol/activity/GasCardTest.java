/*
 * Checks gas card top-up against a local BackendServer seeded with three cards and 150 credits for
 * the saved login. The test covers the card list, a search with no hits, a search while the server
 * is stopped and its retry, then two payment attempts. fill is shared by both attempts and leaves
 * the payment screen open, so the test can read the toast or carry on. Mid-test the test calls
 * startServer again, which replaces server and me with fresh ones.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.activity;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gas card top-up (OmniPay's Petrol tile): the cards offered, searched (none for "zzz", a search while the server is stopped retried), and one paid from the credits. */
@RunWith(RobolectricTestRunner.class)
public class GasCardTest {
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
        // Added in this order, and the list shows them in it, so child 1 is the 200 card and child
        // 0 the 100 card.
        server.loyaltyB.addGasCard("Sinopec 100", 100);
        server.loyaltyB.addGasCard("PetroChina 200", 200);
        server.loyaltyB.addGasCard("Sinopec 500", 500);
        // 150 credits is enough for the 100 card, which costs 102 with fees, but not for the 500
        // card.
        server.loyaltyB.addCredits(me.uid, 150, "Top up");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Measures at exactly 480 wide and at most 4000 high, then lays out, so getChildAt has child
     * views to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void aSearchedCardIsPaidFromTheCreditsAfterThePassword() throws Exception {
        final GasCardListActivity cards = AppDriver.launch(GasCardListActivity.class, null);
        final RecyclerView list = cards.findViewById(R.id.recycler_view_department_list);
        AppDriver.await(5000, () -> list.getAdapter().getItemCount() == 3);
        assertEquals("PetroChina 200", ((TextView) laidOut(list).getChildAt(1).findViewById(R.id.text_view_department)).getText().toString());

        shadowOf(cards).clickMenuItem(R.id.menu_search);
        AppDriver.idle();
        SearchView search = (SearchView) ((android.support.v7.widget.Toolbar) cards.findViewById(R.id.searchtoolbar)).getMenu()
                .findItem(R.id.action_filter_search).getActionView();
        final View results = cards.findViewById(R.id.fragment_container);
        search.setQuery("zzz", true);
        // "zzz" matches no card, so the no-data layout inside the results container shows.
        AppDriver.await(5000, () -> results.findViewById(R.id.no_data_layout).isShown());
        // The server stopped: its message and the retry button; retried once it is back, the cards come.
        server.stop();
        search.setQuery("sinopec", true);
        AppDriver.await(5000, () -> results.findViewById(R.id.retry_layout).isShown());
        assertEquals("The server could not be reached.", ShadowToast.getTextOfLatestToast());
        // Starts a new server on the same port and reseeds it. me, the three cards and the 150
        // credits are created again, and the login is saved again with the new uid, so later
        // credit checks read this server.
        startServer();
        results.findViewById(R.id.retry_btn).performClick();
        final RecyclerView found = results.findViewById(R.id.recycler_view);
        // Two cards match "sinopec". Waiting for the loading layout to hide as well keeps the row
        // click from landing before the list settles.
        AppDriver.await(5000, () -> found.getAdapter().getItemCount() == 2 && !results.findViewById(R.id.loading_layout).isShown());
        laidOut(found).getChildAt(1).performClick();
        // The 500 card costs more than the 150 credits.
        fill((GasCardPaymentDetailsActivity) AppDriver.next(2000), "13800138000");
        assertEquals(app.getString(R.string.toast_insufficient_omnicredit), ShadowToast.getTextOfLatestToast());

        // The full list is still laid out behind the search, and its child 0 is the 100 card.
        // "abc" is refused as a phone number before any payment starts.
        laidOut(list).getChildAt(0).performClick();
        GasCardPaymentDetailsActivity pay = fill((GasCardPaymentDetailsActivity) AppDriver.next(2000), "abc");
        assertEquals(app.getString(R.string.registration_input_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.edit_text_tel)).setText("13800138000");
        // Tapping Pay again with a valid number opens the password dialog, which is looked up by
        // its class's simple name used as the tag.
        pay.findViewById(R.id.button_make_payment).performClick();
        AppDriver.idle();
        FingerprintDialog confirm = (FingerprintDialog) pay.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        // Waits for any drop below 150, then the balance must be 150 - (100 + 1 + 1) = 48.
        AppDriver.await(5000, () -> server.loyaltyB.credits(me.uid) < 150);
        // 100 CNY with 1% handling and 1% management fees.
        assertEquals(48.0, server.loyaltyB.credits(me.uid), 0.001);
    }

    /** The payment screen once its balance is in, with the card's details and the phone given, then Pay tapped. */
    private static GasCardPaymentDetailsActivity fill(final GasCardPaymentDetailsActivity pay, String phone) throws Exception {
        // Waits for the balance text to be filled, so the balance check on Pay has a value to
        // compare with.
        AppDriver.await(5000, () -> !((TextView) pay.findViewById(R.id.text_view_balance_credits)).getText().toString().isEmpty());
        ((EditText) pay.findViewById(R.id.edit_text_tel)).setText(phone);
        ((EditText) pay.findViewById(R.id.edit_text_name)).setText("Li Wei");
        ((EditText) pay.findViewById(R.id.edit_text_card_no)).setText("1000113300001234567");
        pay.findViewById(R.id.button_make_payment).performClick();
        AppDriver.idle();
        return pay;
    }
}
