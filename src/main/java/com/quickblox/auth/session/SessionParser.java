/*
 * Turns a parsed server response into the current session: the parent parser builds the Session,
 * which is then installed in SessionManager, saved to storage and announced by a walk posted to
 * the main thread.
 */
package com.quickblox.auth.session;

import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.Query;

import java.util.Collections;

public final class SessionParser extends QBJsonParser {

    public SessionParser(Query query) {
        super(query);
    }

    @Override
    public final Object extractEntity(Object obj) {
        Session session = (Session) super.extractEntity(obj);

        final SessionManager sessionManager = SessionManager.getInstance();

        // Clearing the pending flag marks the request as done; storage must already exist, so
        // SessionManager.init has to run first.
        sessionManager.sessionPending = false;
        sessionManager.session = session;
        sessionManager.sessionStorage.save(session);

        SessionManager.handler.post(new Runnable() {
            public final void run() {
                // Walks the registered listeners without invoking anything on them
                for (Object listener : Collections.unmodifiableCollection(sessionManager.listeners)) {
                }
            }
        });

        return session;
    }
}
