// Stand-in for the QuickBlox SDK's com.quickblox.auth.QBAuth (obfuscated auth.a_2; SDK not served): creates and
// deletes the user's session.
package com.quickblox.auth;

import com.quickblox.auth.session.CreateSessionQuery;
import com.quickblox.auth.session.DeleteSessionQuery;
import com.quickblox.auth.session.Session;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

public class QBAuth {
    private QBAuth() {
    }

    public static Performer<Session> createSession(QBUser user) {
        return new CreateSessionQuery(user);
    }

    public static Performer<Void> deleteSession() {
        return new DeleteSessionQuery();
    }
}
