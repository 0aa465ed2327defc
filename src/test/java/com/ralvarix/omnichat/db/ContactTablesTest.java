/*
 * Runs UserTable and GroupTable against a fresh in-memory SQLite database with uid "7". User rows
 * are scoped to the current uid, update reports whether a row matched, and search finds users by
 * nickname or remark regardless of case. Inserting a list of groups replaces every stored group,
 * inserting one group adds it, and keyword search returns each matching group with only its
 * matching members.
 */
package com.ralvarix.omnichat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactTablesTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        UserApi.setUid("7");
        db = SQLiteDatabase.create(null);
        db.execSQL(UserTable.getCreateTableSQLString());
        db.execSQL(GroupTable.getCreateTableSQLString());
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static Login user(String uid, String nickname, String remark) {
        Login login = new Login();
        login.uid = uid;
        login.nickname = nickname;
        login.remark = remark;
        return login;
    }

    @Test
    public void usersAreKeptPerLoginAndFoundByNameOrRemark() {
        UserTable users = new UserTable(db);
        users.insert(user("42", "Ann", null), -999);
        users.insert(user("43", "Bob", "Uncle Ben"), 1);
        Login changed = user("42", "Annie", null);
        // update returns true only for a uid already stored; "99" was never inserted, so its
        // update returns false.
        assertTrue(users.update(changed));
        assertFalse(users.update(user("99", "Nobody", null)));

        assertEquals("Annie", users.query("42").nickname);
        // "ANN" finds only Annie, so the nickname search ignores case; "uncle" finds Bob through
        // his remark "Uncle Ben".
        assertEquals(1, users.queryListWithoutIsFriend("ANN").size());
        assertEquals("43", users.queryListWithoutIsFriend("uncle").get(0).uid);

        // Once the uid is "8", user "42" stored under "7" can no longer be found.
        UserApi.setUid("8");
        assertNull(users.query("42"));
    }

    @Test
    public void groupsAreReplacedAndSearchedByMember() {
        GroupTable groups = new GroupTable(db);
        Group friends = new Group();
        friends.id = 1;
        friends.teamName = "Friends";
        friends.mUserList = new ArrayList<Login>(Arrays.asList(user("42", "Ann", null), user("43", "Bob", null)));
        Group work = new Group();
        work.id = 2;
        work.mUserList = new ArrayList<Login>(Arrays.asList(user("44", "Carl", "boss")));
        // Inserting the list [work] after [friends, work] leaves only group 2 stored, so a list
        // insert replaces what was there.
        groups.insert(Arrays.asList(friends, work));
        groups.insert(Arrays.asList(work));

        List<Group> stored = groups.query();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).id);

        // A single-group insert adds Friends back without clearing work.
        groups.insert(friends);
        // "bo" matches Bob's nickname and Carl's remark "boss". Friends comes back holding Bob
        // alone, and work comes back with Carl.
        List<Group> found = groups.queryByKeyword("bo");
        assertEquals(2, found.size());
        assertEquals("Bob", found.get(0).mUserList.get(0).nickname);
        assertEquals(1, found.get(0).mUserList.size());
        assertEquals("Carl", found.get(1).mUserList.get(0).nickname);
    }
}
