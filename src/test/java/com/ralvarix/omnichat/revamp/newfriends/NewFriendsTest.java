/*
 * Tests the new friends screen under Robolectric against a BackendServer started for each test.
 * The accept tests store a friend request on the device with UserUtils.saveNewFriends and switch
 * off contact suggestions, so only that row is listed. They then lay out the list by hand, tap the
 * row's button, and poll until the stored item and the server agree. The suggestion test instead
 * registers PhoneContacts, grants the contacts permission and reaches the screen as a user does,
 * through the splash screen and the Contacts tab. The at helper gives window rectangles for the
 * layout checks.
 */
package com.ralvarix.omnichat.revamp.newfriends;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.SplashActivity;
import com.ralvarix.omnichat.customutils.NotificationSettingsUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.chat.service.MyService;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.notificationPrivacySettings.model.NotificationSettings;
import com.ralvarix.omnichat.xmpp.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New friends: accepting a stored friend request makes the two friends; the phone's contacts with an account are suggested. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest {
    private BackendServer server;

    /** The phone's contacts: Bobby and Carol have accounts, Eve has none. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, and each row supplies eight
            // values, so addRow throws unless the app asks for exactly eight columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            String[][] contacts = {{"Bobby", "012-999 0001"}, {"Carol", "012-999 0002"}, {"Eve", "012-999 0003"}};
            for (int i = 0; i < contacts.length; i++) {
                // The numbers are in local form, and the suggestion test expects them to match
                // accounts registered with the country prefix.
                cursor.addRow(new Object[]{i, contacts[i][0], contacts[i][1], contacts[i][0], i, null, "key" + i, null});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void acceptingARequestMakesFriends() throws Exception {
        final BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        final BackendServer.User bob = server.addUser("+1 202-555-0148", "secret", "Bob");
        // The server keeps friend requests as "from>to" strings, so this is Bob asking Ann.
        server.social.friendRequests.add(bob.uid + ">" + ann.uid);
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        login.nickname = "Ann";
        UserApi.saveLogin(app, login);
        NotificationSettings settings = NotificationSettingsUtil.getNotificationSettings(app);
        // With suggestions off, the list holds only the stored request, so row 0 is that request.
        settings.setSuggestionFromContacts(false);
        NotificationSettingsUtil.saveNotificationSettings(app, settings);
        NewFriendItem request = new NewFriendItem();
        request.uid = bob.uid;
        request.name = "Bob";
        request.phone = bob.phone;
        // Type 3 is the starting value, and the wait below expects it to become 1 once the request
        // is accepted.
        request.type = 3;
        request.loginId = ann.uid;
        List<NewFriendItem> requests = new ArrayList<>();
        requests.add(request);
        UserUtils.saveNewFriends(app, requests, 0);

        final NewFriendsActivity screen = AppDriver.launch(NewFriendsActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.recycler_view_results);
        // Measuring with 0 specs (UNSPECIFIED) and laying out at 480 by 800 creates the row views,
        // so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.cancelbtn).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll reads the stored list rather than the screen, so it ends only after the
                // new type has been saved.
                return UserUtils.loadNewFriends(RuntimeEnvironment.getApplication()).get(0).type == 1;
            }
        });
        assertEquals(1, screen.friends.get(0).type);
        // Accepting must also remove the request from the server's set.
        assertEquals(true, server.social.friendRequests.isEmpty());
    }

    @Test
    public void suggestsContactsWithAnAccountAndSendsTheRequest() throws Exception {
        // The accounts use the country-prefixed form of the contacts' local numbers.
        BackendServer.User ann = server.addUser("+60 12-999 0000", "secret", "Ann");
        BackendServer.User bob = server.addUser("+60 12-999 0001", "secret", "Bob");
        bob.isValidFriendAppley = true;
        // Carol is already Ann's friend, so her row is expected to read "Added"; Eve has no
        // account and gets no row.
        server.addFriends(ann.uid, server.addUser("+60 12-999 0002", "secret", "Carol").uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers PhoneContacts under the contacts authority, so the app's ContactsContract
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);

        final NewFriendsActivity screen = openFromContactsTab(ann);
        final RecyclerView rows = screen.findViewById(R.id.recycler_view_results);
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There is one row per contact with an account, so two rows.
                return rows.getChildCount() == 2;
            }
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : new int[]{R.id.username, R.id.sign, R.id.cancelbtn}) {
                shown.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
            }
        }
        // Each row gives the account name, the phone book name, then the button text: Bob is
        // stored as "Bobby" and can be added, while Carol is already a friend.
        assertEquals(Arrays.asList("Bob", "Bobby", "Add", "Carol", "Carol", "Added"), shown);
        // a row reads avatar, name, button from left to right, and the "+" button is clear of the rows
        View row = rows.getChildAt(0);
        Rect avatar = at(row.findViewById(R.id.header)), name = at(row.findViewById(R.id.username)), button = at(row.findViewById(R.id.cancelbtn));
        // Avatar, name and button must run left to right without overlapping, and name and button
        // must overlap vertically, which puts them on one line.
        assertTrue(avatar.right <= name.left && name.right <= button.left && name.top < button.bottom && button.top < name.bottom);
        Rect add = at(screen.findViewById(R.id.fab));
        // The floating add button must not overlap either row in window coordinates.
        assertFalse(Rect.intersects(add, at(row)) || Rect.intersects(add, at(rows.getChildAt(1))));
        rows.getChildAt(0).findViewById(R.id.cancelbtn).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The request dialog takes a message before the request is sent.
        dialog.getInputEditText().setText("Hi Bob, Ann here");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After sending, the row's type becomes 2, and the server must hold an "ann>bob"
                // request.
                return screen.friends.get(0).type == 2;
            }
        });
        assertEquals(true, server.social.friendRequests.contains(ann.uid + ">" + bob.uid));
    }

    @Test
    public void anAcceptThatFailsClosesItsProgressAndSaysWhy() throws Exception {
        BackendServer.User ann = server.addUser("+1 202-555-0147", "secret", "Ann");
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = ann.uid;
        UserApi.saveLogin(app, login);
        NotificationSettings settings = NotificationSettingsUtil.getNotificationSettings(app);
        settings.setSuggestionFromContacts(false);
        NotificationSettingsUtil.saveNotificationSettings(app, settings);
        // a stored request from an account that the server no longer has
        NewFriendItem request = new NewFriendItem();
        // No added user has the uid "999", so the server refuses the accept.
        request.uid = "999";
        request.name = "Gone";
        request.phone = "+1 202-555-0199";
        request.type = 3;
        request.loginId = ann.uid;
        UserUtils.saveNewFriends(app, new ArrayList<>(Arrays.asList(request)), 0);

        final NewFriendsActivity screen = AppDriver.launch(NewFriendsActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.recycler_view_results);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        View accept = rows.getChildAt(0).findViewById(R.id.cancelbtn);
        accept.performClick();
        // The first failure must show the server's message as a toast and leave the progress
        // dialog closed.
        AppDriver.await(5000, () -> "This user does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
        // and again with the server out of reach
        server.stop();
        // With the server stopped, the same tap now fails at connection, and the toast must show
        // the unknown-host string.
        accept.performClick();
        AppDriver.await(5000, () -> screen.getString(R.string.api_exception_unknown_host).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
    }

    private static Rect at(View view) {
        int[] xy = new int[2];
        // Window coordinates let views with different parents be compared, which the layout checks
        // rely on.
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    /** Starts the app with the user's stored login and taps the Contacts tab's "New friends" row. */
    private static NewFriendsActivity openFromContactsTab(BackendServer.User user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = user.uid;
        login.nickname = user.nickname;
        login.phone = user.phone;
        UserApi.saveLogin(app, login);
        // The main screen's two services are made bindable before the splash screen is launched.
        AppDriver.bindable(MyService.class, XMPPService.class);
        AppDriver.launch(SplashActivity.class, null);
        // The splash screen starts the main screen itself, and AppDriver.next waits up to 5000 ms
        // for it.
        MainActivity main = (MainActivity) AppDriver.next(5000);
        // Index 1 is the Contacts tab.
        main.mTabController.tabLayout.getTabAt(1).select();
        AppDriver.idle();
        ArrayList<View> found = new ArrayList<>();
        main.mTabController.pagerAdapter.contactListFragment.getView().findViewById(R.id.recycler_view)
                .findViewsWithText(found, app.getString(R.string.contacts_menu_friend_requests_new), View.FIND_VIEWS_WITH_TEXT);
        // The row is found by its text, and the code then climbs to the nearest ancestor with a
        // click listener, since the text view itself may have none.
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the permission requests of the main screen
        // The loop above has emptied the queue of started activities, so the next start read after
        // this click is the new friends screen.
        row.performClick();
        return (NewFriendsActivity) AppDriver.next(5000);
    }
}
