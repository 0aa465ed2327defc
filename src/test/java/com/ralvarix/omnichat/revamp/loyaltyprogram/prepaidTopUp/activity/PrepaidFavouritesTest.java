/*
 * Tests the prepaid top-up, bill and favourite-payee screens against a local BackendServer, seeded
 * per test with products, credits or payees for the saved login. Each test opens the product list
 * through an Intent whose "type" extra is "prepaid" or "postpaid", waits for the data, clicks a
 * row, and asserts on the next screen or on the server. openProducts serves the prepaid tests, and
 * the bill test launches its list itself.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Prepaid top-up (OmniPay MYR's tile): the products, a top-up paid from the credits, and the favourite payees. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidFavouritesTest {
    private BackendServer server;
    private BackendServer.User me;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        me = server.addUser("+60 12-345 6789", "secret", "Ann");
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
     * Measures at exactly 480 wide and at most 4000 high, then lays out, so the list has children
     * to click.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** The product list as the dashboard's Prepaid top up tile opens it, once its products are in. */
    private PrepaidCategoryListActivity openProducts() throws Exception {
        final PrepaidCategoryListActivity products = AppDriver.launch(PrepaidCategoryListActivity.class,
                new Intent(app, PrepaidCategoryListActivity.class).putExtra("type", "prepaid"));
        AppDriver.await(5000, () -> products.products != null && products.products.size() == 1);
        return products;
    }

    @Test
    public void aTopUpForAMobileNumberIsPaidFromTheCredits() throws Exception {
        // The top-up starts from 100 credits; 10 MYR costs 17, leaving 83.
        server.loyaltyB.addProduct("prepaid", "Hotlink", 5, 100);
        server.loyaltyB.addCredits(me.uid, 100, "Top up");
        PrepaidCategoryListActivity products = openProducts();
        laidOut(products.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        final PrepaidPaymentDetailsActivity pay = (PrepaidPaymentDetailsActivity) AppDriver.next(2000);
        // Waits for the balance text before choosing an amount, so the form is complete when Pay
        // is tapped.
        AppDriver.await(5000, () -> !((TextView) pay.findViewById(R.id.text_view_balance_credits)).getText().toString().isEmpty());
        // The set amounts 5, 10, 25 and 50 MYR; 10 MYR at the 0.6 rate with the 2% fees is 17 credits.
        ((Spinner) pay.findViewById(R.id.spinner_amount)).setSelection(1);
        // Lets the spinner selection apply before the account number is typed.
        AppDriver.idle();
        ((EditText) pay.findViewById(R.id.edit_text_account_or_phone_no)).setText("012345678");
        // A nine-digit number leaves Pay disabled; the ten-digit number below is accepted.
        assertEquals(false, pay.findViewById(R.id.button_make_payment).isEnabled());
        ((EditText) pay.findViewById(R.id.edit_text_account_or_phone_no)).setText("0123456789");
        pay.findViewById(R.id.button_make_payment).performClick();
        AppDriver.idle();
        FingerprintDialog confirm = (FingerprintDialog) pay.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        // Waits for any drop, then expects 100 - 17 = 83.
        AppDriver.await(5000, () -> server.loyaltyB.credits(me.uid) < 100);
        assertEquals(83.0, server.loyaltyB.credits(me.uid), 0.001);
    }

    @Test
    public void aBillTakesAnAmountWithCentsInItsRange() throws Exception {
        server.loyaltyB.addProduct("postpaid", "TNB", 5, 500);
        // The "postpaid" type opens the bill variant of the same list.
        final PrepaidCategoryListActivity bills = AppDriver.launch(PrepaidCategoryListActivity.class,
                new Intent(app, PrepaidCategoryListActivity.class).putExtra("type", "postpaid"));
        AppDriver.await(5000, () -> bills.products != null && bills.products.size() == 1);
        laidOut(bills.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        PrepaidPaymentDetailsActivity pay = (PrepaidPaymentDetailsActivity) AppDriver.next(2000);
        ((Spinner) pay.findViewById(R.id.spinner_amount)).setSelection(1); // Others
        AppDriver.idle();
        ((EditText) pay.findViewById(R.id.edit_text_account_or_phone_no)).setText("12345678");
        ((EditText) pay.findViewById(R.id.edit_text_amount)).setText("12.50");
        // An amount with cents, "12.50", with account "12345678", leaves Pay enabled.
        assertEquals(true, pay.findViewById(R.id.button_make_payment).isEnabled());
    }

    @Test
    public void aFavouritePayeeOpensItsPaymentAndIsRemovedAfterConfirming() throws Exception {
        String hotlink = server.loyaltyB.addProduct("prepaid", "Hotlink", 5, 100);
        // Two payees for the same product that differ only in account number, added in this order.
        server.loyaltyB.addPayee(me.uid, hotlink, "Hotlink", "0123456789", "prepaid");
        server.loyaltyB.addPayee(me.uid, hotlink, "Hotlink", "0198765432", "prepaid");
        PrepaidCategoryListActivity products = openProducts();
        shadowOf(products).clickMenuItem(R.id.menu_favourite);
        final PrepaidFavouriteListActivity screen = (PrepaidFavouriteListActivity) AppDriver.next(2000);
        // Waits for the payees and the products alike, since opening a payee's payment also needs
        // the product list.
        AppDriver.await(5000, () -> screen.adapter.payees.size() == 2 && screen.products != null && screen.products.size() == 1);
        RecyclerView list = laidOut(screen.findViewById(R.id.recycler_view));
        // Row 0 is the first payee, and its account number must prefill the payment screen.
        list.getChildAt(0).performClick();
        PrepaidPaymentDetailsActivity pay = (PrepaidPaymentDetailsActivity) AppDriver.next(2000);
        assertEquals("0123456789", ((EditText) pay.findViewById(R.id.edit_text_account_or_phone_no)).getText().toString());

        // The favourite list stays laid out behind the payment screen. Removing position 1 asks
        // for confirmation in a dialog first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_remove).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, () -> screen.adapter.payees.size() == 1);
        assertEquals("Removed from your favourites", ShadowToast.getTextOfLatestToast());
        // The remaining payee is checked both in the adapter and on the server, so the removal
        // must reach the backend.
        assertEquals("0123456789", screen.adapter.payees.get(0).getAccountNo());
        assertEquals(1, server.loyaltyB.payees(me.uid).size());
        assertEquals("0123456789", server.loyaltyB.payees(me.uid).get(0).get("accountNo"));
    }
}
