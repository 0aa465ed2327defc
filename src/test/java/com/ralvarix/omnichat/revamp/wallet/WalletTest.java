/*
 * Drives the wallet screens end to end under Robolectric against a local BackendServer, whose
 * wallet records are seeded before a screen opens and read back afterwards to check balances and
 * addresses. signIn starts the server and saves a login for a new user, so every screen sees that
 * user as signed in, and stopServer shuts the server down after each test. The chat cases go
 * through walletsFromBobsChat and payBobFromTheChat, which open a chat, pick Wallets from its
 * attachment sheet and then walk the list, transfer, details and password dialog in that order.
 * The other cases launch one screen directly with the intent extras it reads. AppDriver.next and
 * AppDriver.await poll for up to the given milliseconds, so asserts run only after the screens
 * have had the server's replies.
 */
package com.ralvarix.omnichat.revamp.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.omniwallet.activity.OmniWalletActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.wallet.activity.UpdateWalletAddressActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletDetailsActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletListActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletPaymentInfoActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletTransactionActivity;
import com.ralvarix.omnichat.revamp.wallet.activity.WalletTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.wallet.model.Balance;
import com.ralvarix.omnichat.utils.fingerprint.FingerprintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallets against the backend stand-in: from a chat, the balances and a payment to the chat partner; the drawer's screens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Started fresh in every test; tests seed it and read it back through its wallet, messaging
     * and user lookups.
     */
    private BackendServer server;
    /**
     * The signed-in user; its uid keys every wallet and coin record that the tests seed or check.
     */
    private BackendServer.User ann;
    private Application app;

    @Before
    public void signIn() throws Exception {
        // start() returns the running server, so the same instance is kept for seeding and for
        // stopServer.
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        // The password given here is the one that the successful payment case types into the
        // confirmation dialog.
        ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.phone = ann.phone;
        login.nickname = ann.nickname;
        // Saving the login before any launch is what makes the screens act for this user.
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        // Every test opens a new server on the same port, so each server has to be shut down
        // before the next one starts.
        server.stop();
    }

    /** Bob's chat, as the chat list opens it, then its attachment sheet's "Wallets": the wallet list, paying Bob. */
    private Activity walletsFromBobsChat() throws Exception {
        // This Login describes the chat partner and goes in the "data" extra; it is not the
        // signed-in user.
        Login chat = new Login();
        chat.uid = server.addUser("+1 202-555-0148", "secret2", "Bob").uid;
        chat.nickname = "Bob";
        // 100 is the chat type that the XMPP tests use for a one-to-one chat, while group sessions
        // there use 300.
        chat.mIsRoom = 100;
        // Made bindable before the launch, because the chat screen is created during launch.
        AppDriver.bindable(RecordingService.class);
        ChatMainActivity screen = AppDriver.launch(ChatMainActivity.class, new Intent(app, ChatMainActivity.class).putExtra("data", chat));
        // The tap opens the attachment sheet; the idle pass lets it show before its static
        // listener is called.
        screen.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        // The choice is passed as the R.string.wallets text, so it follows whatever language the
        // app resolves.
        AttachmentBottomSheet.listener.onAttachmentSelected(app.getString(R.string.wallets));
        // The wallet list that the choice starts.
        return AppDriver.next(5000);
    }

    /** From Bob's chat, pays Bob 25 of the MYR 125.5 wallet, confirming with this password; the screen it ends on. */
    private Activity payBobFromTheChat(String password) throws Exception {
        // Only the payer gets a wallet. The partner's MYR balance checked afterwards comes from
        // this transfer alone.
        server.wallet.addWallet(ann.uid, "MYR", "Ringgit wallet", 125.5, "1.0");
        final Activity list = walletsFromBobsChat();
        // The row reads balance then currency, "125.5 MYR". Clicking before it appears would find
        // no child to click.
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(list).contains("125.5 MYR");
            }
        });
        ((RecyclerView) list.findViewById(R.id.recycler_view_wallet_list)).getChildAt(0).performClick();
        // The transfer screen that the wallet row opens; showing the partner's name confirms the
        // payee came from the chat.
        Activity transfer = AppDriver.next(5000);
        assertTrue(AppDriver.visibleTexts(transfer).contains("Bob"));
        ((EditText) transfer.findViewById(R.id.edit_text_amount)).setText("25");
        transfer.findViewById(R.id.button_next).performClick();
        // The details screen that Next opens, holding the confirm button.
        Activity details = AppDriver.next(5000);
        details.findViewById(R.id.button_confirm).performClick();
        // The idle pass commits the dialog fragment, so it can be found by its tag right after.
        AppDriver.idle();
        // The dialog is looked up by the simple class name that is used as its tag.
        FingerprintDialog confirm = (FingerprintDialog) details.getFragmentManager()
                .findFragmentByTag(FingerprintDialog.class.getSimpleName());
        ((EditText) confirm.getView().findViewById(R.id.password)).setText(password);
        // Submits the typed password; the result arrives later, so the caller waits for it.
        confirm.getView().findViewById(R.id.second_dialog_button).performClick();
        // The details screen is returned rather than the outcome, because the two tests expect
        // different results: a receipt, or a toast.
        return details;
    }

    @Test
    public void theChatsWalletsPayTheChatPartnerAfterThePassword() throws Exception {
        // "secret" is the password that signIn registered, so this confirmation succeeds.
        payBobFromTheChat("secret");
        Activity receipt = AppDriver.next(5000);
        assertEquals(WalletPaymentInfoActivity.class, receipt.getClass());
        // On a new server the first transfer gets ID 1.
        assertTrue(AppDriver.visibleTexts(receipt).contains("Transaction ID: 1"));
        // 125.5 minus the 25 paid leaves 100.5.
        assertEquals(100.5, (Double) server.wallet.wallet(ann.uid, "MYR").get("balance"), 0.001);
        // The partner is found by the digits of his phone number alone, with the plus sign, spaces
        // and dash dropped.
        assertEquals(25.0, (Double) server.wallet.wallet(server.findUser("12025550148").uid, "MYR").get("balance"), 0.001);
    }

    @Test
    public void wrongPasswordSendsNothing() throws Exception {
        payBobFromTheChat("not-my-password");
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The failure shows as a toast with the verify_failed text rather than as a new
                // screen.
                return app.getString(R.string.verify_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No receipt or other screen is started after a failed check.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The balance is still the seeded 125.5, so nothing was sent.
        assertEquals(125.5, (Double) server.wallet.wallet(ann.uid, "MYR").get("balance"), 0.001);
    }

    @Test
    public void aUserWithNoWalletIsOfferedARetry() throws Exception {
        // No wallet is seeded here, so the list gets nothing back and should offer its retry
        // layout.
        final Activity list = walletsFromBobsChat();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    // The screens below open only from the side drawer (the coin wallet, and the wallet list without a chat
    // partner, which leads to the details, history, address and transfer by phone); that drawer is built only in
    // the old layout ("emchat" and isNewLayout are constants).

    @Test
    public void coinWalletShowsBalanceAndHistory() throws Exception {
        // Two coin entries of 30 and 12 with different type arguments, 1 and 2.
        server.wallet.addCoins(ann.uid, "Daily check-in", 30, 1);
        server.wallet.addCoins(ann.uid, "Voucher", 12, 2);
        final Activity coins = AppDriver.launch(OmniWalletActivity.class, new Intent(app, OmniWalletActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the second entry, so both entries have loaded before the totals are
                // checked.
                return AppDriver.visibleTexts(coins).contains("Voucher");
            }
        });
        // 30 minus 12 gives 18, so the type-2 entry counts against the balance.
        assertTrue(AppDriver.visibleTexts(coins).contains("18 coins"));
        // The type-1 entry is shown as a gain, written with a plus sign and "pts".
        assertTrue(AppDriver.visibleTexts(coins).contains("+30pts"));
    }

    @Test
    public void savedAddressIsStoredOnTheWallet() throws Exception {
        // The server side needs the wallet, because the save writes its address there.
        server.wallet.addWallet(ann.uid, "MYR", "Ringgit wallet", 125.5, "1.0");
        // The Balance extra starts with an empty address, so the stored value can only come from
        // the save.
        final UpdateWalletAddressActivity screen = AppDriver.launch(UpdateWalletAddressActivity.class,
                new Intent(app, UpdateWalletAddressActivity.class)
                        .putExtra("balance", new Balance("MYR", "Ringgit wallet", 125.5, "")));
        ((EditText) screen.findViewById(R.id.edit_text_wallet_address)).setText("addr-7788");
        // Drives the save through onOptionsItemSelected with a RoboMenuItem, because there is no
        // real toolbar tap.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes only after the save's reply has arrived.
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The address is read from the server's wallet record, not from the screen.
        assertEquals("addr-7788", server.wallet.wallet(ann.uid, "MYR").get("address"));
    }

    @Test
    public void aPhoneWithNoAccountGetsTheServersMessage() throws Exception {
        server.wallet.addWallet(ann.uid, "MYR", "Ringgit wallet", 125.5, "1.0");
        // The "type" extra selects online transfer, the mode with a phone field.
        final WalletTransactionActivity transfer = AppDriver.launch(WalletTransactionActivity.class,
                new Intent(app, WalletTransactionActivity.class).putExtra("type", app.getString(R.string.online_transfer))
                .putExtra("balance", new Balance("MYR", "Ringgit wallet", 125.5, "")));
        ((EditText) transfer.findViewById(R.id.edit_text_tel)).setText("12025550199");
        ((EditText) transfer.findViewById(R.id.edit_text_amount)).setText("10");
        // The phone typed above belongs to no account on the server.
        transfer.findViewById(R.id.button_next).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast shows the server's message exactly as sent.
                return "User not found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The progress dialog is either never made or dismissed once the error arrives.
        assertTrue(transfer.progressDialog == null || !transfer.progressDialog.isShowing());
        // A failed lookup opens no next screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void walletDetailsShowTheAddressAndRateAndItsHistoryTheTransfersOut() throws Exception {
        // The rate is a string, "4.20", and the details text shows it exactly as stored.
        server.wallet.addWallet(ann.uid, "USD", "Dollar wallet", 30.25, "4.20");
        // The address is put straight into the server's wallet map, so no save call is needed.
        server.wallet.wallet(ann.uid, "USD").put("address", "addr-1");
        // The transfer is done before launch, so the history already has one outgoing entry of 5.
        server.wallet.transfer(ann.uid, server.addUser("+1 202-555-0148", "secret2", "Bob").uid, "USD", 5);
        final Activity list = AppDriver.launch(WalletListActivity.class, new Intent(app, WalletListActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(list).contains("Dollar wallet");
            }
        });
        RecyclerView wallets = list.findViewById(R.id.recycler_view_wallet_list);
        // The first row is the only wallet seeded.
        wallets.getChildAt(0).performClick();
        WalletDetailsActivity details = (WalletDetailsActivity) AppDriver.next(5000);
        List<String> texts = AppDriver.visibleTexts(details);
        assertTrue(texts.contains("Wallet address: addr-1"));
        assertTrue(texts.contains("Dollar wallet (USD) rate: 4.20"));

        RecyclerView actions = (RecyclerView) details.findViewById(R.id.recycler_view);
        // The action list's fourth item, position 3, opens the history;
        // findViewHolderForAdapterPosition needs that row already laid out.
        actions.findViewHolderForAdapterPosition(3).itemView.performClick();
        final Activity history = AppDriver.next(5000);
        assertEquals(WalletTransactionHistoryActivity.class, history.getClass());
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(history).contains("Transfer to Bob");
            }
        });
        // An outgoing transfer is listed with a leading minus, and the 5 is printed as a double,
        // "5.0".
        assertTrue(AppDriver.visibleTexts(history).contains("- 5.0 USD"));
    }

    @Test
    public void aCoinWalletThatCannotReachTheServerSaysSoAndEndsItsRefresh() throws Exception {
        // With the server stopped before launch, every request the coin screen makes fails.
        server.stop();
        final Activity coins = AppDriver.launch(OmniWalletActivity.class, new Intent(app, OmniWalletActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until two toasts have been shown, then checks that the latest one is the
                // network error.
                return ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        final EasyRecyclerView list = coins.findViewById(R.id.recyclerView);
        // Sets the refreshing state the way a swipe would, then calls onRefresh directly.
        list.setRefreshing(true);
        ((OmniWalletActivity) coins).onRefresh();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refresh indicator has to go off even when the request fails.
                return !list.getSwipeToRefresh().isRefreshing();
            }
        });
    }

    @Test
    public void aCoinWalletOfAnAccountTheServerDoesNotKnowShowsTheServersMessage() throws Exception {
        Login unknown = new Login();
        unknown.uid = "no-such-user";
        // Replaces the login that signIn saved, so requests go out for a uid the server does not
        // have.
        UserApi.saveLogin(app, unknown);
        AppDriver.launch(OmniWalletActivity.class, new Intent(app, OmniWalletActivity.class));
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // The server's own message is shown word for word.
        assertEquals("This user does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshOfAnEmptyCoinHistoryShowsTheNewEntryAndEnds() throws Exception {
        final Activity coins = AppDriver.launch(OmniWalletActivity.class, new Intent(app, OmniWalletActivity.class));
        // Added after launch, so only the refresh below can bring this entry in.
        server.wallet.addCoins(ann.uid, "Daily check-in", 30, 1);
        final EasyRecyclerView list = coins.findViewById(R.id.recyclerView);
        list.setRefreshing(true);
        ((OmniWalletActivity) coins).onRefresh();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the new entry and the end of refreshing are needed.
                return AppDriver.visibleTexts(coins).contains("Daily check-in") && !list.getSwipeToRefresh().isRefreshing();
            }
        });
    }
}
