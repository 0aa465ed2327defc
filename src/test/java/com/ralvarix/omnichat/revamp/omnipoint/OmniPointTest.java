/*
 * Exercises the OmniPoint screens (dashboard, transaction history, daily tasks, lucky spin, grand
 * prize, redeem and vouchers, FAQ and terms) under Robolectric against a local BackendServer whose
 * omnipoint part holds the balance, products and tasks. Each test starts a server, logs in one
 * user, seeds points or products on the server, launches screens through AppDriver and waits on
 * what they show. The helpers turn those waits into conditions: a list's item count (finding the
 * RecyclerView inside wrapper views), the exact text of a TextView, and the message of the dialog
 * held by GeneralDialogFragment, whose confirm button confirm taps. Balances are then read back
 * from the server to show what was charged or refused.
 */
package com.ralvarix.omnichat.revamp.omnipoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.activity.DashboardActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.BuyGrandPrizeTicketActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.HistoryGrandPrizeActivity;
import com.ralvarix.omnichat.revamp.omnipoint.grandPrize.activity.ResultGrandPrizeActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.PrizesLoadedRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.adapter.LuckySpinPrizeAdapter;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemDetailsActivity;
import com.ralvarix.omnichat.revamp.omnipoint.redeem.activity.RedeemHistoryActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVoucherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** OmniPoint against the backend stand-in, which keeps the balance: browse, spend, and refusals when points are short. */
@RunWith(RobolectricTestRunner.class)
public class OmniPointTest {
    private BackendServer server;
    /**
     * Server uid of the logged-in user; every points seed and balance check uses it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        Login login = new Login();
        login.uid = uid;
        login.nickname = "Ann";
        UserApi.saveLogin(RuntimeEnvironment.getApplication(), login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Suffix the screens put after amounts, so an expected balance text is the number plus this
     * string, for example "1,000" + pts().
     */
    private static String pts() {
        return RuntimeEnvironment.getApplication().getString(R.string.pts);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        AppDriver.await(5000, condition);
    }

