/*
 * Drives a merchant's loyalty screens end to end under Robolectric against a local BackendServer
 * that each test seeds with data. Setup makes Bob the owner of Kopi House and Ann a customer, then
 * stores Bob's login with the merchant attached, so every screen starts as Bob. Tests either
 * launch a screen directly with its intent extras or reach it through the LoyaltyCardsTest
 * helpers: dashboard tiles, OmniPay tiles, the Me tab, or the scanner. They then check the
 * server's state (cashiers, credits, points, bills, the call log) or what the screen and its
 * latest toast show. Tests that hand over to another user save that user's login before the next
 * screen starts.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;
import com.ralvarix.omnichat.widgets.QRImageView;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillDepartmentListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DepartmentDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TokenResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.LoyaltyAEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's tools: charging by QR, transaction history, cashiers, points for a scanned card. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyMerchantToolsTest {
    /**
     * Intent extra key that carries a Merchant object; it is used when the cashier list is
     * launched directly, and the same literal appears in LoyaltyCardsTest.
     */
    private static final String MERCHANT = "com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT";
    private BackendServer server;
    private BackendServer.User bob;
    private BackendServer.User ann;
    private LoyaltyAEndpoints.Merchant kopi;
    /**
     * App-side model of kopi, built in setup. It goes into Bob's stored login and into the intents
     * of directly launched screens.
     */
    private Merchant merchant;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // A fresh server on the fixed default port for each test; the @After stop releases the
        // port for the next test.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        bob = server.addUser("+60 12-345 6790", "secret", "Bob");
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        // Bob owns Kopi House, so the merchant tools reached through his stored login act on it.
        kopi = server.loyaltyA.addMerchant(bob.uid, "Kopi House");
        // The JSON splices kopi.id in as a number and also fills the currency (MYR) and the nested
        // company name, which the screens show as the merchant's name.
        merchant = new Gson().fromJson("{\"id\":" + kopi.id + ",\"currency\":\"MYR\",\"company\":{\"name\":\"Kopi House\"}}", Merchant.class);
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = bob.uid;
        login.nickname = "Bob";
        // The login carries the merchant model along with Bob's uid; the cashier QR test reloads
        // this stored login and restores it after Cy's turn.
        login.merchant = merchant;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition with a 5000 ms limit through AppDriver, like LoyaltyCardsTest.await.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        AppDriver.await(5000, condition);
    }

    /** The "Charge OmniCredit" tile: 12.50 gives a payment QR whose token expires later today. */
    @Test
    public void chargesAnAmountThroughAPaymentQr() throws Exception {
        // Position 2 of the dashboard's item array is the charge tile; openDashboardTile waits for
        // the dashboard's data before tapping it.
        final OmniCreditTransactionActivity charge = (OmniCreditTransactionActivity) LoyaltyCardsTest.openDashboardTile(2);
        // The amount is typed only after the screen has its currency set.
        await(() -> charge.currency != null);
        charge.amountInput.setText("12.50");
        // Generating starts OmniCreditQRCodeActivity, which receives the token result as a
        // serializable intent extra.
        charge.findViewById(R.id.generate_btn).performClick();
        Activity qr = AppDriver.next(5000);
        assertEquals(OmniCreditQRCodeActivity.class, qr.getClass());
        TokenResult token = (TokenResult) qr.getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_TOKEN_OBJECT");
        // Only the token's prefix is checked: "T" followed by the merchant id, so an id of 5 gives
        // a token starting "T5".
        assertTrue(token.getToken().startsWith("T" + kopi.id));
        // The expiry tip must contain today's date as "dd MMM yyyy" in the default locale, which
        // places the expiry later the same day.
        assertTrue(((TextView) qr.findViewById(R.id.tip)).getText().toString()
                .contains(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date())));
    }

    @Test
    public void transactionHistoryListsThePayments() throws Exception {
        // Two payments, 8 and then 4. The history lists the newest first, so entry 0 is the 4.00
        // one.
        server.loyaltyA.addPayment(kopi, ann.uid, 8);
        server.loyaltyA.addPayment(kopi, ann.uid, 4);
        final MerchantTransactionHistoryActivity history = (MerchantTransactionHistoryActivity) LoyaltyCardsTest.openDashboardTile(3);
        await(() -> history.transactions.size() == 2);
        // Amounts come back as strings with two decimals, so 4 reads "4.00".
        assertEquals("4.00", history.transactions.get(0).getAmount());
        await(() -> AppDriver.visibleTexts(history).contains("Total balance In credits (MYR)"));
        // the newest payment's row follows the balance block, on the screen
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText matches any view whose text contains "+ 4.00", ignoring case; the
        // assertion needs exactly one such view.
        history.getWindow().getDecorView().findViewsWithText(rows, "+ 4.00", View.FIND_VIEWS_WITH_TEXT);
        Rect header = new Rect(), row = new Rect();
        history.findViewById(R.id.total_balance_in_credit).getGlobalVisibleRect(header);
        // getGlobalVisibleRect returns false for a view that isn't drawn, so the check also proves
        // the row is on screen, with its top at or below the bottom of the balance block.
        assertTrue(rows.size() == 1 && rows.get(0).getGlobalVisibleRect(row) && row.top >= header.bottom);
    }

    /** Scrolled to its end, the history adds the second page's row once: 21 payments give 21 rows under the header. */
    @Test
    public void transactionHistoryAddsEachPageOnce() throws Exception {
        // Payments of 1 through 21: one more than the first page's 20 that the next wait expects,
        // so exactly one row comes from the second page.
        for (int i = 1; i <= 21; i++) server.loyaltyA.addPayment(kopi, ann.uid, i);
        final MerchantTransactionHistoryActivity history = (MerchantTransactionHistoryActivity) LoyaltyCardsTest.openDashboardTile(3);
        await(() -> history.transactions.size() >= 20);
        // The swipe-to-refresh layout's first child is the RecyclerView holding the header and the
        // transaction rows.
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) history.recyclerView.getSwipeToRefresh().getChildAt(0);
        // Scrolling to the last position is what makes the history ask for its next page.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(() -> history.transactions.size() == 21);
        // One header plus 21 rows gives 22; a second page appended twice would give 23.
        assertEquals(1 + 21, rows.getAdapter().getItemCount());
    }

    @Test
    public void removesACashier() throws Exception {
        // Ann is made a cashier straight on the server, with no QR flow, so the list loads one
        // entry.
        kopi.cashierUids.add(ann.uid);
        final CashierListActivity cashiers = AppDriver.launch(CashierListActivity.class,
                new Intent(app, CashierListActivity.class).putExtra(MERCHANT, merchant));
        await(() -> cashiers.cashiers != null && cashiers.cashiers.size() == 1);
        // Calls the adapter's row callback directly; it opens a MaterialDialog asking for
        // confirmation, which the next line fetches as the latest dialog.
        cashiers.adapter.onLoginClick(cashiers.cashiers.get(0));
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // Both the server's cashier set and the screen's list must end empty, so the screen
        // updates its own list after the removal.
        await(() -> kopi.cashierUids.isEmpty() && cashiers.cashiers.isEmpty());
    }

    /** Bob's "Cashiers" tile, "Add": Cy scans the QR shown and becomes a cashier, listed when Bob comes back to the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserScanningTheAddCashierQrBecomesACashier() throws Exception {
        // Cy is registered before the scan so the server knows the user who scans.
        BackendServer.User cy = server.addUser("+60 12-345 6791", "secret", "Cy");
        // Position 7 of the dashboard's items is the Cashiers tile; Add shows the QR that is
        // decoded below.
        final CashierListActivity cashiers = (CashierListActivity) LoyaltyCardsTest.openDashboardTile(7);
        cashiers.findViewById(R.id.add_btn).performClick();
        final Activity add = AppDriver.next(5000);
        final ImageView qr = ((QRImageView) add.findViewById(R.id.image_view_qr_code)).getImageView();
        await(() -> qr.getDrawable() != null);
        // Reading the QR from its bitmap needs the native graphics mode set on this test.
        String text = LoyaltyCardsTest.qrText(qr);

        // Bob's stored login, merchant included, is kept so it can be restored after Cy's scan.
        Login bobLogin = UserApi.loadLogin(app);
        Login login = new Login();
        login.uid = cy.uid;
        login.nickname = "Cy";
        // Cy's login is saved before scan() starts the main screen, so the scan is made as Cy.
        UserApi.saveLogin(app, login);
        LoyaltyCardsTest.scan(text);
        await(() -> kopi.cashierUids.contains(cy.uid));
        // The server records Cy as a cashier, and the toast shown to Cy confirms it.
        assertEquals(app.getString(R.string.toast_you_become_the_cashier), ShadowToast.getTextOfLatestToast());

        UserApi.saveLogin(app, bobLogin);
        // Bob's login is stored again and the list relaunched with its first intent; a fresh load
        // must show Cy.
        final CashierListActivity back = AppDriver.launch(CashierListActivity.class, cashiers.getIntent());
        await(() -> back.cashiers.size() == 1);
        assertEquals("Cy", back.cashiers.get(0).nickname);
    }

    /** Bob's "Payment QR code" tile shows the server's QR and saves it; Ann scans it and pays Kopi House 12 after her password. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerPaysThroughTheMerchantsPaymentQr() throws Exception {
        // Ann starts with 30 credits, so paying 12 should leave her 18.
        server.loyaltyB.addCredits(ann.uid, 30, "Top up");
        // Storage permissions are granted up front for the save action below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final OmniCreditPaymentQRCodeActivity qr = (OmniCreditPaymentQRCodeActivity) LoyaltyCardsTest.openDashboardTile(5);
        // The save menu is used only after the server's QR has loaded into the view.
        await(() -> qr.qrLoaded);
        shadowOf(qr).clickMenuItem(R.id.menu_save);
        final Intent[] view = new Intent[1];
        // The intent is captured into the array from inside the lambda; the save must start an
        // ACTION_VIEW activity.
        await(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        AppDriver.idle();
        assertEquals(app.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        // The QR text is decoded from the image as shown on screen, after the save.
        String text = LoyaltyCardsTest.qrText(((QRImageView) qr.findViewById(R.id.image_view_qr_code)).getImageView());

        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        LoyaltyCardsTest.scan(text);
        // Scanning the merchant's payment QR as Ann opens the customer payment screen directly,
        // titled with the merchant's name.
        final OmniCreditTransactionByCustActivity pay = (OmniCreditTransactionByCustActivity) AppDriver.next(5000);
        assertEquals("Kopi House", ((TextView) pay.findViewById(R.id.merchant_name)).getText().toString());
        ((TextView) pay.findViewById(R.id.amount)).setText("12");
        pay.findViewById(R.id.make_payment_btn).performClick();
        AppDriver.idle();
        // The payment is confirmed in a FingerprintDialog found by its class's simple name as its
        // tag; the test types the password instead of using a fingerprint.
        FingerprintDialog confirm = (FingerprintDialog) pay.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((TextView) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        // 30 credits minus the 12 paid gives the 18 waited for.
        await(() -> server.loyaltyB.credits(ann.uid) == 18);
    }

    /**
     * Bob's "Top-up history" tile, "Top up": a form (each field's hint, the flag and dial code beside the phone,
     * the amount with its currency, Next below); with the phone empty it asks for it; Ann's phone and 5, confirmed
     * with Bob's password, give Ann 5 credits.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topsUpAUsersCredits() throws Exception {
        // Storing the country code MY is what gives the form the +60 dial code checked below.
        com.ralvarix.omnichat.data.UserCountryISOCodeData.saveUserCountryISOCode(app, "MY");
        // Position 6 of the dashboard's items is the top-up history, and its list holds the Top up
        // row.
        Activity history = LoyaltyCardsTest.openDashboardTile(6);
        LoyaltyCardsTest.tap(history.findViewById(R.id.recyclerView), app.getString(R.string.top_up_));
        final OmniCreditTransferActivity transfer = (OmniCreditTransferActivity) AppDriver.next(5000);
        // The form is checked only once it has the merchant's currency and the main thread has
        // gone idle, so layout is done.
        await(() -> transfer.merchantCurrency != null);
        AppDriver.idle();
        AppDriver.screenshot(transfer, new java.io.File("target/loyaltyA/top-up.png"));
        TextView phone = transfer.findViewById(R.id.phoneNumber), amount = transfer.findViewById(R.id.amount);
        // Both fields must be on screen and empty before anything is typed.
        assertTrue(phone.isShown() && phone.getText().length() == 0 && amount.isShown() && amount.getText().length() == 0);
        assertEquals(app.getString(R.string.registration_input_phone_number), phone.getHint().toString());
        // The amount field's hint is the same string as the empty-amount message.
        assertEquals(app.getString(R.string.toast_amount_cannot_be_empty), amount.getHint().toString());
        Rect flag = rect(transfer, R.id.image_view_country_flag), code = rect(transfer, R.id.text_view_country_dial_code),
                phoneRect = rect(transfer, R.id.phoneNumber), amountRect = rect(transfer, R.id.amount),
                currency = rect(transfer, R.id.currency), next = rect(transfer, R.id.nextBtn);
        assertEquals("+60", ((TextView) transfer.findViewById(R.id.text_view_country_dial_code)).getText().toString());
        // Flag, dial code and phone field run left to right, and the centres of flag and code lie
        // within the phone field's height.
        assertTrue(flag.right <= code.left && code.right <= phoneRect.left
                && flag.centerY() > phoneRect.top && flag.centerY() < phoneRect.bottom
                && code.centerY() > phoneRect.top && code.centerY() < phoneRect.bottom);
        // The amount sits below the phone field, with the currency to its right and centred within
        // its height.
        assertTrue(amountRect.top >= phoneRect.bottom && amountRect.right <= currency.left
                && currency.centerY() > amountRect.top && currency.centerY() < amountRect.bottom);
        // A non-empty rect means the Next button is actually drawn, below the amount.
        assertTrue(next.top >= amountRect.bottom && !next.isEmpty());

        // An amount with no phone number is refused before any server call.
        amount.setText("5");
        transfer.findViewById(R.id.nextBtn).performClick();
        AppDriver.idle();
        // The refusal toast reuses the phone number input string.
        assertEquals(app.getString(R.string.registration_input_phone_number), ShadowToast.getTextOfLatestToast());

        // Entered without the dial code; with +60 it matches the number Ann was registered with.
        phone.setText("12-345 6789");
        transfer.findViewById(R.id.nextBtn).performClick();
        Activity confirm = AppDriver.next(5000);
        confirm.findViewById(R.id.transfer_status_btn).performClick();
        AppDriver.idle();
        // The confirmation's password dialog is found by tag, and Bob's password is typed into it.
        FingerprintDialog password = (FingerprintDialog) confirm.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((TextView) password.getView().findViewById(R.id.password)).setText("secret");
        password.getView().findViewById(R.id.second_dialog_button).performClick();
        // Ann had no credits before, so the top-up of 5 gives her exactly 5.
        await(() -> server.loyaltyB.credits(ann.uid) == 5);
    }

    /** Where the view is drawn on the screen (empty when it isn't). */
    private static Rect rect(Activity activity, int id) {
        Rect rect = new Rect();
        activity.findViewById(id).getGlobalVisibleRect(rect);
        return rect;
    }

    /** A card's QR, as the card screen draws it (LoyaltyQrUtils.loadCardQr). */
    private String cardQr(String token) {
        // No image is drawn here: the encrypted JSON is passed straight to scan(), so these tests
        // skip QR decoding and native graphics.
        return new QRObject(6, token, QRObject.createHashedSecret(app)).toEncryptedJson(app.getString(R.string.aes_key));
    }

    @Test
    public void givesPointsToAScannedCard() throws Exception {
        // Ann's card at Kopi House, scanned by Bob from his stored login.
        LoyaltyAEndpoints.Card annCard = server.loyaltyA.addCard(ann.uid, kopi, "Ann", "F");
        LoyaltyCardsTest.scan(cardQr(annCard.token));
        // Scanning a member card of Bob's own merchant opens the screen for giving points.
        final MerchantAssignPointActivity points = (MerchantAssignPointActivity) AppDriver.next(5000);
        points.amountInput.setText("25");
        points.findViewById(R.id.send_btn).performClick();
        // The server's card object itself is polled; 25 typed gives 25 points, since the card
        // starts with none.
        await(() -> annCard.points == 25);
    }

    @Test
    public void linksABlankCardToTheMerchant() throws Exception {
        // A blank card has no merchant yet, so scanning it offers to link it instead of giving
        // points.
        final LoyaltyAEndpoints.Card blank = server.loyaltyA.addBlankCard();
        LoyaltyCardsTest.scan(cardQr(blank.token));
        Activity link = AppDriver.next(5000);
        assertEquals(LinkMerchantToCardActivity.class, link.getClass());
        link.findViewById(R.id.confirm_btn).performClick();
        // Identity comparison: the server's card must point at the very merchant object kopi.
        await(() -> blank.merchant == kopi);
    }

    @Test
    public void agentSeesCommissionsAndCanWithdraw() throws Exception {
        // Agent "7", owned by Bob, in CNY; the Me tab's agent row opens its dashboard.
        LoyaltyAEndpoints.Agent agent = server.loyaltyA.addAgent("7", bob.uid, "CNY");
        // The commissions 30 and 12.5 add up to the 42.50 balance checked below.
        server.loyaltyA.addCommission(agent, "Kopi House joined", 30);
        server.loyaltyA.addCommission(agent, "Nasi Corner joined", 12.5);
        Activity dashboard = LoyaltyCardsTest.openFromMeTab(R.string.drawer_agent_access);
        LoyaltyCardsTest.tap(dashboard.findViewById(R.id.recycler_view), app.getString(R.string.agent_commission));
        final com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity commission =
                (com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity) AppDriver.next(5000);
        await(() -> commission.transactions.size() == 2 && commission.findViewById(R.id.text_view_withdraw).getVisibility() == android.view.View.VISIBLE);
        // The balance is shown with two decimals and appears with the withdraw button, which the
        // wait requires to be visible.
        assertEquals("42.50", ((TextView) commission.findViewById(R.id.text_view_balance)).getText().toString());
    }

    /** OmniPay's "Cash voucher" tile lists the vouchers, newest first, dated today. */
    @Test
    public void cashVoucherHistoryListsTheVouchers() throws Exception {
        // Vouchers of 10 and -4; "Coffee" is added last, so newest first puts it at index 0.
        server.loyaltyA.addCashVoucher(bob.uid, "Welcome voucher", "Kopi House", 10);
        server.loyaltyA.addCashVoucher(bob.uid, "Coffee", "Kopi House", -4);
        final com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity vouchers =
                (com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity)
                        LoyaltyCardsTest.openOmniPayTile("CNY", R.string.cash_voucher);
        await(() -> vouchers.transactions.size() == 2);
        // OmniPay is opened with CNY selected, since openOmniPayTile waits for a balance in that
        // currency.
        assertEquals("Coffee", vouchers.transactions.get(0).getTitle());
        // The voucher's date string starts with today's date as dd/MM/yyyy.
        assertTrue(vouchers.transactions.get(0).getDateInString()
                .startsWith(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())));
    }

    /** With a decimal comma in the locale, a bill's credits still meet the balance: of 100, 156.20 is refused and 56.20 asks for the password. */
    @Test
    public void billCreditsMeetTheBalanceUnderADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the German locale the decimal separator is a comma, while the amounts below are
        // typed with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            server.loyaltyB.addCredits(bob.uid, 100, "Top up");
            // Launched directly with a payment detail of rate 1, so credits equal the typed
            // amount.
            final com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity payment = AppDriver.launch(
                    com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity.class,
                    new Intent(app, com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity.class).putExtra("INTENT_PAYMENT_DETAIL",
                            new Gson().fromJson("{\"rate\":1}", com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail.class)));
            // The balance is read by the presenter; amounts are compared against it only after it
            // arrives.
            await(() -> payment.presenter.balance == 100);
            TextView amount = payment.findViewById(R.id.edit_text_amount);
            amount.setText("156.20");
            // 156.20 is more than 100, so the insufficient-credit toast shows and no dialog opens.
            payment.findViewById(R.id.button_make_payment).performClick();
            assertEquals(app.getString(R.string.toast_insufficient_omnicredit), ShadowToast.getTextOfLatestToast());
            amount.setText("56.20");
            // 56.20 fits within 100, so the password dialog opens.
            payment.findViewById(R.id.button_make_payment).performClick();
            AppDriver.idle();
            assertTrue(payment.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName()) != null);
        } finally {
            // The default locale is restored even if an assertion fails, so later tests run in
            // their usual locale.
            Locale.setDefault(locale);
        }
    }

    /** OmniPay (CNY) "Bill payment": the Water category, City Water searched ("zzz" finds none), account 88001, then its 56.20 paid after the password. */
    @Test
    public void paysAWaterBillFoundByCategoryAndAccount() throws Exception {
        // Category "1" is Water, with department W100, City Water, in Guangzhou.
        server.loyaltyA.addBillDepartment("1", "Water", "W100", "City Water", "Guangzhou");
        // Account 88001 owes 56.2, the amount typed on the payment screen.
        server.loyaltyA.addBillDue("W100", "88001", 56.2);
        server.loyaltyB.addCredits(bob.uid, 100, "Top up");
        // OmniPay is opened with CNY selected; its Bill payment tile lists the categories.
        Activity categories = LoyaltyCardsTest.openOmniPayTile("CNY", R.string.bill_payment);
        // The id "recylcerView" is used as it stands in the layout.
        LoyaltyCardsTest.tap(categories.findViewById(R.id.recylcerView), "Water");
        Activity departments = AppDriver.next(5000);
        shadowOf(departments).clickMenuItem(R.id.menu_search);
        AppDriver.idle();
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) ((android.support.v7.widget.Toolbar)
                departments.findViewById(R.id.searchtoolbar)).getMenu().findItem(R.id.action_filter_search).getActionView();
        final View results = departments.findViewById(R.id.fragment_container);
        // Submitting "zzz" matches no department, so the results show the no-data layout.
        search.setQuery("zzz", true);
        await(() -> results.findViewById(R.id.no_data_layout).isShown());
        // "City" matches City Water, which tap() waits for and then taps.
        search.setQuery("City", true);
        LoyaltyCardsTest.tap(results.findViewById(R.id.recycler_view), "City Water");
        Activity detail = AppDriver.next(5000);
        ((TextView) detail.findViewById(R.id.edit_text_account)).setText("88001");
        // Confirming account 88001 opens the payment details with the bill.
        detail.findViewById(R.id.button_confirm).performClick();
        Activity payment = AppDriver.next(5000);
        assertEquals(com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity.class, payment.getClass());
        ((TextView) payment.findViewById(R.id.edit_text_amount)).setText("56.20");
        // Paying opens the password dialog; the bill is settled only after "secret" is confirmed.
        payment.findViewById(R.id.button_make_payment).performClick();
        AppDriver.idle();
        FingerprintDialog password = (FingerprintDialog) payment.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((TextView) password.getView().findViewById(R.id.password)).setText("secret");
        password.getView().findViewById(R.id.second_dialog_button).performClick();
        // The server records bill W100 on account 88001 as paid.
        await(() -> server.loyaltyA.billPaid("W100", "88001"));
    }

    /** An account of blanks is refused as empty, with no wait dialog left open. */
    @Test
    public void aBlankBillAccountIsRefusedAsEmpty() throws Exception {
        // Launched directly with a department parsed from JSON, including its nested city.
        final DepartmentDetailActivity detail = AppDriver.launch(
                DepartmentDetailActivity.class,
                new Intent(app, DepartmentDetailActivity.class).putExtra("INTENT_JIAO_FEI_DEPARTMENT",
                        new Gson().fromJson("{\"itemId\":\"W100\",\"itemName\":\"City Water\",\"city\":{\"name\":\"Guangzhou\"}}",
                                JiaoFeiDepartment.class)));
        ((TextView) detail.findViewById(R.id.edit_text_account)).setText("   ");
        // An account of three spaces counts as empty.
        detail.findViewById(R.id.button_confirm).performClick();
        AppDriver.idle();
        assertEquals(app.getString(R.string.account_no_empty), ShadowToast.getTextOfLatestToast());
        // The check fails if a progress dialog exists and is still showing after the refusal.
        assertTrue(detail.progressDialog == null || !detail.progressDialog.isShowing());
    }

    /** 20 Water departments: the list's end brings the second page of 5, and after it no further page is asked for. */
    @Test
    public void billDepartmentsStopAtTheLastPage() throws Exception {
        // 20 departments in Water, enough for a first page and part of a second.
        for (int i = 1; i <= 20; i++) server.loyaltyA.addBillDepartment("1", "Water", "W" + i, "City Water " + i, "Guangzhou");
        Activity categories = LoyaltyCardsTest.openOmniPayTile("CNY", R.string.bill_payment);
        LoyaltyCardsTest.tap(categories.findViewById(R.id.recylcerView), "Water");
        final BillDepartmentListActivity departments =
                (BillDepartmentListActivity) AppDriver.next(5000);
        // The first page holds 15 departments, so the second holds the remaining 5.
        await(() -> departments.departments.size() == 15);
        scrollToEnd(departments.nestedScrollView);
        await(() -> departments.departments.size() == 20);
        scrollToEnd(departments.nestedScrollView);
        // The pause gives a stray third request time to reach the server before the call log is
        // counted.
        Thread.sleep(1000);
        AppDriver.idle();
        // Exactly two list requests were made: the first page and the second, none after the last.
        assertEquals(2, Collections.frequency(server.calls, "/omnipoint/jiaofei/listDepartment"));
        assertEquals(20, departments.departments.size());
    }

    /** A department search still unanswered when its keyword is cleared: its late empty answer shows no "no result". */
    @Test
    public void aBillSearchAnsweredAfterItsKeywordIsClearedShowsNothing() throws Exception {
        server.loyaltyA.addBillDepartment("1", "Water", "W100", "City Water", "Guangzhou");
        Activity categories = LoyaltyCardsTest.openOmniPayTile("CNY", R.string.bill_payment);
        LoyaltyCardsTest.tap(categories.findViewById(R.id.recylcerView), "Water");
        final BillDepartmentListActivity departments = (BillDepartmentListActivity) AppDriver.next(5000);
        // The first page has loaded, so one list request is logged.
        await(() -> departments.departments.size() == 1);
        shadowOf(departments).clickMenuItem(R.id.menu_search);
        AppDriver.idle();
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView) ((android.support.v7.widget.Toolbar)
                departments.findViewById(R.id.searchtoolbar)).getMenu().findItem(R.id.action_filter_search).getActionView();
        synchronized (server) { // the server answers the search only once this block is left
            search.setQuery("zzz", true);
            // The second logged request is the "zzz" search, now held by the lock on the server.
            await(() -> Collections.frequency(server.calls, "/omnipoint/jiaofei/listDepartment") == 2);
            // The keyword is cleared while the "zzz" answer is still held back.
            search.setQuery("", true);
            AppDriver.idle();
        }
        // Once the block is left the server sends the late empty answer; the pause and idle let
        // the screen handle it.
        Thread.sleep(1000);
        AppDriver.idle();
        // The late answer for a cleared keyword must not bring up the no-data layout.
        assertFalse(departments.findViewById(R.id.fragment_container).findViewById(R.id.no_data_layout).isShown());
    }

    /** Scrolls to the end of the list, once it is laid out. */
    private static void scrollToEnd(NestedScrollView scroll) {
        // Idling first lets the list lay out, so the child's height is known.
        AppDriver.idle();
        // The child's height minus the viewport's height is the largest scroll offset, which is
        // the list's end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // Idling afterwards lets the scroll reach the code that asks for the next page.
        AppDriver.idle();
    }
}
