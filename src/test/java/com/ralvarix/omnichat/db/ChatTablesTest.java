/*
 * Runs SessionTable and MessageTable against an in-memory SQLite database created fresh for each
 * test, with the current uid set to "7" through UserApi. The tests check that sessions are scoped
 * to the current uid and that a partial update keeps the fields it does not carry. They also check
 * the order of pinned sessions, and that incoming messages raise their session's unread count
 * until both read steps are done. The last two cover paging a conversation backwards by tag, and
 * turning unsent messages into failed ones that are listed for resending.
 */
package com.ralvarix.omnichat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTablesTest {

    private SQLiteDatabase db;
    private SessionTable sessions;
    private MessageTable messages;

    @Before
    public void setUp() {
        // Rows are written and read under the current uid, as the switch to "8" in the first test
        // shows, so it is set before any row is inserted.
        UserApi.setUid("7");
        // A null path gives an in-memory database that disappears on close, so no rows carry over
        // between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL(SessionTable.getCreateTableSQLString());
        db.execSQL(MessageTable.getCreateTableSQLString());
        db.execSQL(MessageTable.createSessionIdIndexString());
        sessions = new SessionTable(db);
        messages = new MessageTable(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Every message gets typechat 100, typefile 1 and content built from its tag. Whether it is
     * incoming or outgoing follows from from and to compared with uid "7".
     */
    private static MessageInfo message(String tag, String from, String to, long time) {
        MessageInfo m = new MessageInfo();
        m.tag = tag;
        m.fromid = from;
        m.toid = to;
        m.typechat = 100;
        m.typefile = 1;
        m.content = "text " + tag;
        m.time = time;
        return m;
    }

    @Test
    public void sessionsAreStoredPerLoginAndUpdatesKeepWhatTheyDoNotCarry() {
        // In this call the tenth argument, 2, becomes the unread count and the last one, 0, is the
        // pin order, with 0 meaning not pinned.
        sessions.insert(SessionTable.createSession("42", "pic", "Ann", 100, "hello", 1000L, "42", "", 1, 2, 0));
        Session incoming = new Session();
        incoming.setFromId("42");
        incoming.type = 100;
        incoming.name = "Ann B";
        incoming.lastMessageTime = 2000L;
        // The incoming session carries only a name and a time, so the stored row should end up
        // with name "Ann B" and time 2000 while keeping "hello" and unread count 2 from the
        // insert.
        sessions.update(incoming, 100);

        Session stored = sessions.query("42", 100);
        assertEquals("Ann B", stored.name);
        assertEquals("hello", stored.lastMessage);
        assertEquals(2, stored.mUnreadCount);
        assertEquals(2000L, stored.lastMessageTime);
        // A lookup needs both id and type: the same id "42" under type 300 finds nothing.
        assertNull(sessions.query("42", 300));

        // After the uid changes to "8", the rows written under "7" are no longer visible to any
        // query.
        UserApi.setUid("8");
        assertNull(sessions.query("42", 100));
        assertTrue(sessions.query().isEmpty());
    }

    @Test
    public void pinnedSessionsComeFirstLatestPinFirst() {
        // Times 3000, 1000 and 2000 with pin orders 0, 1 and 2 give the order c, b, a. Pinned
        // sessions come first, the highest pin order leads, and a comes last even though it is the
        // newest.
        sessions.insert(SessionTable.createSession("a", "", "A", 100, "", 3000L, "", "", 1, 0, 0));
        sessions.insert(SessionTable.createSession("b", "", "B", 100, "", 1000L, "", "", 1, 0, 1));
        sessions.insert(SessionTable.createSession("c", "", "C", 300, "", 2000L, "", "", 1, 0, 2));

        List<Session> all = sessions.query();
        assertEquals("c", all.get(0).getFromId());
        assertEquals("b", all.get(1).getFromId());
        assertEquals("a", all.get(2).getFromId());
        // Only the two rows with a nonzero pin order count as top. getTopSessionList puts b first,
        // so its order differs from query().
        assertEquals(2, sessions.getTopSize());
        assertEquals("b", sessions.getTopSessionList().get(0).getFromId());
    }

    @Test
    public void incomingUnreadMessagesCountOnTheirSessionUntilRead() {
        sessions.insert(SessionTable.createSession("42", "", "Ann", 100, "", 0L, "", "", 1, 0, 0));
        // m1 and m2 go from "42" to uid "7", so they are incoming; m3 goes out from "7" and is not
        // counted.
        messages.insert(message("m1", "42", "7", 1000L));
        messages.insert(message("m2", "42", "7", 2000L));
        messages.insert(message("m3", "7", "42", 3000L));
        // A repeated tag is rejected with false and does not raise the count, which stays at 2.
        assertFalse(messages.insert(message("m1", "42", "7", 1000L)));

        assertEquals(2, sessions.query("42", 100).mUnreadCount);
        assertEquals(2, sessions.queryUnReadSessionInfo().msgCount);
        // The read-state tag is the oldest unread incoming message, m1, and becomes empty once the
        // messages are marked read.
        assertEquals("m1", messages.getReadStateTag("42", 100));

        // Marking messages read and clearing the session's count are separate calls, and the test
        // needs both before the count shows 0.
        assertTrue(messages.updateReadState("42", 100));
        sessions.cleanUnreadCountByRoom("42");
        assertEquals("", messages.getReadStateTag("42", 100));
        assertEquals(0, sessions.query("42", 100).mUnreadCount);
        assertEquals(0, messages.queryUnreadCountByID("42", 100));
    }

    @Test
    public void messagesPageBackwardsOldestFirst() {
        // Odd i gives incoming messages from "42" and even i gives outgoing ones to "42", so t1 to
        // t5 at 1000 to 5000 all belong to conversation "42". No session row exists, and these
        // inserts do not touch unread counts.
        for (int i = 1; i <= 5; i++) {
            messages.insertWithoutIncreaseCount(message("t" + i, i % 2 == 0 ? "7" : "42", i % 2 == 0 ? "42" : "7", i * 1000L));
        }
        messages.insertWithoutIncreaseCount(message("other", "43", "7", 9000L));

        // Here query takes a conversation, a limit and a tag to page back from. A null tag returns
        // the newest two, oldest first (t4, t5). "t4" returns the two before it (t2, t3), and "t2"
        // returns only t1.
        List<MessageInfo> newest = messages.query("42", 100, 2, null);
        assertEquals("t4", newest.get(0).tag);
        assertEquals("t5", newest.get(1).tag);
        List<MessageInfo> older = messages.query("42", 100, 2, "t4");
        assertEquals(2, older.size());
        assertEquals("t2", older.get(0).tag);
        assertEquals("t3", older.get(1).tag);
        assertEquals("t1", messages.query("42", 100, 2, "t2").get(0).tag);

        // Deleting conversation "42" leaves the message from "43" in place.
        messages.delete("42", 100);
        assertTrue(messages.query("42", 100, 10, null).isEmpty());
        assertEquals("other", messages.queryByTAG("other").tag);
    }

    @Test
    public void unsentMessagesAreFailedAndListedForResending() {
        MessageInfo sending = message("s1", "7", "42", 1000L);
        // s1 starts with sendState 0 and s2 with 1. After updateProcessingToFailedMessage only s1
        // is listed, now with sendState 2.
        sending.sendState = 0;
        messages.insert(sending);
        MessageInfo sent = message("s2", "7", "42", 2000L);
        sent.sendState = 1;
        messages.insert(sent);

        messages.updateProcessingToFailedMessage();
        List<MessageInfo> resend = messages.queryFailedOrProcessingMessage();
        assertEquals(1, resend.size());
        assertEquals("s1", resend.get(0).tag);
        assertEquals(2, resend.get(0).sendState);
    }
}