    /**
     * Counts adapter items rather than laid-out views, so no layout is needed; a list without an
     * adapter yet counts 0, and a wait for a positive count keeps polling.
     */
    private static int rows(Activity activity, int listId) {
        RecyclerView recycler = recycler(activity.findViewById(listId));
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /** The view itself, or the RecyclerView inside a list view such as EasyRecyclerView. */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        // Depth-first in child order, returning the first RecyclerView found, or null when the
        // subtree has none; children that are not ViewGroups are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The condition is evaluated again on every poll, so it sees whatever the adapter holds at
     * that moment.
     */
    private static Callable<Boolean> rowsAre(final Activity activity, final int listId, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity, listId) == count;
            }
        };
    }

    /**
     * Exact match on the whole text, formatting included, so "1,000" with its grouping comma is
     * expected rather than "1000".
     */
    private static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        };
    }

    /** Taps the confirm button of the dialog the screen shows. */
    private static void confirm(Activity activity) {
        dialog(activity).findViewById(R.id.btnConfirm).performClick();
        // Idling after the tap lets the confirmed action start before the caller begins waiting.
        AppDriver.idle();
    }

    private static Dialog dialog(Activity activity) {
        // Idles first so a pending show of GeneralDialogFragment has run; returns null when no
        // such fragment exists yet.
        AppDriver.idle();
        android.support.v4.app.DialogFragment fragment = (android.support.v4.app.DialogFragment)
                ((android.support.v7.app.AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("GeneralDialogFragment");
        return fragment == null ? null : fragment.getDialog();
    }

    private static Callable<Boolean> dialogSays(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = dialog(activity);
                // A missing dialog or message view counts as false, so a wait keeps polling until
                // the dialog appears.
                TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.txtMessage);
                return message != null && text.equals(message.getText().toString());
            }
        };
    }

    @Test
    public void dashboardShowsTheBalanceAndHistoryListsItsTransactions() throws Exception {
        // 1200 in and 200 out: the dashboard must show 1,000, and the history must list two
        // transactions.
        server.omnipoint.addPoints(uid, 1200, "Welcome");
        server.omnipoint.addPoints(uid, -200, "Lucky spin");
        DashboardActivity dashboard = AppDriver.launch(DashboardActivity.class, null);
        await(textIs(dashboard, R.id.text_view_balance, "1,000" + pts()));

        Activity history = AppDriver.launch(
                com.ralvarix.omnichat.revamp.omnipoint.history.activity.OmniPointTransactionHistoryActivity.class, null);
        await(rowsAre(history, R.id.recycler_view_history, 2));
    }

    @Test
    public void supportTileOpensAChatWithTheSupportAccount() throws Exception {
        DashboardActivity dashboard = AppDriver.launch(DashboardActivity.class, null);
        // The grid must reach 9 tiles first, so its adapter has the data for position 7.
        await(rowsAre(dashboard, R.id.recyclerView, 9));
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        // A holder of view type 0 is created and bound to position 7 by hand, which avoids laying
        // the grid out; clicking its border must open the Support chat.
        RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(tile, 7);
        tile.itemView.findViewById(R.id.linear_layout_dashboard_border).performClick();
        AppDriver.bindable(RecordingService.class);
        ChatMainActivity chat = (ChatMainActivity) AppDriver.next(5000);
        // Checked twice: on the presenter's chat user and among the texts visible on screen.
        assertEquals("Support", chat.presenter.chatUser.nickname);
        assertTrue(AppDriver.visibleTexts(chat).contains("Support"));
    }

    /** A message sent in a chat counts towards the daily chat task, which the task list then shows. */
    @Test
    public void aChatMessageCountsTowardsTheChatTask() throws Exception {
        Login bob = new Login();
        // A second server user, handed to ChatMainActivity as its data extra.
        bob.uid = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        bob.nickname = "Bob";
        bob.mIsRoom = 100;
        AppDriver.bindable(RecordingService.class);
        ChatMainActivity chat = AppDriver.launch(ChatMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class).putExtra("data", bob));
        // Focus and text are set on the input controller's EditText before the send button is
        // clicked.
        chat.chatInputController.messageEditText.requestFocus();
        chat.chatInputController.messageEditText.setText("Hello Bob");
        chat.findViewById(R.id.image_view_send_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // server.calls records request paths; the send counts once the chat has posted to
                // /omnipoint/VacPostTask.
                return server.calls.contains("/omnipoint/VacPostTask");
            }
        });
        final Activity tasks = AppDriver.launch(com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskActivity.class, null);
        final RecyclerView list = recycler(tasks.findViewById(R.id.recycler_view_task));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measured and laid out inside the condition on every poll, since rows that arrive
                // later have no views until the next layout; the tall 2000 px height leaves room
                // for the rows.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                return AppDriver.visibleTexts(tasks).contains("9 " + RuntimeEnvironment.getApplication().getString(R.string.remaining));
            }
        });
    }

    @Test
    public void dailyTasksListTheServersTasks() throws Exception {
        Activity tasks = AppDriver.launch(com.ralvarix.omnichat.revamp.omnipoint.dailyTask.activity.TaskActivity.class, null);
        // The server lists 4 tasks.
        await(rowsAre(tasks, R.id.recycler_view_task, 4));
    }

    /** Adding a friend is a daily task of 3: its 20 points are paid once, when the third is posted. */
    @Test
    public void aDailyTaskPaysOnceWhenItsQuantityIsReached() throws Exception {
        // One-element array so the anonymous callback can count; only onSuccess increments it.
        final int[] answers = new int[1];
        com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback counted = new com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback() {
            @Override public void onSuccess(String response) { answers[0]++; }
            @Override public void onFailure(int errorCode, String errorMessage) { }
            @Override public void onException(String logMessage, Exception e, int errorCode) { }
            @Override public void onMessage(String logMessage) { }
        };
        // Four posts 300 ms apart against a quantity of 3: only one onSuccess is counted and the
        // balance is 20, not 4 x 20 = 80.
        for (int i = 0; i < 4; i++) {
            com.ralvarix.omnichat.revamp.announcement.api.AnnouncementApi.postAddFriend(RuntimeEnvironment.getApplication(), counted);
            Thread.sleep(300);
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server has received all four posts.
                return java.util.Collections.frequency(server.calls, "/omnipoint/VacPostTask") == 4;
            }
        });
        assertEquals(1, answers[0]);
        assertEquals(20, server.omnipoint.balance(uid));
    }

    @Test
    public void luckySpinPaysFromTheBalanceAndIsRefusedWhenShort() throws Exception {
        // 60 points cover one spin but not two: the first spin leaves 10, so a spin costs 50, and
        // 10 is short of a second.
        server.omnipoint.addPoints(uid, 60, "Welcome");
        server.omnipoint.nextSpinIndex = 1;
        LuckySpinActivity spin = AppDriver.launch(LuckySpinActivity.class, null);
        // Prize rows and balance must both have loaded before the spin is tapped.
        await(rowsAre(spin, R.id.recycler_view_prize_list, 10));
        await(textIs(spin, R.id.text_view_balance, "60" + pts()));

        spin.findViewById(R.id.button_spin).performClick();
        confirm(spin);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.omnipoint.balance(uid) == 10;
            }
        });
        // The wheel stops on the won slot and tells the result.
        await(dialogSays(spin, "No prize this time"));
        // Once the result is told, the spin button is enabled again.
        assertTrue(spin.findViewById(R.id.button_spin).isEnabled());

        Activity history = AppDriver.launch(LuckySpinHistoryActivity.class, null);
        await(rowsAre(history, R.id.recycler_view_lucky_spin_history, 1));

        spin.findViewById(R.id.button_spin).performClick();
        confirm(spin);
        // The second spin, at 10 points, is refused with the server's message, and the balance
        // stays at 10.
        await(dialogSays(spin, "Not enough points"));
        assertEquals(10, server.omnipoint.balance(uid));

        // A wheel of six prizes is listed as it comes.
        LuckySpinPrizeAdapter shown = (LuckySpinPrizeAdapter) recycler(spin.findViewById(R.id.recycler_view_prize_list)).getAdapter();
        // The first six prizes are copied into a new list rather than passed as a subList view, so
        // the source stays valid if the adapter's own list is replaced.
        new PrizesLoadedRunnable(spin, 50, new ArrayList<>(shown.prizes.subList(0, 6))).run();
        assertEquals(6, rows(spin, R.id.recycler_view_prize_list));
    }

    @Test
    public void grandPrizeTicketIsBoughtDrawnAndListed() throws Exception {
        // 150 points, and a purchase leaves 50, so a ticket costs 100; the second attempt at 50
        // must be refused.
        server.omnipoint.addPoints(uid, 150, "Welcome");
        BuyGrandPrizeTicketActivity buy = AppDriver.launch(BuyGrandPrizeTicketActivity.class, null);
        await(textIs(buy, R.id.text_view_balance, "150" + pts()));
        buy.findViewById(R.id.button_buy).performClick();
        confirm(buy);
        await(textIs(buy, R.id.text_view_balance, "50" + pts()));
        // ticketNumber holds 8 characters after the purchase.
        assertEquals(8, buy.ticketNumber.length());

        // Short of points: refused with the server's reason, and the balance stays.
        buy.findViewById(R.id.button_buy).performClick();
        confirm(buy);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This refusal arrives as a toast with the server's reason and the buy button
                // enabled again, where spin and redeem show it in a dialog.
                return buy.findViewById(R.id.button_buy).isEnabled()
                        && "Not enough points".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(50, server.omnipoint.balance(uid));

        // Ends the round on the server, so the result screen has drawn numbers to list.
        server.omnipoint.endRound();
        ResultGrandPrizeActivity result = AppDriver.launch(ResultGrandPrizeActivity.class, null);
        await(rowsAre(result, R.id.recycler_view_result, 3));
        // Three different numbers of eight digits, as the tickets have; the ticket wins only if one of them is its own.
        java.util.Set<String> drawn = new java.util.HashSet<>();
        for (com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model.WinningNumber number : result.adapter.winningNumbers) {
            assertEquals(8, String.valueOf(number.getWinningNumber()).length());
            drawn.add(String.valueOf(number.getWinningNumber()));
        }
        // The set reaches 3 only when all three numbers differ.
        assertEquals(3, drawn.size());
        // The "new result" overlay shows once a round.
        AppDriver.idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.relative_layout_result).getVisibility());
        // A second launch in the same round must leave the overlay GONE, so having shown it once
        // is remembered.
        ResultGrandPrizeActivity again = AppDriver.launch(ResultGrandPrizeActivity.class, null);
        await(rowsAre(again, R.id.recycler_view_result, 3));
        AppDriver.idle();
        assertEquals(View.GONE, again.findViewById(R.id.relative_layout_result).getVisibility());

        HistoryGrandPrizeActivity history = AppDriver.launch(HistoryGrandPrizeActivity.class, null);
        await(rowsAre(history, R.id.recycler_view_grand_prize_history, 1));
        View ticket = firstRow(history, R.id.recycler_view_grand_prize_history);
        assertEquals("#" + buy.ticketNumber, ((TextView) ticket.findViewById(R.id.text_view_id)).getText().toString());
        // The expected status is the win or the lose string, chosen by whether the bought ticket's
        // number is among the drawn ones, so the check holds whichever way the draw goes.
        assertEquals(RuntimeEnvironment.getApplication().getString(drawn.contains(buy.ticketNumber)
                ? R.string.grand_prize_status_win : R.string.grand_prize_status_lose),
                ((TextView) ticket.findViewById(R.id.text_view_status)).getText().toString());
    }

    /**
     * Lays the list out at 480x800 so child 0 exists; getChildAt returns null for an empty list.
     */
    private static View firstRow(Activity activity, int listId) {
        RecyclerView list = recycler(activity.findViewById(listId));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void redeemingAVoucherPaysAndListsItInHistoryAndVouchers() throws Exception {
        // 300 points against a product that costs 250 leaves 50, too little for a second one.
        server.omnipoint.addPoints(uid, 300, "Welcome");
        server.omnipoint.addProduct("Coffee voucher", 250, 5, "VOUCHER");
        RedeemActivity redeem = AppDriver.launch(RedeemActivity.class, null);
        await(rowsAre(redeem, R.id.recycler_view_redeem, 1));
        firstRow(redeem, R.id.recycler_view_redeem).performClick();

        // Clicking the row starts RedeemDetailsActivity, which AppDriver.next returns.
        final RedeemDetailsActivity details = (RedeemDetailsActivity) AppDriver.next(5000);
        await(textIs(details, R.id.text_view_balance, "300" + pts()));
        details.findViewById(R.id.button_redeem).performClick();
        confirm(details);
        await(dialogSays(details, "You redeemed Coffee voucher"));
        assertEquals(50, server.omnipoint.balance(uid));

        // A second one costs more than is left: refused, nothing taken.
        details.findViewById(R.id.button_redeem).performClick();
        confirm(details);
        await(dialogSays(details, "Not enough points"));
        assertEquals(50, server.omnipoint.balance(uid));

        Activity history = AppDriver.launch(RedeemHistoryActivity.class, null);
        // One redemption shows as one row in the redeem history and one in the vouchers; the
        // refused attempt adds nothing.
        await(rowsAre(history, R.id.recycler_view_history, 1));
        Activity vouchers = AppDriver.launch(MyVoucherActivity.class, null);
        await(rowsAre(vouchers, R.id.recycler_view_vouchers, 1));

        // The voucher's detail screen shows its QR code.
        firstRow(vouchers, R.id.recycler_view_vouchers).performClick();
        final Activity voucher = AppDriver.next(5000);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the QR view's inner ImageView has been given a drawable.
                return ((com.ralvarix.omnichat.widgets.QRImageView) voucher.findViewById(R.id.image_view_qr_code))
                        .getImageView().getDrawable() != null;
            }
        });
    }

    @Test
    public void faqListsTheQuestionsAndTheTermsPageIsBundled() throws Exception {
        Activity faq = AppDriver.launch(com.ralvarix.omnichat.revamp.omnipoint.faq.activity.FAQsActivity.class, null);
        await(rowsAre(faq, R.id.recycler_view_faq, 2));

        Activity terms = AppDriver.launch(
                com.ralvarix.omnichat.revamp.omnipoint.termsAndConditions.OmniPointTermsAndConditionsActivity.class, null);
        // The URL comes from the WebView shadow's last load; the path after the android_asset
        // prefix is opened from the assets, which throws if the page is not bundled.
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
        terms.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
