/*
 * Drives the main screen as the app starts it: start saves Ann's login, launches SplashActivity
 * and returns the MainActivity it opens. Each test first seeds the BackendServer (users,
 * friendships, chat rooms) or the local database and preferences, then checks tabs and pages, the
 * global and add-friend searches, logout, and a stored support name. search opens the main search
 * once and waits for a given number of results, shownTexts reads the titles and names drawn in its
 * rows, and openResult taps a row and returns the Login sent to the chat screen. The
 * AdvertisementDisabled shadow changes one resource integer, only for the test that names it.
 */
package com.ralvarix.omnichat.revamp.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.UserTable;
import com.ralvarix.omnichat.revamp.addFriend.activity.AddFriendActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.activity.LoginActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.MainPagerAdapter;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;
import com.ralvarix.omnichat.revamp.userDialog.activity.UserDialogActivity;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the launcher opens it with a stored login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;
    private Application app;
    /**
     * Ann is the logged-in user in every test; Bob is a second account for friendships, messages
     * and searches.
     */
    private BackendServer.User ann, bob;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        ann = server.addUser("+60 12-345 6789", "secret", "Ann");
        bob = server.addUser("+60 12-345 0001", "pw", "Bob");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensWithThePageOfTheSelectedTabShown() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.mTabController.viewPager;
        // the chats tab first; the login's refresh sets up the drawer again, which in this layout
        // selects tab 2
        AppDriver.await(5000, () -> server.calls.stream().anyMatch(call -> call.endsWith("/user/api/detail")));
        // Idles so the drawer set-up that follows the response has run before the tab is read.
        AppDriver.idle();
        int shown = pager.getCurrentItem();
        assertEquals(shown, main.mTabController.tabLayout.getSelectedTabPosition());
        MainPagerAdapter pages = main.mTabController.pagerAdapter;
        // The shown page must be the one scrolled to: the pager's scrollX equals the left edge of
        // the shown fragment's view, the chats page for position 0 and discover otherwise.
        assertEquals(pager.getScrollX(), (shown == 0 ? pages.chatListFragment : pages.discoverFragment).getView().getLeft());
    }

    /** A build whose disable_advertisement setting is 1. */
    @Implements(Resources.class)
    public static class AdvertisementDisabled extends ShadowResources {
        @RealObject
        Resources resources;

        @Implementation
        protected int getInteger(int id) {
            // Only disable_advertisement is overridden.
            if (id == R.integer.disable_advertisement) return 1;
            TypedValue value = new TypedValue();
            // Any other id is resolved through getValue with references followed, and its raw data
            // is returned, which for an integer resource is the value.
            resources.getValue(id, value, true);
            return value.data;
        }
    }

    @Test
    @Config(shadows = AdvertisementDisabled.class)
    public void withAdvertisementsDisabledEachTabHasItsOwnPage() throws Exception {
        MainActivity main = start();
        TabLayout tabs = main.mTabController.tabLayout;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewWithTag("title")).getText().toString());
        }
        // Four tabs when ads are off; the logout test selects tab 4, so the default build has more
        // than four.
        assertEquals(Arrays.asList("Chats", "Contacts", "Discover", "Me"), titles);
    }

    @Test
    public void globalSearchFindsFriendsAndGroupsAndOpensAFriendsChat() throws Exception {
        BackendServer.User boris = server.addUser("+60 12-345 0002", "pw", "Boris");
        BackendServer.User bonnie = server.addUser("+60 12-345 0003", "pw", "Bonnie");
        server.addFriends(ann.uid, bob.uid);
        server.addFriends(ann.uid, boris.uid);
        server.addFriends(ann.uid, bonnie.uid);
        server.chat.addRoom("Book club", ann.uid, bob.uid);
        server.chat.addRoom("Boat trip", ann.uid, boris.uid);
        MainActivity main = start();
        // searched once the contacts tab has stored the friends and the search has the rooms
        UserTable users = new UserTable(DBHelper.getInstance(app).getWritableDatabase());
        // The contacts tab stores friends in the local user table; searching starts only once
        // Bonnie's row is there.
        AppDriver.await(5000, () -> users.query(bonnie.uid) != null);
        // The first search opens the search bar; with no match it waits for the no-result view.
        search(main, "zzz", 0);
        // SearchBarHelper.rooms is a static list that the search fills; the group search is tried
        // only after it holds the rooms.
        AppDriver.await(5000, () -> SearchBarHelper.rooms.stream().anyMatch(room -> "Boat trip".equals(room.groupName)));
        // "bo" matches three friends and two rooms, so five rows; the seven texts below add the
        // two section titles.
        RecyclerView list = search(main, "bo", 5);
        // every match is drawn as a row, each section under its title
        assertEquals(Arrays.asList("Contacts", "Bob", "Bonnie", "Boris", "Group chats", "Book club", "Boat trip"), shownTexts(list));
        // the results cover the page beneath, down to the bottom and across the screen
        Rect page = new Rect(), shown = new Rect();
        main.mTabController.viewPager.getGlobalVisibleRect(page);
        list.getGlobalVisibleRect(shown);
        // On failure the message prints both rectangles.
        assertTrue(shown + " over " + page, shown.left <= page.left && shown.right >= page.right && shown.bottom >= page.bottom);
        // An opaque white background keeps the page beneath from showing through.
        assertEquals(Color.WHITE, ((ColorDrawable) list.getBackground()).getColor());
        // Rows span the full window width.
        assertEquals(main.getWindow().getDecorView().getWidth(), list.getChildAt(0).getWidth());
        Login friend = openResult(list, 0);
        assertEquals(bob.uid, friend.uid);
        // The same 100 that the message test below uses as typechat.
        assertEquals(100, friend.mIsRoom);
    }

    @Test
    public void aMessageFoundOpensTheChatWithItsSender() throws Exception {
        MainActivity main = start();
        MessageInfo message = new MessageInfo();
        message.tag = "m1";
        message.content = "Lunch at noon?";
        message.fromid = bob.uid;
        message.fromname = "Bob";
        message.toid = ann.uid;
        message.typechat = 100;
        message.typefile = 1;
        message.time = System.currentTimeMillis();
        // Inserted only into the local message table, not the server; the search finds it there.
        new MessageTable(DBHelper.getInstance(app).getWritableDatabase()).insert(message);
        RecyclerView found = search(main, "lunch", 1);
        assertEquals("Messages", shownTexts(found).get(0));
        // the results start where the search bar ends: nothing of the page shows between
        assertEquals(main.findViewById(R.id.searchtoolbar).getBottom(), main.findViewById(R.id.fragment_container).getTop());
        // The chat opens with Bob, the message's sender.
        assertEquals(bob.uid, openResult(found, 0).uid);
    }

    @Test
    public void addFriendSearchFindsTheUserOfAPhoneAndOpensTheirCard() throws Exception {
        MainActivity main = start();
        // Tab 1 is Contacts, whose menu carries the add item.
        main.mTabController.tabLayout.getTabAt(1).select();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        final AddFriendActivity activity = (AddFriendActivity) AppDriver.next(1000);
        EditText search = (EditText) activity.findViewById(R.id.search_src_text);
        search.setText("+60 12-345 9999");
        // An unknown phone number shows the no-result view.
        AppDriver.await(5000, () -> activity.findViewById(R.id.text_view_no_result).getVisibility() == View.VISIBLE);
        search.setText("+60 12-345 0001");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Bob's number lists him as exactly one row.
        AppDriver.await(5000, () -> list.getChildCount() == 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv3)).getText().toString());
        // the results sit where the search bar helper's margin puts them, not a toolbar's height lower,
        // and the search bar reaches down to them
        View results = activity.findViewById(R.id.fragment_container);
        assertEquals(((ViewGroup.MarginLayoutParams) results.getLayoutParams()).topMargin, results.getTop());
        assertEquals(results.getTop(), activity.findViewById(R.id.searchtoolbar).getBottom());
        list.getChildAt(0).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDialogActivity.class.getName(), card.getComponent().getClassName());
        // The card is opened for Bob's uid.
        assertEquals(bob.uid, card.getStringExtra("toUserID"));
    }

    @Test
    public void logoutFromTheMeTabDropsThePushRegistrationAndOpensLogin() throws Exception {
        // Set on the server's record of Ann, so that logout can be seen to clear it.
        ann.pushToken = "device-token";
        MainActivity main = start();
        // Tab 4 is Me.
        main.mTabController.tabLayout.getTabAt(4).select();
        RecyclerView rows = (RecyclerView) main.mTabController.pagerAdapter.meFragment.getView().findViewById(R.id.recycler_view);
        ArrayList<View> found = new ArrayList<>();
        // Finds the profile settings row by its text, since its position in the list is not fixed
        // here.
        rows.findViewsWithText(found, app.getString(R.string.drawer_profile_settings), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != rows) row = (View) row.getParent();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the tab's permission request
        // The click goes to the list's direct child, the row that takes taps.
        row.performClick();
        Activity settings = AppDriver.next(1000);
        settings.findViewById(R.id.relative_layout_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logout ends on LoginActivity.
        assertEquals(LoginActivity.class, AppDriver.next(5000).getClass());
        // The stored login is cleared.
        assertNull(UserApi.loadLogin(app));
        // The server's push token is reset to empty, showing the registration was dropped.
        assertEquals("", ann.pushToken);
    }

    @Test
    public void theSupportAccountListedWithoutANameTakesTheStoredOne() throws Exception {
        // The support account has an empty nickname on the server.
        BackendServer.User support = server.addUser("+60 12-345 0009", "pw", "");
        server.addFriends(ann.uid, support.uid);
        // kept when the user first opened the support chat
        Login stored = new Login();
        stored.uid = support.uid;
        stored.nickname = "Help desk";
        // The SupportInfo preference holds a Login as Gson JSON.
        PrefsUtil.putString(app, "SupportInfo", new Gson().toJson(stored));
        start();
        UserTable users = new UserTable(DBHelper.getInstance(app).getWritableDatabase());
        AppDriver.await(5000, () -> users.query(support.uid) != null);
        // The stored nickname replaces the empty one from the server.
        assertEquals("Help desk", users.query(support.uid).nickname);
    }

    /** Types the query into the main search (opened from the menu) and waits for that many results (0: "none"). */
    private static RecyclerView search(MainActivity main, String query, int count) throws Exception {
        // Opens the search only the first time; later calls reuse the same field.
        if (main.findViewById(R.id.search_src_text) == null) {
            shadowOf(main).clickMenuItem(R.id.menu_search);
            AppDriver.idle();
        }
        // The results live in the fragment tagged MainSearchFragment.
        View results = main.getSupportFragmentManager().findFragmentByTag("MainSearchFragment").getView();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.recycler_view);
        View none = results.findViewById(R.id.text_view_no_result);
        ((EditText) main.findViewById(R.id.search_src_text)).setText(query);
        // A count of 0 waits for the no-result view; any other count waits for exactly that many
        // rows, and both fail after 5 seconds.
        AppDriver.await(5000, () -> count == 0 ? none.getVisibility() == View.VISIBLE : list.getChildCount() == count);
        return list;
    }

    /** The section titles and names that are shown with a height, from the top row down. */
    private static List<String> shownTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // sortKey is read before username, so a section title comes before the name in its
            // row.
            for (int id : new int[]{R.id.sortKey, R.id.username}) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                // isShown and a positive height drop titles that are hidden or collapsed in rows
                // that do not start a section.
                if (text.isShown() && text.getHeight() > 0) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the row and returns the user of the chat it opens. */
    private Login openResult(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // The tap starts the chat through the application, so the next started activity is read
        // from the app's shadow.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        return (Login) chat.getSerializableExtra("data");
    }

    private MainActivity start() throws Exception {
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = ann.nickname;
        login.phone = ann.phone;
        UserApi.saveLogin(app, login);
        // MyService and XMPPService are made bindable before the launch that may bind them.
        AppDriver.bindable(MyService.class, XMPPService.class);
        // Splash reads the stored login and opens MainActivity; the cast below fails if any other
        // screen opens.
        AppDriver.launch(SplashActivity.class, null);
        return (MainActivity) AppDriver.next(5000);
    }
}
