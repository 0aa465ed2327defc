package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.LoyaltyAEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member cards and merchants: merchant search and joining, my cards, card details, the merchant dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardsTest {
    private BackendServer server;
    private BackendServer.User ann;
    private LoyaltyAEndpoints.Merchant kopi;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        BackendServer.User bob = server.addUser("+60 12-345 6790", "secret", "Bob");
        kopi = server.loyaltyA.addMerchant(bob.uid, "Kopi House");
        server.loyaltyA.addMerchant(bob.uid, "Nasi Corner");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        AppDriver.await(5000, condition);
    }

    /** The main screen of the stored login (which has a nickname, or the profile form opens first), with the permissions it asks for granted. */
    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.bindable(MyService.class, XMPPService.class);
        return AppDriver.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the main screen with the stored login, taps the Me tab's row of that title once it shows, and opens what it starts. */
    public static Activity openFromMeTab(int title) throws Exception {
        MainActivity main = startMain();
        tap(main.mTabController.pagerAdapter.meFragment.getView().findViewById(R.id.recycler_view),
                RuntimeEnvironment.getApplication().getString(title));
        return AppDriver.next(5000);
    }

    /** Opens the merchant dashboard from the Me tab and taps its tile at that position (arrays_loyaltyA.xml). */
    static Activity openDashboardTile(int position) throws Exception {
        final MerchantDashboardActivity dashboard = (MerchantDashboardActivity) openFromMeTab(R.string.drawer_merchant_access);
        await(() -> dashboard.dataLoaded);
        tap(dashboard.findViewById(R.id.recyclerView), dashboard.getResources().getStringArray(R.array.merchant_dashboard_items)[position]);
        return AppDriver.next(5000);
    }

    /** Opens OmniPay from the Me tab with that currency picked and, once its balance shows, taps the tile of that title. */
    static Activity openOmniPayTile(String currency, int title) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        com.ralvarix.omnichat.utils.CurrencyPrefs.setSelectedCurrency(app, currency);
        final Activity omniPay = openFromMeTab(R.string.drawer_omnipay);
        await(() -> AppDriver.visibleTexts(omniPay).toString().contains("(" + currency + " "));
        tap(omniPay.findViewById(R.id.recyclerView), app.getString(title));
        return AppDriver.next(5000);
    }

    /** On the main screen of the stored login, scans the text through the scan menu: the scanner hands it back as it does a QR it read. */
    static void scan(String text) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_scan);
        AppDriver.idle();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codeKey", text));
        AppDriver.idle();
    }

    /**
     * The text of the QR code the image view shows (needs native graphics). A few codes, once
     * scaled to the view, aren't found in the picture; those are read as the picture's only content.
     */
    static String qrText(ImageView view) throws Exception {
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        try {
            return new QRCodeReader().decode(picture).getText();
        } catch (ReaderException e) {
            return new QRCodeReader().decode(picture, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        }
    }

    /** Waits until the list shows the text, lays it out and taps the nearest view around the text that takes clicks. */
    static void tap(final View list, final String text) throws Exception {
        final View[] found = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 8000);
            found[0] = find(list, text);
            return found[0] != null;
        });
        View view = found[0];
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppDriver.idle();
    }

    /** The shown text view of that text under this view (a separator row keeps its old text, hidden). */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** My cards' "All" lists every merchant before any search; a search narrows it; a row leads to joining. */
    @Test
    public void findsAMerchantAndJoinsAsFemaleMember() throws Exception {
        MyCardsActivity cards = AppDriver.launch(MyCardsActivity.class, new Intent(app, MyCardsActivity.class));
        cards.findViewById(R.id.view_all_btn).performClick();
        final MerchantsListActivity list = (MerchantsListActivity) AppDriver.next(5000);
        await(() -> list.merchantsAdapter != null && list.merchantsAdapter.getItemCount() == 2);
        list.searchInput.setText("kopi");
        await(() -> list.merchantsAdapter.getItemCount() == 1);
        tap(list.recyclerView, "Kopi House");
        Activity merchant = AppDriver.next(5000);
        assertEquals(JoinMerchantDetailsActivity.class, merchant.getClass());
        merchant.findViewById(R.id.btnJoin).performClick();

        final MemberRegisterActivity form = (MemberRegisterActivity) AppDriver.next(5000);
        form.firstNameInput.setText("Ann");
        form.lastNameInput.setText("Lee");
        form.emailInput.setText("ann@example.com");
        form.contactInput.setText("0123456789");
        form.findViewById(R.id.llFemaleTick).performClick();
        form.findViewById(R.id.btnSubmit).performClick();
        await(() -> server.loyaltyA.card(ann.uid, kopi) != null);
        assertEquals("F", server.loyaltyA.card(ann.uid, kopi).gender);
        assertEquals(MyCardsActivity.class, AppDriver.next(5000).getClass());
    }

    @Test
    public void myCardsShowsTheMerchantsCardWithItsPoints() throws Exception {
        server.loyaltyA.addCard(ann.uid, kopi, "Ann", "F").points = 12;
        final MyCardsActivity cards = (MyCardsActivity) openFromMeTab(R.string.drawer_my_cards);
        await(() -> cards.gallery.getAdapter() != null);
        AppDriver.screenshot(cards, new File("target/loyaltyA/my-cards.png"));
        assertTrue(AppDriver.visibleTexts(cards).contains("Kopi House"));
        assertTrue(AppDriver.visibleTexts(cards).contains("12 pts"));
    }

    /** A user the server doesn't know yet gets the retry button; once registered, retrying shows the card. */
    @Test
    public void myCardsRetriesAFailedLoad() throws Exception {
        Login login = new Login();
        login.uid = String.valueOf(Long.parseLong(kopi.uid) + 1);
        UserApi.saveLogin(app, login);
        final MyCardsActivity cards = AppDriver.launch(MyCardsActivity.class, new Intent(app, MyCardsActivity.class));
        await(() -> cards.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);
        BackendServer.User cy = server.addUser("+60 12-345 6791", "secret", "Cy");
        assertEquals(login.uid, cy.uid);
        server.loyaltyA.addCard(cy.uid, kopi, "Cy", "M");
        cards.findViewById(R.id.retry_btn).performClick();
        await(() -> AppDriver.visibleTexts(cards).contains("Kopi House"));
    }

    /** Bob's "New member card" tile shows his merchant's QR; Ann scans it and gets the merchant's join screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newMemberCardQrLeadsTheScannerToJoin() throws Exception {
        Login login = new Login();
        login.uid = kopi.uid;
        login.nickname = "Bob";
        UserApi.saveLogin(app, login);
        final CreateNewMemberCardActivity card = (CreateNewMemberCardActivity) openDashboardTile(1);
        await(() -> card.qrCodeView.getImageView().getDrawable() != null);
        String text = qrText(card.qrCodeView.getImageView());

        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        scan(text);
        Activity join = AppDriver.next(5000);
        assertEquals(JoinMerchantDetailsActivity.class, join.getClass());
        assertEquals(kopi.id, ((Merchant) join.getIntent().getSerializableExtra(
                "com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT")).getId());
    }

    @Test
    public void cardDetailsShowAFemaleMember() throws Exception {
        String token = server.loyaltyA.addCard(ann.uid, kopi, "Ann", "F").token;
        final CardDetailsActivity details = AppDriver.launch(CardDetailsActivity.class, new Intent(app, CardDetailsActivity.class)
                .putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_TOKEN", token));
        await(() -> details.card != null);
        assertEquals("Kopi House", text(details, R.id.txtTitle));
        assertEquals("Female", text(details, R.id.txtGender));
    }

    /** The stored login knows nothing of Bob's merchant: the main screen's login refresh brings the Me tab's "Merchant" row. */
    @Test
    public void merchantDashboardSumsTodaysPayments() throws Exception {
        Login login = new Login();
        login.uid = kopi.uid;
        login.nickname = "Bob";
        UserApi.saveLogin(app, login);
        server.loyaltyA.addPayment(kopi, ann.uid, 10);
        server.loyaltyA.addPayment(kopi, ann.uid, 20.5);
        final MerchantDashboardActivity dashboard = (MerchantDashboardActivity) openFromMeTab(R.string.drawer_merchant_access);
        await(() -> dashboard.dataLoaded);
        assertEquals("30.50", text(dashboard, R.id.totalCredit));
        assertEquals("Transactions: 2", text(dashboard, R.id.todayEarnTotalMoney));
        assertEquals("Kopi House", text(dashboard, R.id.merchantName));
        assertEquals(9, dashboard.adapter.getItemCount());
    }

    @Test
    public void merchantReportShowsTheDaysTotals() throws Exception {
        Merchant merchant = new Merchant();
        merchant.setId(kopi.id);
        server.loyaltyA.addPayment(kopi, ann.uid, 12);
        final MerchantReportActivity report = AppDriver.launch(MerchantReportActivity.class, new Intent(app, MerchantReportActivity.class)
                .putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant));
        await(() -> report.getPagerAdapter() != null && report.getPagerAdapter().getCount() == 3
                && report.findViewById(R.id.totalAmount) != null
                && "12.00".equals(text(report, R.id.totalAmount)));
        assertEquals("1", text(report, R.id.totalTransation));
    }
}
