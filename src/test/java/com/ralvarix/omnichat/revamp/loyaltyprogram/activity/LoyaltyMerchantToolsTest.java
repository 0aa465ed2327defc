package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customclasses.QRObject;
import com.ralvarix.omnichat.widgets.QRImageView;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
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

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.LoyaltyAEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A merchant's tools: charging by QR, transaction history, cashiers, points for a scanned card. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyMerchantToolsTest {
    private static final String MERCHANT = "com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT";
    private BackendServer server;
    private BackendServer.User bob;
    private BackendServer.User ann;
    private LoyaltyAEndpoints.Merchant kopi;
    private Merchant merchant;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        bob = server.addUser("+60 12-345 6790", "secret", "Bob");
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        kopi = server.loyaltyA.addMerchant(bob.uid, "Kopi House");
        merchant = new Gson().fromJson("{\"id\":" + kopi.id + ",\"currency\":\"MYR\",\"company\":{\"name\":\"Kopi House\"}}", Merchant.class);
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = bob.uid;
        login.nickname = "Bob";
        login.merchant = merchant;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        AppDriver.await(5000, condition);
    }

    @Test
    public void chargesAnAmountThroughAPaymentQr() throws Exception {
        final OmniCreditTransactionActivity charge = AppDriver.launch(OmniCreditTransactionActivity.class,
                new Intent(app, OmniCreditTransactionActivity.class).putExtra(MERCHANT, merchant));
        await(() -> charge.currency != null);
        charge.amountInput.setText("12.50");
        charge.findViewById(R.id.generate_btn).performClick();
        Activity qr = AppDriver.next(5000);
        assertEquals(OmniCreditQRCodeActivity.class, qr.getClass());
        TokenResult token = (TokenResult) qr.getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_TOKEN_OBJECT");
        assertTrue(token.getToken().startsWith("T" + kopi.id));
    }

    @Test
    public void transactionHistoryListsThePayments() throws Exception {
        server.loyaltyA.addPayment(kopi, ann.uid, 8);
        server.loyaltyA.addPayment(kopi, ann.uid, 4);
        final MerchantTransactionHistoryActivity history = AppDriver.launch(MerchantTransactionHistoryActivity.class,
                new Intent(app, MerchantTransactionHistoryActivity.class).putExtra(MERCHANT, merchant));
        await(() -> history.transactions.size() == 2);
        assertEquals("4.00", history.transactions.get(0).getAmount());
    }

    @Test
    public void removesACashier() throws Exception {
        kopi.cashierUids.add(ann.uid);
        final CashierListActivity cashiers = AppDriver.launch(CashierListActivity.class,
                new Intent(app, CashierListActivity.class).putExtra(MERCHANT, merchant));
        await(() -> cashiers.cashiers != null && cashiers.cashiers.size() == 1);
        cashiers.adapter.onLoginClick(cashiers.cashiers.get(0));
        com.afollestad.materialdialogs.MaterialDialog dialog = (com.afollestad.materialdialogs.MaterialDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        await(() -> kopi.cashierUids.isEmpty() && cashiers.cashiers.isEmpty());
    }

    /** Bob's "Cashiers" tile, "Add": Cy scans the QR shown and becomes a cashier, listed when Bob comes back to the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserScanningTheAddCashierQrBecomesACashier() throws Exception {
        BackendServer.User cy = server.addUser("+60 12-345 6791", "secret", "Cy");
        final CashierListActivity cashiers = (CashierListActivity) LoyaltyCardsTest.openDashboardTile(7);
        cashiers.findViewById(R.id.add_btn).performClick();
        final Activity add = AppDriver.next(5000);
        final ImageView qr = ((QRImageView) add.findViewById(R.id.image_view_qr_code)).getImageView();
        await(() -> qr.getDrawable() != null);
        String text = LoyaltyCardsTest.qrText(qr);

        Login bobLogin = UserApi.loadLogin(app);
        Login login = new Login();
        login.uid = cy.uid;
        login.nickname = "Cy";
        UserApi.saveLogin(app, login);
        LoyaltyCardsTest.scan(text);
        await(() -> kopi.cashierUids.contains(cy.uid));
        assertEquals(app.getString(R.string.toast_you_become_the_cashier), ShadowToast.getTextOfLatestToast());

        UserApi.saveLogin(app, bobLogin);
        final CashierListActivity back = AppDriver.launch(CashierListActivity.class, cashiers.getIntent());
        await(() -> back.cashiers.size() == 1);
        assertEquals("Cy", back.cashiers.get(0).nickname);
    }

    /** A card's QR, as the card screen draws it (LoyaltyQrUtils.loadCardQr). */
    private String cardQr(String token) {
        return new QRObject(6, token, QRObject.createHashedSecret(app)).toEncryptedJson(app.getString(R.string.aes_key));
    }

    @Test
    public void givesPointsToAScannedCard() throws Exception {
        LoyaltyAEndpoints.Card annCard = server.loyaltyA.addCard(ann.uid, kopi, "Ann", "F");
        LoyaltyCardsTest.scan(cardQr(annCard.token));
        final MerchantAssignPointActivity points = (MerchantAssignPointActivity) AppDriver.next(5000);
        points.amountInput.setText("25");
        points.findViewById(R.id.send_btn).performClick();
        await(() -> annCard.points == 25);
    }

    @Test
    public void linksABlankCardToTheMerchant() throws Exception {
        final LoyaltyAEndpoints.Card blank = server.loyaltyA.addBlankCard();
        LoyaltyCardsTest.scan(cardQr(blank.token));
        Activity link = AppDriver.next(5000);
        assertEquals(LinkMerchantToCardActivity.class, link.getClass());
        link.findViewById(R.id.confirm_btn).performClick();
        await(() -> blank.merchant == kopi);
    }

    @Test
    public void agentSeesCommissionsAndCanWithdraw() throws Exception {
        LoyaltyAEndpoints.Agent agent = server.loyaltyA.addAgent("7", bob.uid, "CNY");
        server.loyaltyA.addCommission(agent, "Kopi House joined", 30);
        server.loyaltyA.addCommission(agent, "Nasi Corner joined", 12.5);
        Activity dashboard = LoyaltyCardsTest.openFromMeTab(R.string.drawer_agent_access);
        LoyaltyCardsTest.tap(dashboard.findViewById(R.id.recycler_view), app.getString(R.string.agent_commission));
        final com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity commission =
                (com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity) AppDriver.next(5000);
        await(() -> commission.transactions.size() == 2 && commission.findViewById(R.id.text_view_withdraw).getVisibility() == android.view.View.VISIBLE);
        assertEquals("42.50", ((TextView) commission.findViewById(R.id.text_view_balance)).getText().toString());
    }

    @Test
    public void cashVoucherHistoryListsTheVouchers() throws Exception {
        server.loyaltyA.addCashVoucher(bob.uid, "Welcome voucher", "Kopi House", 10);
        server.loyaltyA.addCashVoucher(bob.uid, "Coffee", "Kopi House", -4);
        final com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity vouchers = AppDriver.launch(
                com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity.class,
                new Intent(app, com.ralvarix.omnichat.revamp.loyaltyprogram.cashVoucher.activity.CashVoucherActivity.class).putExtra("INTENT_CURRENCY", "CNY"));
        await(() -> vouchers.transactions.size() == 2);
        assertEquals("Coffee", vouchers.transactions.get(0).getTitle());
    }

    @Test
    public void billAccountLookupLeadsToThePayment() throws Exception {
        server.loyaltyA.addBillDepartment("1", "Water", "W100", "City Water", "Guangzhou");
        server.loyaltyA.addBillDue("W100", "88001", 56.2);
        com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment department = new Gson().fromJson(
                "{\"itemId\":\"W100\",\"itemName\":\"City Water\",\"city\":{\"name\":\"Guangzhou\"}}",
                com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment.class);
        Activity detail = AppDriver.launch(com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DepartmentDetailActivity.class,
                new Intent(app, com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DepartmentDetailActivity.class)
                        .putExtra("INTENT_JIAO_FEI_DEPARTMENT", department));
        ((TextView) detail.findViewById(R.id.edit_text_account)).setText("88001");
        detail.findViewById(R.id.button_confirm).performClick();
        Activity payment = AppDriver.next(5000);
        assertEquals(com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillPaymentDetailsActivity.class, payment.getClass());
        assertEquals("56.20", ((com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiAccountInfo)
                payment.getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_ACCOUNT_INFO")).getBills());
    }
}
