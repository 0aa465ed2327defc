/*
 * Exercises the merchant withdrawal screens against a local BackendServer that each test starts
 * and stops. Ann's login is saved, and a Merchant with id 77 and currency MYR is passed to every
 * screen as an extra. One test lists seeded withdrawals and follows the prompt for missing bank
 * details. The other two fill in the bank form and check whether server.loyaltyB stored the
 * details and whether the screen closed.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.dialog.UpdateBankDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's withdrawal histories (dashboard tile 8) and the bank details they are paid into. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalHistoriesTest {
    private BackendServer server;
    private Application app;
    /**
     * Built in startServer with id 77, the id under which the server's withdrawals and bank
     * details are keyed in every test.
     */
    private Merchant merchant;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        BackendServer.User owner = server.addUser("+60 12-345 6789", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = owner.uid;
        UserApi.saveLogin(app, login);
        merchant = new Merchant();
        merchant.setId(77);
        merchant.setCurrency("MYR");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent intent(Class<? extends Activity> type) {
        // Every screen opened here reads the merchant from this extra key.
        return new Intent(app, type).putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", merchant);
    }

    @Test
    public void listsTheWithdrawalsAndAsksForMissingBankDetails() throws Exception {
        // 500 withdrawn with a charge of 25.
        server.loyaltyB.addWithdrawal(77, "2026-12-01", 500, 25, "PAID");
        server.loyaltyB.addWithdrawal(77, "2026-12-08", 200, 10, "PENDING");
        final WithdrawalHistoriesActivity screen = AppDriver.launch(WithdrawalHistoriesActivity.class, intent(WithdrawalHistoriesActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.histories.size() == 2;
            }
        });
        // 500 − 25 = 475, shown with two decimals.
        assertEquals("475.00", screen.histories.get(0).getPayableAmount());
        // The count line is filled in after the list, so it is polled on its own.
        AppDriver.await(5000, () -> AppDriver.visibleTexts(screen).contains("Transactions: 2"));
        // Merchant 77 has no bank details on the server, so the screen shows this dialog; its
        // confirm starts the bank form for a result.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(UpdateBankDialogFragment.class.getSimpleName());
        dialog.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(UpdateBankDetailsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void savesTheBankDetailsAndHandsThemBack() throws Exception {
        // Launched directly with the merchant extra.
        final UpdateBankDetailsActivity screen = AppDriver.launch(UpdateBankDetailsActivity.class, intent(UpdateBankDetailsActivity.class));
        ((EditText) screen.findViewById(R.id.accountHolderName)).setText("Ann Lee");
        ((EditText) screen.findViewById(R.id.bankName)).setText("Maybank");
        ((EditText) screen.findViewById(R.id.accountNumber)).setText("1140 2233");
        ((EditText) screen.findViewById(R.id.bankSwiftCode)).setText("MBBEMYKL");
        shadowOf(screen).clickMenuItem(R.id.menu_confirm);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The details reach the server keyed by the merchant id.
        assertEquals("Maybank", server.loyaltyB.bankDetails(77).get("bank_name"));
        // The form finishes with RESULT_OK for whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void refusesBankDetailsWithoutAnAccountNumber() throws Exception {
        final UpdateBankDetailsActivity screen = AppDriver.launch(UpdateBankDetailsActivity.class, intent(UpdateBankDetailsActivity.class));
        ((EditText) screen.findViewById(R.id.accountHolderName)).setText("Ann Lee");
        ((EditText) screen.findViewById(R.id.bankName)).setText("Maybank");
        ((EditText) screen.findViewById(R.id.accountNumber)).setText(" ");
        ((EditText) screen.findViewById(R.id.bankSwiftCode)).setText("MBBEMYKL");
        // The account number is a single space; the form shows a toast, sends nothing and stays
        // open.
        shadowOf(screen).clickMenuItem(R.id.menu_confirm);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // null means no details were stored for merchant 77.
        assertNull(server.loyaltyB.bankDetails(77));
        assertTrue(!screen.isFinishing());
    }
}
