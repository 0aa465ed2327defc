// Stand-in for the QuickBlox SDK's session request (SDK not served): signs the user in against the stand-in user list
// of QBUsers and makes the result the current session, with a token valid for two hours.
package com.quickblox.auth.session;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.query.Query;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.Date;
import java.util.UUID;

public class CreateSessionQuery extends Query<Session> {
    private static final long SESSION_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    private final QBUser user;

    public CreateSessionQuery(QBUser user) {
        this.user = user;
    }

    @Override
    public Session perform() throws QBResponseException {
        QBUser signedIn = QBUsers.signIn(user).perform();
        Session session = new Session();
        session.token = UUID.randomUUID().toString();
        session.userId = signedIn.getId();
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.sessionStorage == null) {
            return session;
        }
        session = (Session) new SessionParser(this).extractEntity(session);
        sessionManager.setSessionExpiration(new Date(System.currentTimeMillis() + SESSION_LIFETIME_MS));
        signedIn.setPassword(user.getPassword());
        sessionManager.setCredentials(new Credentials(signedIn));
        return session;
    }
}
