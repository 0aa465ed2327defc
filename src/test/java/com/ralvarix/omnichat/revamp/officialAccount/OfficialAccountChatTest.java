package com.ralvarix.omnichat.revamp.officialAccount;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.webView.activity.WebViewActivity;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting with a followed official account: each keyword typed shows once, as sent, followed by the account's reply
 * when it has one, a text, an article card or a list; the account's menus, at the bottom when the room opens, send their
 * keywords, one from a pop-up of sub-menus, or open their pages in the in-app browser, and one whose address isn't a
 * URL says so; the room opened again shows them all.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountChatTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The room as the followed accounts list's row opens it. */
    private static OfficialAccountChatRoomActivity open(OfficialAccountActivity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        return (OfficialAccountChatRoomActivity) AppDriver.next(5000);
    }

    private static void send(OfficialAccountChatRoomActivity chat, String keyword) {
        ((EditText) chat.findViewById(R.id.emoji_icon_text_message)).setText(keyword);
        chat.findViewById(R.id.image_view_send_button).performClick();
    }

    /** The titles of the account's menu row, which shows instead of the input row. */
    private static List<String> menus(OfficialAccountChatRoomActivity chat) {
        List<String> titles = new ArrayList<>();
        ViewGroup row = chat.findViewById(R.id.menu_list_layout);
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(View.VISIBLE, chat.findViewById(R.id.official_menu_layout).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.linear_layout_keyboard_layout).getVisibility());
        return titles;
    }

    /** Taps a menu of the row; with a sub-menu's title, that entry of the pop-up it opens. */
    private static void tapMenu(OfficialAccountChatRoomActivity chat, String menu, String subMenu) {
        ViewGroup row = chat.findViewById(R.id.menu_list_layout);
        row.getChildAt(menus(chat).indexOf(menu)).performClick();
        if (subMenu != null) {
            ListView popUp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.listView);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < popUp.getAdapter().getCount(); i++) {
                titles.add(popUp.getAdapter().getItem(i).toString());
            }
            assertEquals(Arrays.asList("Harbour", "Deals", "Map", "Call us"), titles);
            popUp.performItemClick(null, titles.indexOf(subMenu), 0);
        }
    }

    /** Follows the app's web view screen, which hands the page on to the in-app browser; returns the address it loads. */
    private static String page() throws Exception {
        assertTrue(AppDriver.next(5000) instanceof WebViewActivity);
        Activity browser = AppDriver.next(5000);
        assertTrue(browser instanceof FinestWebViewActivity);
        return shadowOf((WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Waits until the room shows these messages, each as "text/send state", and still shows them a moment later. */
    private static void await(final OfficialAccountChatRoomActivity chat, final String... shown) throws Exception {
        final List<String> expected = Arrays.asList(shown);
        Callable<Boolean> showsThem = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = new ArrayList<>();
                for (Message message : chat.messages) {
                    rows.add((message.getLists() == null ? message.getDescription() : message.getTitle()) + "/"
                            + message.getSendStatus());
                }
                return rows.equals(expected);
            }
        };
        AppDriver.await(5000, showsThem);
        Thread.sleep(300);
        AppDriver.idle();
        assertTrue(showsThem.call());
    }

    @Test
    public void eachKeywordShowsOnceAsSentWithTheAccountsReply() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        int accountId = server.officialAccounts.addAccount("City News", "Daily news");
        server.officialAccounts.addReply(accountId, "weather", "Sunny, 30 degrees");
        server.officialAccounts.addArticle(accountId, "harbour", server.url() + "/upload/harbour.png",
                "Harbour reopens", "Ferries sail again from Monday");
        server.officialAccounts.addList(accountId, "deals", server.url() + "/upload/deals.png", "Weekend deals",
                "Fresh fruit", server.url() + "/upload/fruit.png", "Warm bread", server.url() + "/upload/bread.png");
        server.officialAccounts.addMenu(accountId, "Weather", "weather");
        server.officialAccounts.addMenu(accountId, "More", null, "Harbour", "harbour", "Deals", "deals",
                "Map", server.url() + "/map.html", "Call us", "tel:+12025550147");
        server.officialAccounts.addMenu(accountId, "Site", server.url() + "/news.html");
        server.officialAccounts.follow(ann.uid, accountId);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);

        // The followed accounts list, as the contacts tab opens it; its row opens the chat, with the menu row shown.
        final OfficialAccountActivity list = AppDriver.launch(OfficialAccountActivity.class, null);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter.getItemCount() == 1;
            }
        });
        OfficialAccountChatRoomActivity chat = open(list);
        AppDriver.idle();
        assertEquals(Arrays.asList("Weather", "More", "Site"), menus(chat));
        chat.findViewById(R.id.official_keyboard_btn).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linear_layout_keyboard_layout).getVisibility());
        send(chat, "");
        send(chat, "weather");
        await(chat, "weather/1", "Sunny, 30 degrees/1");
        Thread.sleep(1000); // the reply is read before the next keyword, a second later
        send(chat, "traffic");
        await(chat, "weather/1", "Sunny, 30 degrees/1", "traffic/1");
        Thread.sleep(2000); // an answered keyword is stored a second before its reply, so after "traffic"
        chat.findViewById(R.id.official_menu_btn).performClick();
        AppDriver.idle();
        tapMenu(chat, "Weather", null);
        await(chat, "weather/1", "Sunny, 30 degrees/1", "traffic/1", "Sunny, 30 degrees/1");
        Thread.sleep(1000);
        tapMenu(chat, "More", "Harbour");
        await(chat, "weather/1", "Sunny, 30 degrees/1", "traffic/1", "Sunny, 30 degrees/1",
                "Ferries sail again from Monday/1");
        assertTrue(AppDriver.visibleTexts(chat).contains("Harbour reopens"));
        Thread.sleep(1000);
        tapMenu(chat, "More", "Deals");
        String[] all = {"weather/1", "Sunny, 30 degrees/1", "traffic/1", "Sunny, 30 degrees/1",
                "Ferries sail again from Monday/1", "Weekend deals/1"};
        await(chat, all);
        assertTrue(AppDriver.visibleTexts(chat).containsAll(Arrays.asList("Weekend deals", "Fresh fruit", "Warm bread")));
        tapMenu(chat, "Site", null);
        assertEquals(server.url() + "/news.html", page());
        tapMenu(chat, "More", "Map");
        assertEquals(server.url() + "/map.html", page());
        tapMenu(chat, "More", "Call us");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.getContentView().getText().toString().equals("No record found"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        chat.finish();
        chat = open(list);
        await(chat, all);
        assertTrue(AppDriver.visibleTexts(chat).containsAll(Arrays.asList("Weekend deals", "Fresh fruit", "Warm bread")));
    }
}
