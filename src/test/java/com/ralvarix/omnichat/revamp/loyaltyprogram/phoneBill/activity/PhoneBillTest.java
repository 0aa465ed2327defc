/*
 * Tests paying a phone bill against a local BackendServer with the saved login. pay launches the
 * screen, waits for its four amounts and its payment details, fills a fixed account, selects an
 * amount and taps Pay. Each test then checks the password dialog, the toast and the server's
 * credits. Position 1 is the 50 CNY bill, which costs 51 credits once the fees are added.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.phoneBill.activity;

import android.app.Application;
import android.widget.EditText;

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

import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Phone bill (CNY) paid from the credits after the password; a bill above the balance is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBillTest {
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
     * Waits for both the four-entry spinner and paymentDetail before filling the form, so
     * amountPosition must be 0 to 3. Each call launches a new screen.
     */
    private PhoneBillActivity pay(int amountPosition) throws Exception {
        final PhoneBillActivity screen = AppDriver.launch(PhoneBillActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.amountSpinner.getCount() == 4 && screen.paymentDetail != null;
            }
        });
        screen.accountInput.setText("13800138000");
        screen.amountSpinner.setSelection(amountPosition);
        AppDriver.idle();
        screen.findViewById(R.id.button_make_payment).performClick();
        AppDriver.idle();
        return screen;
    }

    @Test
    public void paysTheBillFromTheCreditsAfterThePassword() throws Exception {
        server.loyaltyB.addCredits(me.uid, 100, "Top up");
        PhoneBillActivity screen = pay(1);
        FingerprintDialog confirm = (FingerprintDialog) screen.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText("secret");
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        // Credits start at 100. The test waits for any drop, then expects 100 - 51 = 49.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.loyaltyB.credits(me.uid) < 100;
            }
        });
        // 50 CNY at rate 1 with 1% handling and 1% management fees.
        assertEquals(49.0, server.loyaltyB.credits(me.uid), 0.001);
    }

    @Test
    public void aBillAboveTheBalanceIsRefusedBeforeThePassword() throws Exception {
        // 40 credits is below the 51 needed, so Pay shows the toast, no password dialog appears,
        // and the server balance stays 40.
        server.loyaltyB.addCredits(me.uid, 40, "Top up");
        PhoneBillActivity screen = pay(1);
        assertEquals(app.getString(R.string.toast_insufficient_omnicredit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName()));
        assertEquals(40.0, server.loyaltyB.credits(me.uid), 0.001);
    }

    @Test
    public void aCommaLocaleComparesTheBillWithTheBalance() throws Exception {
        Locale locale = Locale.getDefault();
        // German writes decimals with a comma. The bill must still be compared correctly with the
        // balance: 40 is refused, then 40 + 60 = 100 opens the dialog. The old default is restored
        // in finally, so later tests keep their locale even if an assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            server.loyaltyB.addCredits(me.uid, 40, "Top up");
            pay(1);
            assertEquals(app.getString(R.string.toast_insufficient_omnicredit), ShadowToast.getTextOfLatestToast());
            server.loyaltyB.addCredits(me.uid, 60, "Top up");
            PhoneBillActivity screen = pay(1);
            assertNotNull(screen.getFragmentManager().findFragmentByTag(FingerprintDialog.class.getSimpleName()));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
